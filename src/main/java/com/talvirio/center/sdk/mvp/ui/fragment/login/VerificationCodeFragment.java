/*
 * SMS verification screen used both for code login and for account cancellation; the intent's TYPE
 * extra chooses the mode. Opening the screen sends a code to the number from the intent and starts
 * a 60-second resend countdown on the send label. When the MobileCode widget reports a full code,
 * the presenter either verifies the number (cancellation) or fetches the accounts tied to it
 * (login). The result arrives in onApplySuccess or onMobileAccountList, and each opens the next
 * screen through CrustFragmentActivity. The host activity is registered under "CancellationCode"
 * with SdkActivityManager while this fragment lives.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.login;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.mvp.inter.IVerificationCodeListener;
import com.talvirio.center.sdk.mvp.presenter.VerificationCodePresenter;
import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.mvp.ui.common.MobileCode;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.ExamineCancellationFragment;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.center.sdk.utils.countdown.CountDownTimerUtils;
import com.talvirio.common.utils.XHHDLogger;

/**
 * @desc 验证码登录
 */
public class VerificationCodeFragment extends BaseFragment implements IVerificationCodeListener.View {

    private TextView tvSendCode, tvMobile;
    private MobileCode mobileCode;
    private IVerificationCodeListener.Presenter presenter;
    private CountDownTimerUtils mCountDownTimerUtils;
    private String mobile;
    public static final String TYPE = "TYPE";
    public static final String MOBILE = "mobile_code";
    // 传入的操作类型，比如注销为 1
    private int type = 0;
    /**
     * Holds the last complete code from the input widget; stays null until one is entered.
     */
    private String vcode;

    public static final int CANCELLATION = 1;

    public static VerificationCodeFragment newInstance() {
        return new VerificationCodeFragment();
    }

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_verification_code";
    }

    @Override
    public String getTitleResName() {
        // The title follows the mode, so type must be known before the title is requested.
        if (type == CANCELLATION) {
            return "xt_love_cancellation_account";
        }
        return "xt_love_verification_code_login";
    }

    @Override
    public boolean isOverScroll() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so that initData, which runs later in onViewCreated, already sees the
        // mode when it branches and sends the first code.
        type = getActivity().getIntent().getIntExtra(TYPE, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // In landscape the dialog is sized from DataCenter's dimensions multiplied by the screen
        // density. For example, 400 × 300 at density 3.0 gives 1200 × 900 pixels. The background
        // is made transparent.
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
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new VerificationCodePresenter(this);
        // Registered so the cancellation flow can later close this activity by key; onDestroy
        // removes it again.
        SdkActivityManager.getInstance().addKeyACT("CancellationCode", getActivity());
        initView();
        initData();
        hideAgreement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so it does not keep ticking on a label that no longer exists.
        cancelCountDown();
        SdkActivityManager.getInstance().deleteCancellationActivity("CancellationCode");
    }

    private void initView() {
        tvSendCode = getView("tv_verification_send_code");
        tvMobile = getView("tv_verification_mobile");
        mobileCode = getView("mc_verification_code");
        // Keeps the keyboard from taking over the screen with its full-screen editor.
        mobileCode.etCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);//禁用全屏
    }

    private void initData() {
        mobile = getActivity().getIntent().getStringExtra(MOBILE);
        tvMobile.setText(mobile);

        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each manual resend restarts the 60-second countdown on the same label.
                presenter.onSendCode(type);
                startCountDown();
            }
        });
        mobileCode.onMobileCode();
        mobileCode.setOnInputListener(new MobileCode.OnInputListener() {
            @Override
            public void onSucess(String code) {
                vcode = code;
                // The mode decides what a complete code triggers: cancellation verifies the
                // number, and login lists the accounts tied to it.
                if (type == CANCELLATION) {
                    presenter.onVerifyMobile();
                } else {
                    presenter.onMobileAccountList();
                }


                XHHDLogger.getInstance().d("mobileCode vcode : " + vcode);
            }

            @Override
            public void onInput() {

            }
        });
        // A code is requested as soon as the screen opens, without waiting for a tap.
        presenter.onSendCode(type);
        startCountDown();
        if (type == CANCELLATION) {
            // The customer service entry is hidden only in cancellation mode.
            hideCustomerService();
        }
    }

    public void startCountDown() {
        // Any running timer is cancelled first, so only one countdown drives the label. The timer
        // runs 60000 ms with 1000 ms ticks, which is 60 steps.
        cancelCountDown();
        mCountDownTimerUtils = new CountDownTimerUtils(tvSendCode, 60000, 1000);
        mCountDownTimerUtils.setTextColor("#ffffff");
        mCountDownTimerUtils.setFinistText(resourceID.stringValue("xt_love_resend"));
        mCountDownTimerUtils.start();
    }

    public void cancelCountDown() {
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancelTimer();
            mCountDownTimerUtils = null;
        }
    }

    @Override
    public String getPhoneNumber() {
        // Returns the number passed in the intent; this screen never lets the user edit it.
        return mobile;
    }

    @Override
    public void onSendCodeFailure() {

    }

    @Override
    public String getCode() {
        return vcode;
    }

    @Override
    public void onLoginSuccess() {
        closeAllActivity();
    }

    @Override
    public void onMobileAccountList(String extension, String mobile) {
        Intent intent = new Intent();
        // The mobile parameter, not the field, is forwarded together with the PHONE source type.
        intent.putExtra("mobile", mobile);
        intent.putExtra("source_type", MobileAccountListFragment.PHONE);
        CrustFragmentActivity.startCrustActivity(getActivity(), 6, intent);
    }

    @Override
    public boolean isAgreePrivacyAndAgreement() {
        // No agreement check is required on this screen.
        return true;
    }

    @Override
    public void onApplySuccess(String mobile, String vcode) {
        Intent intent = new Intent();
        intent.putExtra("type_view", ExamineCancellationFragment.MOBILE);
        intent.putExtra("mobile", mobile);
        intent.putExtra("vcode", vcode);
        CrustFragmentActivity.startCrustActivity(getActivity(), 18, intent);
        // Every activity registered for the cancellation flow is closed once the review screen has
        // been started.
        SdkActivityManager.getInstance().deleteAllCancellationActivity();
    }
}
