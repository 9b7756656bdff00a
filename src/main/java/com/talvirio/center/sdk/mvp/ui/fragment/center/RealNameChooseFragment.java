/*
 * Offers two real-name verification routes: an Alipay authorization flow and an ID-card form
 * opened in another activity. sourceType comes from the host activity's intent and selects the
 * verify tag and the extra passed on. On the Alipay route, a click asks the presenter for a link,
 * onAliLink hands that URL to ApiMiddle.startRealVerify, and a successful result passes the
 * returned auth_code back to the presenter, which calls onVerifySuccess to close. The activity is
 * registered with SdkActivityManager under "RealNameChoose" when the view is created and removed
 * in onDestroy.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.center.sdk.mvp.inter.IKeyDownListener;
import com.talvirio.center.sdk.mvp.inter.IRealNameChooseListener;
import com.talvirio.center.sdk.mvp.presenter.RealNameChoosePresenter;
import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseSdkFragment;
import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.utils.SdkTools;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.plugin_framework.callback.IRealNameVerifyCallback;

public class RealNameChooseFragment extends BaseSdkFragment implements IRealNameChooseListener.View {

    private LinearLayout llAlpverify;//支付宝
    private Button btnIdVerify;//身份证

    public static final int ACCOUNT_LOGIN = 1;
    public static final int USER_CENTER = 2;
    public static final String SOURCE_TYPE = "source_type";
    private int sourceType;//来源 1 账号登录，2用户中心
    private IRealNameChooseListener.Presenter presenter;
    private LinearLayout llDiamondGift;//钻石可领取功能
    private boolean isWaitForResult = false;

    /**
     * Returns null; onCreateView inflates the layout itself into baseView.
     */
    @Override
    protected String getRootLayoutViewId() {
        return null;
    }

    public static RealNameChooseFragment newInstance() {
        return new RealNameChooseFragment();
    }

    public void waitForResult(boolean isWaitForResult){
        this.isWaitForResult = isWaitForResult;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not applied from a
        // container.
        baseView = inflater.inflate(resourceID.layout("xt_love_activity_real_name_choose"), null);
        return baseView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing extra is treated as an account-login source.
        sourceType = getActivity().getIntent().getIntExtra(SOURCE_TYPE, ACCOUNT_LOGIN);

        presenter = new RealNameChoosePresenter(this);
        initView();
        initData();

        // The same key is removed in onDestroy, keeping registration paired with this fragment's
        // lifetime.
        SdkActivityManager.getInstance().addKeyACT("RealNameChoose", getActivity());
    }


    private void initView() {
        llAlpverify = getView("ll_real_choose_alpverify");
        btnIdVerify = getView("btn_real_choose_idVerify");
        llDiamondGift = getView("ll_real_choose_diamond_Gift");
        ImageView ivDiamond = getView("diamond");
        XHHDLogger.getInstance().d("diamond图片是这个" + ivDiamond);
    }

    private void initData() {
        llAlpverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter replies through onAliLink with the authorization URL.
                presenter.onAlipaylLink();
                logEvent("sdk_idverified_zfb");
                logFirstEvent("sdk_idverified_zfb_first");
            }
        });

        btnIdVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Any source other than account login is forwarded as USER_CENTER.
                if (sourceType == ACCOUNT_LOGIN) {
                    intent.putExtra(SOURCE_TYPE, ACCOUNT_LOGIN);
                } else {
                    intent.putExtra(SOURCE_TYPE, USER_CENTER);
                }
                CrustFragmentActivity.startCrustActivity(getActivity(), 10, intent);

                // This screen closes right after the ID-card screen is started.
                finish();
            }
        });

        InitConfig initConfig = DataCenter.getInstance().getInitConfig();
        // The gift row is made visible only when the config exists and its flag is set; otherwise
        // the layout's own visibility stands.
        if (initConfig != null && initConfig.isDiamondGift){
            llDiamondGift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * presenter回调，发起支付宝认证界面
     */
    @Override
    public void onAliLink(String authUrl) {
        String verifyTag = "realChoose2";
        // The tag is realChoose1 for account login and realChoose2 for every other source.
        if (sourceType == ACCOUNT_LOGIN) verifyTag = "realChoose1";
        ApiMiddle.getInstance().startRealVerify(getActivity(), authUrl, verifyTag, new IRealNameVerifyCallback() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle resultData) {
                XHHDLogger.getInstance().d(String.format("结果码: %s\n结果信息: %s\n结果数据: %s", resultCode, resultMessage, SdkTools.bundleToString(resultData)));
                // Only result code 9000 with non-null data counts as success; an empty auth_code
                // skips the presenter call but still logs the success events.
                if (resultCode == 9000 && resultData != null) {
                    String code = resultData.getString("auth_code");
                    if (!TextUtils.isEmpty(code)) {
                        presenter.onAlipayRealName(code, sourceType);
                    }
                    logEvent("sdk_idverified_choose_zfb_success");
                    logFirstEvent("sdk_idverified_choose_zfb_success_first");
                } else {
                    logEvent("sdk_idverified_choose_zfb_fail");
                }
            }
        });
    }

    /**
     * 更新UI成功认证
     */
    @Override
    public void onVerifySuccess() {
        finish();
    }

    @Override
    public Activity getViewContext() {
        return getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        logEvent("sdk_idverified_choose");
        logFirstEvent("sdk_idverified_choose_first");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SdkActivityManager.getInstance().deleteCancellationActivity("RealNameChoose");
    }

    /**
     * Reports true only when the screen was opened from account login; what the caller does with
     * it is decided elsewhere.
     */
    private IKeyDownListener listener = new IKeyDownListener() {
        @Override
        public boolean isKeyDown() {
            if(sourceType == ACCOUNT_LOGIN){
                return true;
            }else {
                return false;
            }
        }
    };

    public IKeyDownListener getKeyDownListener() {
        return listener;
    }
}
