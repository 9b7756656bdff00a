/*
 * Presents the account-and-password login screen as a dialog fragment and forwards user actions to
 * an AccountLoginPresenter. The presenter reads the typed values back through getAccount and
 * getPassword and reports outcomes through the IAccountLogin.View callbacks. onViewCreated must
 * build the presenter and the WeChat helper before initView and initData, because the listeners
 * wired there call the presenter and initData reads isUseWx. The login button tracks whether both
 * fields hold text. The forgot-password link hands the typed account to ForgetPasswordFragment
 * through an intent extra, and the success callbacks close the activity stack.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.center.sdk.mvp.inter.IAccountLogin;
import com.talvirio.center.sdk.mvp.presenter.AccountLoginPresenter;
import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;
import com.talvirio.center.sdk.mvp.ui.common.GlobalEditText;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.common.inter.IAuthWXListener;
import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.logic.WechatHelper;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.logic.ui.dialog.XtDialog;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;

import org.json.JSONObject;

public class AccountLoginFragment extends BaseFragment implements IAccountLogin.View {
    public static final String ACCOUNT = "account";
    /**
     * Intent extra key for sourceType; when the caller does not set it, initData falls back to
     * SOURCE_MOBILE.
     */
    public static final String SOURCE_TYPE = "source_type";
    public static final int SOURCE_ACCOUNT_LIST = 1;
    public static final int SOURCE_MOBILE = 2;
    // UI
    private GlobalEditText etAccount;
    private GlobalEditText etPassword;
    private Button btnLogin;
    private Button btnRegister;
    private TextView tvForgetPassword;
    private Button btnFastGame;
    private FrameLayout flWxlogin;
    // data
    private int sourceType;
    private AccountLoginPresenter presenter;
    private WechatHelper wechatHelper;
    /**
     * True only when the WeChat API object was created successfully and the init config enables
     * WeChat login; initData uses it to decide whether the WeChat entry is shown and wired.
     */
    private boolean isUseWx;

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_account_login";
    }

    @Override
    public String getTitleResName() {
        return "xt_love_account_login";
    }

    public static AccountLoginFragment newInstance() {
        return new AccountLoginFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new AccountLoginPresenter(this);
        InitConfig initConfig = DataCenter.getInstance().getInitConfig();
        XHHDLogger.getInstance().d("wxAppid:" + initConfig.wxAppid);
        // The helper is built against the app id from the init config, and its isSuccessful result
        // gates WeChat login on the next step.
        wechatHelper = ApiMiddle.getInstance().createWXApi(getActivity(), initConfig.wxAppid);
        // 配置文件 wx登录是否打开 && wx登录是否存在
        isUseWx = wechatHelper.isSuccessful() && initConfig.isUseWxLogin;
        // FLAG_SECURE on the host activity window keeps this screen, including the password field,
        // out of screenshots and non-secure displays.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // initView must run first so that the fields initData configures have already been looked
        // up.
        initView();
        initData();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Resizes the dialog window when the soft keyboard opens, so the input fields and buttons
        // stay reachable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isOverScroll() {
        return true;
    }

    /**
     * Widgets are looked up by resource name through BaseFragment.getView rather than by generated
     * ids.
     */
    private void initView() {
        etAccount = getView("et_login_account");
        etPassword = getView("et_login_password");
        btnLogin = getView("btn_account_login");
        tvForgetPassword = getView("tv_account_login_forget_password");
        btnFastGame = getView("btn_account_login_fast_game");
        btnRegister = getView("btn_account_login_register");
        flWxlogin = getView("fl_account_login_wxlogin");
        etAccount.setHint(resourceID.string("xt_love_tip_account"));
        etPassword.setHint(resourceID.string("xt_love_tip_password"));
    }

    private void initData() {
        // 设置密码输入控件
        etPassword.setPasswordFrame();
        etPassword.setProhibitChinese();
        etAccount.setProhibitChinese();
        btnLogin.setText(resourceID.stringValue("xt_love_text_login"));
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.login();
            }
        });

        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgot-password needs an account first: an empty field only shows the account
                // hint as a toast. Otherwise the account is sent under
                // ForgetPasswordFragment.ACCOUNT, which that fragment reads back from the activity
                // intent in its initData.
                if (StringUtil.isStringEmpty(getAccount())) {
                    ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_tip_account"));
                }else {
                    Intent intent = new Intent();
                    intent.putExtra(ForgetPasswordFragment.ACCOUNT, getAccount());
                    CrustFragmentActivity.startCrustActivity(getActivity(), 5, intent);
                }
            }
        });

        btnFastGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.fastGame();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrustFragmentActivity.startCrustActivity(getActivity(), 7);
            }
        });

        // Each watcher combines its own new text with the other field's current text, so the login
        // button is enabled only while both are non-empty; for example, with "abc" as the account,
        // clearing the password disables the button again.
        etAccount.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtil.isStringEmpty(s.toString()) && !StringUtil.isStringEmpty(etPassword.getText())) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });

        etPassword.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtil.isStringEmpty(s.toString()) && !StringUtil.isStringEmpty(etAccount.getText())) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });

        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 接收传递信息
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String account = intent.getStringExtra(ACCOUNT);
            etAccount.setText(account);
            // getIntExtra returns SOURCE_MOBILE when the opening intent carries no SOURCE_TYPE
            // extra.
            sourceType = intent.getIntExtra(SOURCE_TYPE, SOURCE_MOBILE);
        }

        // 是否显示快速开始按钮
        if (DataCenter.getInstance().isShowGuest()) {
            btnFastGame.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the guest button's space in the layout, whereas the WeChat entry
            // below uses GONE and collapses.
            btnFastGame.setVisibility(View.INVISIBLE);
        }
        // 是否显示微信登录按钮
        if(isUseWx) {
            flWxlogin.setVisibility(View.VISIBLE);
            flWxlogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // WeChat login does nothing while isAgreePrivacyAgreement from BaseFragment
                    // returns false.
                    if (!isAgreePrivacyAndAgreement()) {
                        return;
                    }
                    ApiMiddle.getInstance().sendLogin(new IAuthWXListener() {
                        @Override
                        public void onAuthCallback(final int errCode, final JSONObject jsonObject) {
                            // Only errCode 0 moves on, and any other code is dropped here without
                            // a message. The JSON result reaches presenter.wxlogin through
                            // DataCenter.runOnMainThread, with 100 as the second argument, instead
                            // of directly from the auth callback.
                            if (errCode == 0) {
                                DataCenter.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        presenter.wxlogin(jsonObject);
                                    }
                                }, 100);
                            }
                        }
                    });
                }
            });
        }else{
            flWxlogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setReceptionDesk(etPassword);
        // In landscape the dialog is sized to DataCenter's windowWidth and windowHeight scaled by
        // display density; for instance 360 at density 2.0 gives 720 px, and the int cast drops
        // fractions.
        if (ScreenOrientationUtil.isLandscape(getContext())) {
            ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
            float scale = getResources().getDisplayMetrics().density;
            int windowWidth = (int) (DataCenter.getInstance().windowWidth * scale);
            int windowHeight = (int) (DataCenter.getInstance().windowHeight * scale);
            params.width = windowWidth;
            params.height = windowHeight;
            getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // IME_FLAG_NO_EXTRACT_UI stops the keyboard from covering the screen with its own
            // full-screen editor in landscape, so the dialog fields stay visible while typing.
            etAccount.mEditTextGlobal.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            etPassword.mEditTextGlobal.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
    }

    // 快速开始
    private void onFastGame() {
        // Confirm opens another CrustFragmentActivity screen, while cancel starts guest play
        // through presenter.fastGame.
        ShowUt.showDialog(getActivity(), "xt_love_fast_game_tip_content", "xt_love_other_mode_login", "xt_love_fast_game", new XtDialog.XtDialogCallback() {
            @Override
            public void onComfirm() {
                CrustFragmentActivity.startCrustActivity(getActivity(), 1);
            }

            @Override
            public void onCancel() {
                presenter.fastGame();
            }
        });
    }

    @Override
    public String getAccount() {
        return etAccount.getText();
    }

    @Override
    public String getPassword() {
        return etPassword.getText();
    }

    @Override
    public void onAccountError() {
        ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_input_correct_account"));
    }

    @Override
    public void onAccountCorrect() {

    }

    @Override
    public void onPasswordError(int errorCount) {
        // From ten reported failures upward a separate toast is shown: a count of 9 gives the
        // generic account/password error, and 10 or more gives the other message.
        if (errorCount >= 10) {
            ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_password_error_aount_tip"));
        } else {
            ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_account_pass_error_tip"));
        }
    }

    @Override
    public void onPasswordCorrect() {

    }

    @Override
    public boolean isAgreePrivacyAndAgreement() {
        return isAgreePrivacyAgreement();
    }

    @Override
    public void onWxSuccess() {
        // WeChat and password login both end by closing all activities, leaving nothing of the
        // login flow on screen.
        closeAllActivity();
    }

    @Override
    public void onLoginSuccess() {
        closeAllActivity();
    }

    @Override
    public void fastGameSuccess() {
        // closeAllActivity runs before the next screen is started with getActivity(), so the
        // fast-game screen opens after the login stack has been told to close.
        closeAllActivity();
        CrustFragmentActivity.startCrustActivity(getActivity(), 4);
    }
}
