/*
 * Registration screen that collects an account name, a password and a repeated password, and hands
 * the submission to a RegisterPresenter, which reads the fields back through the getters and
 * reports results through the on…Error and on…Correct callbacks. Three text watchers keep the
 * register button enabled only while all three fields are non-empty, and they clear or raise the
 * per-field error labels as the user types. Losing focus on the account or password field asks the
 * presenter to check that value. The presenter must exist before initData wires the listeners, so
 * onViewCreated creates it first.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.login;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.mvp.inter.IRegister;
import com.talvirio.center.sdk.mvp.presenter.RegisterPresenter;
import com.talvirio.center.sdk.mvp.ui.common.GlobalEditText;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.utils.StringUtil;

/**
 * @desc 注册界面
 */
public class RegisterFragment extends BaseFragment implements IRegister.View {

    private GlobalEditText etAccount;
    private GlobalEditText etPassword;
    private Button btnRegister;
    private TextView tvAccountError;
    private GlobalEditText etConfirmPassword;
    private TextView tvPasswordError;
    private TextView tvConfirmPasswordError;
    private RegisterPresenter presenter;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_register";
    }

    @Override
    public String getTitleResName() {
        return "xt_love_register_account";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initView and initData because the click and focus listeners call into it.
        presenter = new RegisterPresenter(this);
        // FLAG_SECURE on the host window blocks screenshots and screen recording while passwords
        // are on screen.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initView();
        initData();
    }

    @Override
    public boolean isOverScroll() {
        return true;
    }

    private void initView() {
        etAccount = getView("et_register_account");
        etPassword = getView("et_register_password");
        btnRegister = getView("btn_register_login");
        tvAccountError = getView("tv_register_account_error");
        etConfirmPassword = getView("et_register_confirm_password");
        tvPasswordError = getView("tv_register_password_error");
        tvConfirmPasswordError = getView("tv_register_confirm_password_error");
    }

    private void initData() {
        etAccount.setHintTextSize(resourceID.stringValue("xt_love_tip_register_account"), 12);
        etPassword.setHintTextSize(resourceID.stringValue("xt_love_hint_password"), 12);
        etConfirmPassword.setHintTextSize(resourceID.stringValue("xt_love_again_input_password"), 12);
        etPassword.setPasswordFrame();
        etConfirmPassword.setPasswordFrame();
        // All three fields are capped at 16 characters.
        etAccount.setMaxLength(16);
        etPassword.setMaxLength(16);
        etConfirmPassword.setMaxLength(16);
        etAccount.onKeyListener();
        etPassword.setProhibitChinese();
        etConfirmPassword.setProhibitChinese();
        btnRegister.setText(resourceID.stringValue("xt_love_register_and_login"));
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onRegister();
            }
        });
        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The register button is re-evaluated on every edit: it is enabled only when the edited
        // field and both other fields are non-empty, so clearing any one of them disables it
        // again.
        etAccount.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Typing into the account field clears an earlier account error, but a non-empty
                // value is not re-validated here; that happens on focus loss.
                if (!StringUtil.isStringEmpty(s.toString())) {
                    onAccountCorrect();
                }
                if (!StringUtil.isStringEmpty(s.toString()) && !StringUtil.isStringEmpty(etPassword.getText()) && !StringUtil.isStringEmpty(etConfirmPassword.getText())) {
                    btnRegister.setEnabled(true);
                } else {
                    btnRegister.setEnabled(false);
                }
            }
        });

        etPassword.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (!StringUtil.isStringEmpty(str)) {
                    onPasswordCorrect();
                }
                if (!StringUtil.isStringEmpty(str) && !StringUtil.isStringEmpty(etAccount.getText()) && !StringUtil.isStringEmpty(etConfirmPassword.getText())) {
                    btnRegister.setEnabled(true);
                } else {
                    btnRegister.setEnabled(false);
                }
                // A password edit also rechecks the confirmation field. Equal strings clear its
                // error. A mismatch is shown only when the confirmation is non-empty, so an
                // untouched confirmation field stays quiet. For example, password "abc1" with
                // confirmation "abc" shows the error, and extending the password to "abc12" keeps
                // it.
                String confirmPassStr = etConfirmPassword.getText().toString();
                String passStr = s.toString();
                if (confirmPassStr.equals(passStr)) {
                    // 两次输入密码一致
                    onConfirmPasswordSuccess();
                } else if (confirmPassStr.length() > 0) {
                    onConfirmPasswordError();
                }
            }
        });

        etConfirmPassword.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {//确认密码框
                // For a non-empty confirmation, equality with the password clears the error. A
                // mismatch raises it only when the password is non-empty. If the password is still
                // empty, the label is left as it was.
                if (!StringUtil.isStringEmpty(s.toString())) {
                    String confirmPassStr = s.toString();
                    String passStr = etPassword.getText().toString();
                    if (confirmPassStr.equals(passStr)) {
                        // 两次输入密码一致
                        onConfirmPasswordSuccess();
                    } else if (passStr.length() > 0) {
                        onConfirmPasswordError();
                    } else if (confirmPassStr.length() == 0) {
                        onConfirmPasswordSuccess();
                    }

                } else {
                    // An emptied confirmation field always clears its mismatch error.
                    onConfirmPasswordSuccess();
                }

                if (!StringUtil.isStringEmpty(s.toString()) && !StringUtil.isStringEmpty(etAccount.getText()) && !StringUtil.isStringEmpty(etPassword.getText())) {
                    btnRegister.setEnabled(true);
                } else {
                    btnRegister.setEnabled(false);
                }
            }

        });

        etAccount.setEditFocusClickListener(new GlobalEditText.OnEditFocusClickListener() {
            @Override
            public void onFocusClick() {

            }

            @Override
            public void onFocusChange(boolean hasFocus) {
                // Validation runs only when focus leaves a non-empty field. On success the error
                // label is cleared; this listener itself does nothing when the check returns
                // false.
                if (!hasFocus && !StringUtil.isStringEmpty(getAccount())) {
                    if (presenter.checkUserName(getAccount())) {
                        onAccountCorrect();
                    }
                }
            }
        });

        etPassword.setEditFocusClickListener(new GlobalEditText.OnEditFocusClickListener() {
            @Override
            public void onFocusClick() {

            }

            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus && !StringUtil.isStringEmpty(getPassword())) {
                    if (presenter.checkPassword(getPassword())) {
                        onPasswordCorrect();
                    }

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The (int) casts below truncate. For example, a windowWidth of 360 at density 2.0 gives
        // 720 px, and 360 at density 1.5 gives 540 px.
        setReceptionDesk(etPassword, etConfirmPassword);
        // In landscape the dialog window is resized from DataCenter's stored size, which is
        // multiplied by the screen density to get pixels, and its background is made transparent.
        if (ScreenOrientationUtil.isLandscape(getContext())) {
            //获取当前对话框所在的窗体
            ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();

            float scale = getResources().getDisplayMetrics().density;
            int width = (int) (DataCenter.getInstance().windowWidth * scale);
            int height = (int) (DataCenter.getInstance().windowHeight * scale);
            //设置宽高
            params.width = width;
            params.height = height;
            getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

            // Landscape keyboards would otherwise switch to a full-screen extract editor that
            // hides the form.
            etAccount.mEditTextGlobal.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            etPassword.mEditTextGlobal.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
    }

    @Override
    public String getAccount() {
        // The account and both passwords are trimmed, so leading or trailing spaces never reach
        // the presenter.
        return etAccount.getText().trim();
    }

    @Override
    public String getPassword() {
        return etPassword.getText().trim();
    }

    @Override
    public String getConfirmPassword() {
        return etConfirmPassword.getText().trim();
    }

    @Override
    public boolean isAgreePrivacyAndAgreement() {
        // Delegates to the agreement checkbox state kept by the base fragment.
        return isAgreePrivacyAgreement();
    }

    @Override
    public void onAccountError(int codeError) {
        etAccount.showErrorMessage();
        String str = null;
        // Code 1 selects one account message; any other code falls back to the second message.
        if (codeError == 1) {
            str = resourceID.stringValue("xt_love_input_bits_account");
        } else {
            str = resourceID.stringValue("xt_love_input_account_number");
        }
        tvAccountError.setText("*"+str);
        tvAccountError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAccountCorrect() {
        etAccount.closeErrorMessage();
        tvAccountError.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPasswordError(int codeError) {
        etPassword.showErrorMessage();
        // Code 1 uses a resource string and code 2 a fixed message. Any other code shows the label
        // with whatever text it held before.
        if (codeError == 1) {
            String str = resourceID.stringValue("xt_love_enter_two_str");
            tvPasswordError.setText("*"+str);
        } else if (codeError == 2) {
            tvPasswordError.setText("*密码需要包括至少两种及以上的字符");
        }
        tvPasswordError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPasswordCorrect() {
        etPassword.closeErrorMessage();
        tvPasswordError.setVisibility(View.INVISIBLE);
    }

    @Override
    public void noConsentAgreement() {
        ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_agree_terms_service"));
    }

    @Override
    public void onLoginSuccess() {
        // A successful registration logs the user in, and every SDK activity is then closed.
        closeAllActivity();
    }

    @Override
    public void onConfirmPasswordSuccess() {
        etConfirmPassword.closeErrorMessage();
        tvConfirmPasswordError.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onConfirmPasswordError() {
        etConfirmPassword.showErrorMessage();
        tvConfirmPasswordError.setText("*两次密码输入不一致，请检查您的密码后重新设置");
        tvConfirmPasswordError.setVisibility(View.VISIBLE);
    }
}
