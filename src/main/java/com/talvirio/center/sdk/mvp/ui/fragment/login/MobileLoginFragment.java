/*
 * Collects a phone number for verification-code login, or for account cancellation when the
 * intent's TYPE extra equals CANCELLATION. onCreate reads that type. onViewCreated registers the
 * host activity with SdkActivityManager, then runs initView, which prefills the number from the
 * intent, and initData, whose checks of type decide the agreement check, which buttons show and
 * the customer-service entry. A valid number on the next button opens page 9 with that number, and
 * the account button opens page 2. Presenter callbacks open the mobile account list (page 6) or
 * close all activities after login.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.mvp.inter.IMobileLogin;
import com.talvirio.center.sdk.mvp.presenter.MobileLoginPresenter;
import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.mvp.ui.common.GlobalEditText;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.center.sdk.plugin.track.UploadTrackSdk;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.utils.ValidateUtils;
import com.talvirio.common.utils.XHHDLogger;

public class MobileLoginFragment extends BaseFragment implements IMobileLogin.View {

    private IMobileLogin.Presenter presenter;
    private GlobalEditText etPhoneNumber;
    private GlobalEditText etVerificationCode;
    private Button btnMobileLogin;
    private Button btnAccountLogin;


    /**
     * Value of the TYPE extra that switches the screen into cancellation mode; any other value, or
     * no extra, means normal login.
     */
    public final static int CANCELLATION = 1;
    public static final String TYPE = "TYPE";
    /**
     * Set in onCreate, which runs before onViewCreated, so initData and onResume see the final
     * value; getTitleResName also branches on it.
     */
    public int type = 0;
    public static final String MOBILE = "mobile";

    public static MobileLoginFragment newInstance() {
        return new MobileLoginFragment();
    }

    private boolean isActionNext = false;

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_mobile_login";
    }

    @Override
    public String getTitleResName() {
        if (type == CANCELLATION) {
            return "xt_love_cancellation_account";
        }
        return "xt_love_verification_code_login";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // ADJUST_RESIZE shrinks the dialog when the keyboard opens so the input fields stay
        // reachable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getActivity().getIntent().getIntExtra(TYPE, 0);
    }

    /**
     * With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so the result equals px.
     */
    public static int pxToDp(Context context, int px) {
        Resources r = context.getResources();//获取资源
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, px, r.getDisplayMetrics());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new MobileLoginPresenter(this);
        // Registers the host activity under "CancellationMobileLogin"; onDestroy removes it by the
        // same key, so the two strings must stay equal.
        SdkActivityManager.getInstance().addKeyACT("CancellationMobileLogin",  getActivity());

        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XHHDLogger.getInstance().e("Fragment  onDestroy");
        SdkActivityManager.getInstance().deleteCancellationActivity("CancellationMobileLogin");
    }

    @Override
    public boolean isOverScroll() {
        return true;
    }

    private void initView() {
        etPhoneNumber = getView("et_mobile_login_phone_number");
        etVerificationCode = getView("et_mobile_login_verification_code");
        btnMobileLogin = getView("btn_mobile_login");
        btnAccountLogin = getView("btn_mobile_login_account_login");

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // Prefills the number passed by the caller; a missing extra hands null to setText.
            String mobile = intent.getStringExtra(MOBILE);
            etPhoneNumber.setText(mobile);
        }
    }

    private void initData() {
        // The main button is labelled "next" because it leads to the code step rather than logging
        // in.
        btnMobileLogin.setText(resourceID.stringValue("xt_love_next_text"));

        etPhoneNumber.setHint(resourceID.string("xt_love_input_phone_umber"));
        etVerificationCode.setHint(resourceID.string("xt_love_input_verification_code"));

        etPhoneNumber.setNumber(11);
        etVerificationCode.setNumber(6);

        btnMobileLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancellation mode skips the privacy-agreement check, in line with the agreement
                // being hidden below.
                if (type != CANCELLATION) {
                    if (!isAgreePrivacyAgreement()) {
                        return;
                    }
                }
                // A valid number goes straight to onSendCodeSuccess; no presenter call happens
                // from this button.
                if (!ValidateUtils.checkMobile(getPhoneNumber())) {
                    ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_input_correct_phone_umber"));
                } else {
                    onSendCodeSuccess();
                }
            }
        });

        btnAccountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Page 2 reads "source_type" as AccountLoginFragment.SOURCE_TYPE.
                intent.putExtra("source_type", AccountLoginFragment.SOURCE_MOBILE);
                CrustFragmentActivity.startCrustActivity(getActivity(), 2, intent);
            }
        });

        // In cancellation mode the account-login switch becomes invisible but keeps its space, and
        // the agreement is hidden.
        if (type == CANCELLATION) {
            btnAccountLogin.setVisibility(View.INVISIBLE);
            hideAgreement();
        }

        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //监听输入手机号码
        etPhoneNumber.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Enables next only at exactly 11 characters and disables it at any other length,
                // as a first filter before checkMobile.
                if (s.toString().length() == 11) {
                    btnMobileLogin.setEnabled(true);
                } else {
                    btnMobileLogin.setEnabled(false);
                }
            }
        });

        if (type == CANCELLATION) {
            hideCustomerService();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cancellation mode logs no show event and keeps the default window size.
        if (type != CANCELLATION) {
            // Runs on every resume, so coming back from another page logs the event again.
            UploadTrackSdk.logShowPhoneLoginEvent();
            if (ScreenOrientationUtil.isLandscape(getContext())) {

                ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();

                float scale = getResources().getDisplayMetrics().density;
                int width = (int) (DataCenter.getInstance().windowWidth*scale);
                int height = (int) (DataCenter.getInstance().windowHeight*scale);
                params.width = width;
                params.height = height;

                getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                // IME_FLAG_NO_EXTRACT_UI stops the full-screen landscape input editor from
                // opening, so the dialog stays visible while typing.
                etPhoneNumber.mEditTextGlobal.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            }
        }
    }

    @Override
    public String getPhoneNumber() {
        // Trimmed, so surrounding spaces never reach validation or the next page.
        return etPhoneNumber.getText().trim();
    }

    @Override
    public String getCode() {
        // Returned as entered, without trimming.
        return etVerificationCode.getText();
    }

    @Override
    public void onSendCodeFailure() {
        // Reuses the invalid-number message for a failed send.
        ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_input_correct_phone_umber"));
    }

    @Override
    public void onSendCodeSuccess() {
        Intent intent = new Intent();
        // The number travels under "mobile_code", and the cancellation flag is forwarded only in
        // that mode.
        intent.putExtra("mobile_code", getPhoneNumber());
        if (type == CANCELLATION) {
            intent.putExtra(TYPE, CANCELLATION);
        }
        CrustFragmentActivity.startCrustActivity(getActivity(), 9, intent);
    }

    @Override
    public void onMobileAccountList(String extensionParam, String mobileAccountListParam, String mobileParam) {
        // Launches the account list with the extension, raw list, number and the PHONE source;
        // MobileAccountListFragment reads MOBILE and TYPE from this intent but takes its entries
        // from DataCenter.
        Intent intent = new Intent();
        intent.putExtra(MobileAccountListFragment.EXTENSION, extensionParam);
        intent.putExtra(MobileAccountListFragment.MOBILE_ACCOUNT_LIST, mobileAccountListParam);
        intent.putExtra(MobileAccountListFragment.MOBILE, mobileParam);
        intent.putExtra(MobileAccountListFragment.TYPE, MobileAccountListFragment.PHONE);
        CrustFragmentActivity.startCrustActivity(getActivity(), 6, intent);
    }

    @Override
    public void onLoginSuccess() {
        closeAllActivity();
    }

    @Override
    public boolean isAgreePrivacyAndAgreement() {
        // Fulfils the view contract by delegating to the base-class agreement check.
        return isAgreePrivacyAgreement();
    }

}
