/*
 * Change-password form with fields for the original password, the new password and the new
 * password again. OriginalChangePasswordPresenter reads the trimmed values through the getters and
 * reports back through onPasswordError, onNewPasswordError, onNewOldPassIdentical or
 * onModifySuccess. The window is marked FLAG_SECURE while the form is shown. The modify button is
 * enabled only when the original and new fields are both non-empty. In landscape, onResume resizes
 * the dialog window on every resume.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.center;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.mvp.inter.IOriginalChangePass;
import com.talvirio.center.sdk.mvp.presenter.OriginalChangePasswordPresenter;
import com.talvirio.center.sdk.mvp.ui.common.GlobalEditText;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.utils.StringUtil;

public class OriginalChangePasswordFragment extends BaseFragment
        implements IOriginalChangePass.View {

    private OriginalChangePasswordPresenter presenter;

    private GlobalEditText etOriginalPass;
    private GlobalEditText etOriginalNewPass;
    private GlobalEditText etOriginalNewPass2;
    private Button btnModify;

    public static OriginalChangePasswordFragment newInstance() {
        return new OriginalChangePasswordFragment();
    }

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_original_change_password";
    }

    @Override
    public String getTitleResName() {
        return "xt_love_change_password";
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before initData, because the modify button's listener calls it.
        presenter = new OriginalChangePasswordPresenter(this);

        // 防止截屏
        (getShowsDialog() ? getDialog().getWindow() : getActivity().getWindow()).addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        initView();
        initData();
    }

    @Override
    public boolean isOverScroll() {
        return true;
    }

    private void initView() {

        etOriginalPass = getView("et_original_password");
        etOriginalNewPass = getView("et_original_new_password");
        etOriginalNewPass2 = getView("et_original_new_password2");
        btnModify = getView("btn_original_modify");

    }

    private void initData() {

        // 控制输入框不能输入中文
        etOriginalPass.setPasswordFrame();
        etOriginalNewPass.setPasswordFrame();
        etOriginalNewPass2.setPasswordFrame();
        etOriginalPass.setProhibitChinese();
        etOriginalNewPass.setProhibitChinese();
        etOriginalNewPass2.setProhibitChinese();
        // Only the two new-password fields are capped at 16 characters; the original-password
        // field has no limit set here.
        etOriginalNewPass.setMaxLength(16);
        etOriginalNewPass2.setMaxLength(16);

        // Hints use text size 12 on all three fields.
        etOriginalPass.setHintTextSize(resourceID.stringValue("xt_love_enter_original_password"), 12);
        etOriginalNewPass.setHintTextSize(resourceID.stringValue("xt_love_hint_password"), 12);
        etOriginalNewPass2.setHintTextSize(resourceID.stringValue("xt_love_confirm_new_password"), 12);

        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onModify();
            }
        });
        etOriginalPass.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                // Each watcher checks its own field plus the other of these two. The confirm field
                // has no watcher, so its content never changes the button state.
                if (StringUtil.isStringEmpty(s.toString())
                        || StringUtil.isStringEmpty(etOriginalNewPass.getText())) {

                    btnModify.setEnabled(false);
                } else {
                    btnModify.setEnabled(true);
                }
            }
        });

        etOriginalNewPass.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                if (StringUtil.isStringEmpty(s.toString())
                        || StringUtil.isStringEmpty(etOriginalPass.getText())) {

                    btnModify.setEnabled(false);
                } else {
                    btnModify.setEnabled(true);
                }
            }
        });
        hideAgreement();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置键盘行为
        setReceptionDesk(etOriginalNewPass, etOriginalNewPass2);
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen editor in
        // landscape. It is reapplied on each resume.
        etOriginalPass.mEditTextGlobal.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        etOriginalNewPass.mEditTextGlobal.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        if (ScreenOrientationUtil.isLandscape(getContext())) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();

            float mDensity = getResources().getDisplayMetrics().density;

            // DataCenter's size is treated as dp and scaled by density, and the cast truncates.
            // For example, width 360 at density 2.0 gives 720 px, and height 300 becomes (300 +
            // 20) × 2.0 = 640 px.
            int width = (int) (DataCenter.getInstance().windowWidth * mDensity);
            int height = (int) ((DataCenter.getInstance().windowHeight + 20.0F) * mDensity);

            layoutParams.width = width;
            layoutParams.height = height;
            getDialog().getWindow().setAttributes(layoutParams);
            // A transparent background lets only the form's own layout show inside the enlarged
            // window.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    @Override
    public String getOriginalPass() {
        // Trimmed, so leading and trailing spaces never reach the presenter's checks; the same
        // holds for both new-password getters.
        return etOriginalPass.getText().trim();
    }

    @Override
    public String getNewPass() {
        return etOriginalNewPass.getText().trim();
    }

    @Override
    public String getNewPass2() {
        return etOriginalNewPass2.getText().trim();
    }

    @Override
    public void onPasswordError(int codeError) {

        // Code 1 shows the resource message and code 2 the character-variety message. Any other
        // code shows nothing.
        if (codeError == 1) {
            ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_enter_two_str"));
        } else if (codeError == 2) {
            ShowUt.makeToast(getActivity(), "密码需要包括至少两种及以上的字符");
        }
    }

    @Override
    public void onNewPasswordError() {

        ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_newpass_inequality"));
    }


    @Override
    public void onNewOldPassIdentical() {

        ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_newpass_pass_identical"));
    }

    @Override
    public void onModifySuccess() {
        ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_modified_success"));
        // Closes the form only after the success toast is queued.
        finish();
    }
}
