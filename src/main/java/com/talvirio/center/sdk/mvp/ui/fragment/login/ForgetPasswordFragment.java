/*
 * Handles password recovery by phone. The account comes from the activity intent, the user enters
 * an 11-digit mobile number and a 6-digit code, and ForgetPasswordPresenter pulls these values
 * through getAccount, getMobile and getCode. Requesting a code first validates the number locally,
 * then asks the presenter to check that the account is bound to that mobile. The code is sent and
 * the countdown started only from the onVerifySuccess callback. Failures come back as notExit,
 * notBind and notMatch toasts, and onRetrieveSuccess shows a toast and closes the screen.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.talvirio.center.sdk.mvp.inter.IForgetPassword;
import com.talvirio.center.sdk.mvp.presenter.ForgetPasswordPresenter;
import com.talvirio.center.sdk.mvp.ui.common.GlobalEditText;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.utils.ValidateUtils;

// 找回密码的fragment
public class ForgetPasswordFragment extends BaseFragment implements IForgetPassword.View {
    /**
     * AccountLoginFragment fills this extra with the typed account before opening this screen.
     */
    public static final String ACCOUNT = "account";

    public static ForgetPasswordFragment newInstance() {
        return new ForgetPasswordFragment();
    }

    // 传递的数据
    private String account;
    // UI
    private GlobalEditText etPhoneNumber;
    private GlobalEditText etVerificationCode;
    private Button btnConfirm;
    // 逻辑层
    private IForgetPassword.Presenter presenter;

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_forget_password";
    }

    @Override
    public String getTitleResName() {
        return "xt_love_retrieve_password";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new ForgetPasswordPresenter(this);
        initView();
        initData();
    }

    @Override
    public boolean isOverScroll() {
        return true;
    }

    private void initView() {
        etPhoneNumber = getView("et_forget_password_phone_number");
        etVerificationCode = getView("et_forget_password_verification_code");
        btnConfirm = getView("btn_forget_password_confirm");
    }

    private void initData() {
        Intent intent = getActivity().getIntent();
        // Read once here: getAccount returns this value, so the account cannot be edited on this
        // screen.
        account = intent.getStringExtra(ACCOUNT);
        etPhoneNumber.setHint(resourceID.string("xt_love_input_phone_umber"));
        etVerificationCode.setHint(resourceID.string("xt_love_input_verification_code"));

        // These lengths match the watcher checks below: 11 for the mobile number and 6 for the
        // code.
        etPhoneNumber.setNumber(11);
        etVerificationCode.setNumber(6);

        hideAgreement();
        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etVerificationCode.setVerificationCodeFrame(new GlobalEditText.OnClickCodeListener() {
            @Override
            public boolean onCheckAndGetCode() {
                // An invalid number only shows a toast. A valid one asks the presenter to verify
                // the account-mobile binding. Both branches return false; the countdown is started
                // separately in onVerifySuccess.
                if (!ValidateUtils.checkMobile(etPhoneNumber.getText())) {
                    ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_input_correct_phone_umber"));
                    return false;
                }
                presenter.onVerifyAccountBindMobile();
                return false;
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter reads the account, mobile and code back through the getters when
                // it performs the reset.
                presenter.onRetrievePassword();
            }
        });

        etPhoneNumber.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only with exactly 11 characters of phone and 6 of code; an
                // 11-digit number with a 5-character code leaves it disabled until the sixth
                // character is typed. The code watcher mirrors this check.
                if (s.toString().length() == 11 && etVerificationCode.getText().length() == 6) {
                    btnConfirm.setEnabled(true);
                } else {
                    btnConfirm.setEnabled(false);
                }
            }
        });

        etVerificationCode.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 6 && etPhoneNumber.getText().length() == 11) {
                    btnConfirm.setEnabled(true);
                } else {
                    btnConfirm.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // In landscape the dialog is sized to a fixed 342 by 256 dp; at density 3.0 that is 1026
        // by 768 px.
        if (ScreenOrientationUtil.isLandscape(getContext())) {
            ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
            float scale = getResources().getDisplayMetrics().density;
            int windowWidth = (int) (342 * scale);
            int windowHeight = (int) (256 * scale);
            params.width = windowWidth;
            params.height = windowHeight;
            getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Stops the landscape keyboard from switching to full-screen extract editing, so both
            // fields stay visible while typing.
            etPhoneNumber.mEditTextGlobal.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            etVerificationCode.mEditTextGlobal.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getMobile() {
        return etPhoneNumber.getText();
    }

    @Override
    public String getCode() {
        return etVerificationCode.getText();
    }

    @Override
    public void onVerifySuccess() {
        // The code is requested first and then the field's countdown starts, so the countdown
        // begins only after the binding check has passed.
        presenter.sendVerificationCode();
        etVerificationCode.startCountDown();
    }

    @Override
    public void notExit() {
        ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_recover_not_exit"));
    }

    @Override
    public void notBind() {
        ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_recover_not_bind"));
    }

    @Override
    public void notMatch() {
        ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_recover_not_match"));
    }

    @Override
    public void onRetrieveSuccess() {
        ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_recovered_success"));
        // The screen closes right after the success toast, returning to whatever activity opened
        // it.
        finish();
    }
}
