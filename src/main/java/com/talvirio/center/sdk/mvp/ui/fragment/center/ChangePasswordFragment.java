/*
 * Changes the password with a verification code: the user requests a code, enters it and a new
 * password, and confirm passes both, trimmed, to the presenter. Two flags track whether each field
 * holds at least six characters, and every edit recomputes the confirm button's enabled state from
 * both flags, so after any edit the button is enabled only when both are ready. The presenter
 * reports back through the IChangePassword.View methods for password-rule errors, a mismatch, or
 * success, and success closes the page. In landscape, onResume resizes the dialog to DataCenter's
 * dimensions.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.center;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.mvp.inter.IChangePassword;
import com.talvirio.center.sdk.mvp.presenter.ChangePasswordPresenter;
import com.talvirio.center.sdk.mvp.ui.common.GlobalEditText;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.common.logic.ui.ShowUt;

public class ChangePasswordFragment extends BaseFragment implements IChangePassword.View {

    /**
     * Both flags start false and are set only by the text watchers in initData.
     */
    private boolean isCodeReady = false;
    private boolean isPwdReady = false;
    private GlobalEditText etVerifyCode;
    private GlobalEditText etNewPassword;
    private Button btnConfirm;
    private ChangePasswordPresenter presenter;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_change_password";
    }

    @Override
    public String getTitleResName() {
        return "xt_love_change_password";
    }

    @Override
    public boolean isOverScroll() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new ChangePasswordPresenter(this);
        // FLAG_SECURE is set on the window that shows this page (its dialog's in landscape) to
        // block screenshots and non-secure displays.
        (getShowsDialog() ? getDialog().getWindow() : getActivity().getWindow()).addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        etVerifyCode = getView("et_input_verify_code");
        etNewPassword = getView("et_input_new_password");
        btnConfirm = getView("btn_confirm");
    }

    private void initData() {
        // Both hints use text size 12.
        etVerifyCode.setHintTextSize(resourceID.stringValue("xt_love_input_verification_code"), 12);
        etNewPassword.setHintTextSize(resourceID.stringValue("xt_love_hint_password"), 12);
        // The code callback asks the presenter for a code and always returns true.
        etVerifyCode.setVerificationCodeFrame(new GlobalEditText.OnClickCodeListener() {
            @Override
            public boolean onCheckAndGetCode() {
                presenter.getVerifyCode();
                return true;
            }
        });
        hideAgreement();
        // The password field is masked, blocks Chinese input and is capped at 16 characters, so
        // with the six-character minimum below, a length of 6 to 16 readies it.
        etNewPassword.setPasswordFrame();
        etNewPassword.setProhibitChinese();
        etNewPassword.setMaxLength(16);

        etVerifyCode.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count uses the untrimmed text, so 5 characters leave the button disabled and
                // anything of 6 or more counts as ready.
                if (s.length() >= 6) {
                    isCodeReady = true;
                } else {
                    isCodeReady = false;
                }
                updateBtnConfirmState();
            }
        });
        etNewPassword.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 6) {
                    isPwdReady = true;
                } else {
                    isPwdReady = false;
                }
                updateBtnConfirmState();
            }
        });
    }

    /**
     * Both fields are required; one ready field alone keeps the button disabled.
     */
    private void updateBtnConfirmState() {
        btnConfirm.setEnabled(isCodeReady && isPwdReady);
    }

    private void initEvent() {
        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed here, after the length checks, so surrounding spaces count
                // toward the six-character minimum but are not sent.
                presenter.changePwd(etVerifyCode.getText().trim(), etNewPassword.getText().trim());

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        setReceptionDesk(etNewPassword);
        // Uses the same landscape sizing as the account page: the stored width and height are
        // multiplied by density and truncated to ints.
        if (ScreenOrientationUtil.isLandscape(getContext())) {
            ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
            float scale = getResources().getDisplayMetrics().density;
            int windowWidth = (int) (DataCenter.getInstance().windowWidth * scale);
            int windowHeight = (int) (DataCenter.getInstance().windowHeight * scale);
            params.width = windowWidth;//宽度
            params.height = windowHeight;//高度
            getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//去除黑色背景
        }
    }

    @Override
    public void onPasswordError(int codeError) {
        // Only codes 1 and 2 have messages; any other value shows nothing.
        if (codeError == 1) {
            ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_enter_two_str"));
        } else if (codeError == 2) {
            ShowUt.makeToast(getActivity(),"密码需要包括至少两种及以上的字符");
        }
    }

    @Override
    public void onPasswordDifferent() {
        ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_password_different"));
    }

    @Override
    public Activity getViewContext() {
        return getActivity();
    }

    @Override
    public void changePwdSuccess() {
        // Closes the page and then shows the success message.
        finish();
        ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_modified_success"));
    }

}
