/*
 * Shows the account-management page: a list whose adapter comes from the presenter, plus a
 * separate cancellation row, and routes each list tap by the tapped item's type to a new page or a
 * presenter call. At view creation it builds the presenter, creates the WeChat API object from the
 * init config's app id, and derives isUseWx before initView and initData run. The views have to
 * exist before the adapter and listeners are attached, and the flag is passed in when the adapter
 * is requested. The IAccountManage.View overrides below open the phone, password and
 * change-password pages, using the host activity as context. In landscape, onResume resizes the
 * hosting dialog.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.CustomerCenterBean;
import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.center.sdk.mvp.inter.IAccountManage;
import com.talvirio.center.sdk.mvp.presenter.AccountManagePresenter;
import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;
import com.talvirio.center.sdk.mvp.ui.adapter.AccountManageGridAdapter;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.common.inter.IAuthWXListener;
import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.logic.WechatHelper;
import com.talvirio.common.utils.XHHDLogger;

import org.json.JSONObject;

/**
 * 账号管理Fragment
 */
public class AccountManageFragment extends BaseUserCenterFragment implements IAccountManage.View {

    /**
     * True only when the WeChat helper reports success and the init config enables WeChat login;
     * it is computed once per view creation and read when the adapter is built.
     */
    private boolean isUseWx;
    private WechatHelper wechatHelper;
    private ListView mListView;
    /**
     * onItemClick reads the tapped CustomerCenterBean back from this adapter by position, so list
     * rows and adapter items must stay aligned.
     */
    private AccountManageGridAdapter settingAdapter;
    private LinearLayout llCancellationAccount;
    private AccountManagePresenter presenter;
    public static AccountManageFragment newInstance() {
        return new AccountManageFragment();
    }

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_user_account_manage";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new AccountManagePresenter(this);
        // The init config is read here without a null check, so it must already be set in
        // DataCenter when this page is created.
        InitConfig initConfig = DataCenter.getInstance().getInitConfig();
        XHHDLogger.getInstance().d("wxAppid:" + initConfig.wxAppid);
        wechatHelper = ApiMiddle.getInstance().createWXApi(getActivity(), initConfig.wxAppid);
        // Example: if the helper succeeded but isUseWxLogin is false, isUseWx ends up false, and
        // getSettingAdapter receives false.
        isUseWx = wechatHelper.isSuccessful() && initConfig.isUseWxLogin;
        // initView must run first, because initData attaches the adapter and listeners to the
        // views it looks up.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In landscape the dialog window is sized from DataCenter's stored width and height, which
        // are scaled by screen density here; for example, 360 at density 2.0 gives 720 pixels, and
        // the int cast drops any fraction.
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

    private void initView() {
        mListView = getView("lv_account_setting");
        llCancellationAccount = getView("ll_cancellation_account");
    }

    private void initData() {
        // The WeChat flag computed in onViewCreated decides which adapter the presenter returns.
        settingAdapter = presenter.getSettingAdapter(isUseWx);
        mListView.setAdapter(settingAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
        llCancellationAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancellation row bypasses the list, and what happens next is decided inside
                // presenter.applyCheck.
                presenter.applyCheck();
            }
        });
    }

    /**
     * The listener is created with the fragment, but it reads settingAdapter only at click time,
     * which is after initData has set it.
     */
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CustomerCenterBean bean = (CustomerCenterBean) settingAdapter.getItem(position);
            switch (bean.getType()) {
                case VERIFY:
                    // Verification starts only for an unverified account, so tapping VERIFY on a
                    // verified account does nothing. The presenter's verify listener is registered
                    // before the page is started.
                    if (!DataCenter.getInstance().isVerified()) {
                        presenter.setOnVerifyListener();
                        InitConfig initConfig = DataCenter.getInstance().getInitConfig();
                        Intent intent = new Intent();
                        // A null init config falls through to the else branch, so the
                        // RealNameVerifyFragment route with page code 10 is used, and
                        // RealNameChooseFragment with code 22 is used only when fast real-name is
                        // enabled.
                        if (initConfig != null && initConfig.isFastRealName) {
                            intent.putExtra("source_type", RealNameChooseFragment.USER_CENTER);
                            CrustFragmentActivity.startCrustActivity(getActivity(), 22, intent);
                        } else {
                            intent.putExtra("source_type", RealNameVerifyFragment.USER_CENTER);
                            CrustFragmentActivity.startCrustActivity(getActivity(), 10, intent);
                        }
                    }
                    break;
                case PHONE:
                    // The phone row calls the same View method with false that the interface
                    // exposes with a password-change flag.
                    changePhone(false);
                    break;
                case PWD:
                    presenter.changePassword();
                    break;
                case BIND_WECHAT:
                    // Starts a WeChat auth request. Only errCode 0 passes the returned JSON to the
                    // presenter, and any other code is dropped without feedback.
                    ApiMiddle.getInstance().sendLogin(new IAuthWXListener() {
                        @Override
                        public void onAuthCallback(int errCode, JSONObject jsonObject) {
                            if (errCode == 0) {

                                presenter.bindWechat(jsonObject);
                            }

                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void changePhone(boolean isChangePwd) {
        // The presenter listener is set with the flag first, and then the phone page (code 14) is
        // opened with the user-center source type.
        presenter.setChangePhoneListener(isChangePwd);
        Intent intent = new Intent();
        intent.putExtra("source_type", PhoneManageFragment.USER_CENTER);
        CrustFragmentActivity.startCrustActivity(getActivity(), 14, intent);
    }

    @Override
    public void originalChangePassword() {
        // Opens page code 13 with no extras, unlike toChangePwdPage, which uses code 12.
        CrustFragmentActivity.startCrustActivity(getActivity(), 13);
    }

    @Override
    public void toChangePwdPage() {
        CrustFragmentActivity.startCrustActivity(getActivity(), 12);
    }

    @Override
    public Activity getViewContext() {
        return getActivity();
    }
}
