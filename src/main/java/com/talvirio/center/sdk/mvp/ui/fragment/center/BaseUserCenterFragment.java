/*
 * Acts as the base for user-center pages. It inflates a shared scrolling shell, then inflates the
 * subclass layout named by getLayoutResName into the shell's fl_base_shell frame, so a subclass
 * supplies only its inner content. onViewCreated looks up the shared back button, account label,
 * logo and scroll view before filling them, and onResume fills them again so the account text
 * follows DataCenter each time the page returns. In landscape, touches outside the dialog do not
 * close it and no root layout id is given.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.center;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseSdkFragment;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;

/**
 * 基础用户中心Fragment
 */
public abstract class BaseUserCenterFragment extends BaseSdkFragment {

    public static final int TYPE_BITMAP_USER_CENTER = 2;

    private TextView tvCurrentAccount;
    private LinearLayout llLogo;
    private ScrollView scrollView;
    private View flBack;


    /**
     * baseView is assigned before it is returned, so the id lookups in onViewCreated find views
     * inside this shell.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //先设置一个滚动的view
        baseView = inflater.inflate(resourceID.layout("xt_love_activity_base_user_center_scroll"), null);
        return baseView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super must run first; the shell frame and subclass layout are then looked up and
        // inflated.
        super.onViewCreated(view, savedInstanceState);

        //切换子view
        FrameLayout mFrameLayoutShell = getView("fl_base_shell");
        //把子view塞进scrollview
        View.inflate(getActivity(), resourceID.layout(getLayoutResName()), mFrameLayoutShell);

        // The scroll view may be absent from the layout; initBaseData checks it for null.
        scrollView = getView("ll_base_scrollview_user_center");

        // initBaseView must come before initBaseData, which writes to the fields it sets.
        // initEvent installs the default back action, and because a subclass's onViewCreated runs
        // after this one, it can replace that action with setBackButtonOnClickListener.
        initBaseView();
        initBaseData();

        if (ScreenOrientationUtil.isLandscape(getContext())) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        initEvent();
    }

    @Override
    protected String getRootLayoutViewId() {
        //横屏时不指定根布局
        if (DataCenter.getInstance().isLandscape(getActivity())) {
            // A null root id is returned in landscape; otherwise the fixed portrait root is named.
            return null;
        } else {
            return "ll_base_user_center";
        }
    }

    /**
     * 获取子View的布局资源名
     *
     * @return 布局资源名
     */
    public abstract String getLayoutResName();

    @Override
    public void onResume() {
        super.onResume();
        // This also runs in onViewCreated, so on the first show the data is filled twice.
        initBaseData();
        doLogEvent();
    }

    private void doLogEvent() {
    }

    private void initBaseView() {
        flBack = getView("fl_base_back");
        tvCurrentAccount = getView("tv_base_current_account");
        llLogo = getView("ll_base_logo");

    }

    private void initBaseData() {
        // The logo is only ever hidden here and is never made visible again.
        if (!DataCenter.getInstance().isShowXyLogo()) {
            llLogo.setVisibility(View.GONE);
        }
        tvCurrentAccount.setText(DataCenter.getInstance().getAccount());
        if (scrollView != null) {
            // Scrolls back to the top whenever the data is refreshed.
            scrollView.smoothScrollTo(0, 0);
        }
    }

    private void initEvent() {
        flBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 隐藏返回按钮
     */
    public void hideButtonBack() {
        flBack.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置返回按钮的点击事件
     */
    public void setBackButtonOnClickListener(View.OnClickListener onClickListener) {
        // Replaces the default listener that calls finish.
        flBack.setOnClickListener(onClickListener);
    }
}
