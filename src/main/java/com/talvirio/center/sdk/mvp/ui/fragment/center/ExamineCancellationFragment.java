/*
 * Shows the account-cancellation confirmation screen and passes the user's choice to
 * ExamineCancellationPresenter. onViewCreated creates the presenter, binds the views, then reads
 * the hosting activity's intent. The type extra decides whether mobile and vcode are also read,
 * and all three go to presenter.onApplyCancellation when confirm is pressed. The presenter answers
 * through one of two callbacks. cancellationSuccess drops the cached user, shows a toast and logs
 * out. revokeApplySuccess closes the screen. The revoke and back buttons simply finish.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.mvp.inter.IExamineCancellation;
import com.talvirio.center.sdk.mvp.presenter.ExamineCancellationPresenter;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.center.sdk.utils.AccountCacheUtil;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.logic.ui.dialog.XtDialog;

public class ExamineCancellationFragment extends BaseFragment
        implements IExamineCancellation.View {


    // 绑定手机进入
    public static final int MOBILE = 1;
    // 实名认证进入
    public static final int IDVERIFIED = 2;

    /**
     * Intent extra key whose value is MOBILE or IDVERIFIED; IdverifiedCodeFragment sets IDVERIFIED
     * under this key before opening the cancellation flow.
     */
    public static final String TYPE = "type_view";
    private IExamineCancellation.Presenter presenter;

    private TextView tvTitle;
    private TextView tvContent;
    private Button btnRevokeApply;
    private Button btnConfirm;
    private ImageView ivExamineIcon;

    /**
     * Defaults to 0 when the extra is absent. In that case mobile and vcode stay null and are
     * still passed to the presenter unchanged.
     */
    private int type;
    private String mobile = null;
    private String vcode = null;

    public static ExamineCancellationFragment newInstance() {
        return new ExamineCancellationFragment();
    }


    @Override
    public boolean isOverScroll() {
        return true;
    }

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_examine_cancellation";
    }

    @Override
    public String getTitleResName() {
        return "xt_love_cancellation_account";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initData registers the confirm listener that calls it.
        presenter = new ExamineCancellationPresenter(this);
        initView();
        initData();

        hideAgreement();
        hideCustomerService();
    }

    private void initView() {
        tvTitle = getView("tv_examine_title");
        tvContent = getView("tv_examine_content");
        btnRevokeApply = getView("btn_examine_revoke_apply");
        btnConfirm = getView("btn_examine_confirm");
        ivExamineIcon = getView("iv_examine_icon");
    }

    private void initData() {

        Intent intent = getActivity().getIntent();
        type = intent.getIntExtra(TYPE, 0);
        // Only the bound-phone entry carries a phone number and verification code; the real-name
        // entry sends nulls for both.
        if (type == MOBILE) {
            mobile = intent.getStringExtra("mobile");
            vcode = intent.getStringExtra("vcode");
        }

        btnRevokeApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onApplyCancellation(type, mobile, vcode);
            }
        });

        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void onRevokeApply() {
        ShowUt.showDialog(getActivity(), "xt_love_determine_revoke_apply",
                new XtDialog.XtDialogCallback() {
                    @Override
                    public void onComfirm() {
                        presenter.onRevokeApply();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 账号注销成功，退出登录
     */
    @Override
    public void cancellationSuccess() {
        Logger.e("--账号注销成功--");
        // The cached user is removed only if one exists, but the toast and logout run in either
        // case.
        UserBean userBean = AccountCacheUtil.getCacheUser();
        if (userBean != null) {
            Logger.e("移除登录账号 : " + userBean.getAccount());
            // 注销账号后移除本地账号缓存
            AccountCacheUtil.removeUser(userBean);
        }
        Toast.makeText(getActivity(), "账号注销成功", Toast.LENGTH_SHORT).show();

        // Logout runs last, so the cache is already cleared when any logout handling reads it.
        XoCore.getInstance().doLogout();
    }


    @Override
    public void revokeApplySuccess() {
        finish();
    }
}
