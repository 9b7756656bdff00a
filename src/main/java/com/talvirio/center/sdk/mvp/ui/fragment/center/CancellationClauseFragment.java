/*
 * Shows the account cancellation terms screen. On view creation it registers its Activity with
 * SdkActivityManager under the key "CancellationClause" and binds the terms link and the agree
 * button. It also hides the customer-service and agreement parts, and onDestroy removes the same
 * key. The terms link opens a web page only when InitConfig provides a URL. Agreeing starts the
 * container activity with page 17 and leaves this one in place.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.center;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.common.logic.ui.WebViewUt;
import com.talvirio.common.utils.StringUtil;

/**
 *  功能描述：注销条款Fragment，同意后进入注销原因选择界面(17)
 */
public class CancellationClauseFragment extends BaseFragment {

    private TextView tvClauseLink;
    private Button btnAgree;

    public static CancellationClauseFragment newInstance() {
        return new CancellationClauseFragment();
    }

    @Override
    public boolean isOverScroll() {
        return true;
    }

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_cancellation_clause";
    }

    @Override
    public String getTitleResName() {
        return "xt_love_cancellation_account";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 注销完成时随其他注销页面一起关闭
        SdkActivityManager.getInstance().addKeyACT("CancellationClause", getActivity());
        // initView must run before initData, which sets listeners on the views that initView
        // finds.
        initView();
        initData();
        hideCustomerService();
        hideAgreement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same key that was registered in onViewCreated.
        SdkActivityManager.getInstance().deleteCancellationActivity("CancellationClause");
    }

    private void initView() {
        tvClauseLink = getView("tv_cancellation_clause_link");
        btnAgree = getView("btn_cancellation_clause_agree");
    }

    private void initData() {
        InitConfig initConfig = DataCenter.getInstance().getInitConfig();
        // A null config and an empty URL both lead to the hidden link below.
        final String clauseUrl = initConfig == null ? null : initConfig.getCancellationClause();
        // 配置了注销协议地址时才显示完整协议入口
        if (StringUtil.isStringEmpty(clauseUrl)) {
            tvClauseLink.setVisibility(View.GONE);
        } else {
            // clauseUrl is declared final so that this click handler can capture it.
            tvClauseLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewUt.showH5WebActivity(getActivity(), clauseUrl, resourceID.stringValue("xt_love_cancellation_clause_title"));
                }
            });
        }

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number must match the page CrustFragmentActivity opens for reason selection.
                CrustFragmentActivity.startCrustActivity(getActivity(), 17);
            }
        });

        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes only this page, through the base fragment's finish.
                finish();
            }
        });
    }
}
