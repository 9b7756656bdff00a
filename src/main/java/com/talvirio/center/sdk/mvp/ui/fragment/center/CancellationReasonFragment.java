/*
 * Collects why the user wants to cancel the account through three reason checkboxes and free text,
 * then routes to a follow-up page chosen by the account state. The host activity is registered
 * under the key CancellationReason when the view is created and removed under the same key in
 * onDestroy, so the activity manager can reach it while this page lives. Apply needs at least one
 * ticked reason. A verified account goes to the ID-code page; otherwise an account with a bound
 * mobile goes to mobile login; otherwise a warning dialog is shown. The chosen reasons and the
 * text are stored in DataCenter on every tap that passes the check.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.mvp.inter.ICancellationReason;
import com.talvirio.center.sdk.mvp.presenter.CancellationReasonPresenter;
import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.MobileLoginFragment;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.logic.ui.dialog.XtDialog;
import com.talvirio.common.utils.StringUtil;

/**
 *  功能描述：注销原因Fragment
 */

public class CancellationReasonFragment extends BaseFragment implements ICancellationReason.View {

    private EditText etReasonContent;
    private Button btnApply;
    private CheckBox cbNotAttractive;
    private CheckBox cbNoProvide;
    private CheckBox cbProcessHinder;
    private ICancellationReason.Presenter presenter;

    public static CancellationReasonFragment newInstance() {
        return new CancellationReasonFragment();
    }

    @Override
    public boolean isOverScroll() {
        return true;
    }

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_cancellation_reason";
    }

    @Override
    public String getTitleResName() {
        return "xt_love_cancellation_account";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.presenter = new CancellationReasonPresenter(this);
        // Must be paired with the removal in onDestroy, and both use the same key.
        SdkActivityManager.getInstance().addKeyACT("CancellationReason", getActivity());
        initView();
        initData();
        // Hides the customer-service and agreement areas of the base layout, which do not apply to
        // this page.
        hideCustomerService();
        hideAgreement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SdkActivityManager.getInstance().deleteCancellationActivity("CancellationReason");
    }

    private void initView() {
        etReasonContent = getView("et_reason_content");
        btnApply = getView("btn_reason_apply");
        cbNotAttractive = getView("cb_reason_not_attractive");
        cbNoProvide = getView("cb_reason_no_provide");
        cbProcessHinder = getView("cb_reason_process_hinder");
    }

    private void initData() {
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cancelMsg = getCancelMsg();
                // The result is empty exactly when no box is ticked, so free text on its own is
                // not accepted.
                if (StringUtil.isStringEmpty(cancelMsg)) {
                    Toast.makeText(getActivity(), "请选择注销原因", Toast.LENGTH_LONG).show();
                    return;
                }
                // Verification is checked before mobile binding, so a verified account that also
                // has a bound mobile takes the ID-code route with page code 20.
                if (DataCenter.getInstance().isVerified()) {
                    Intent intent = new Intent();
                    intent.putExtra("source_type", IdverifiedCodeFragment.CANCELLATION);
                    CrustFragmentActivity.startCrustActivity(getActivity(), 20, intent);
                } else if (DataCenter.getInstance().isBindMobile()) {
                    Intent intent = new Intent();
                    intent.putExtra("TYPE", MobileLoginFragment.CANCELLATION);
                    CrustFragmentActivity.startCrustActivity(getActivity(), 1, intent);
                } else {
                    onApplyTips();
                }
                // This runs in every branch after the routing call, including the dialog branch.
                DataCenter.getInstance().setCancelTip(cancelMsg, getReasonContent());
            }
        });

        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void onApplyTips() {
        ShowUt.showWarnDialog(getActivity(), "xt_love_customer_cancellation", new XtDialog.XtDialogCallback() {
            @Override
            public void onComfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onApplySuccess() {

    }

    /**
     * Builds a comma-joined list in checkbox order, adding a comma only when something already
     * precedes it; for example, ticking the first and third boxes gives 游戏不吸引我,游戏过程中受到阻碍 with no
     * leading comma.
     */
    @Override
    public String getCancelMsg() {
        StringBuilder reasons = new StringBuilder();
        if (cbNotAttractive.isChecked()) {
            reasons.append("游戏不吸引我");
        }
        if (cbNoProvide.isChecked()) {
            if (reasons.length() > 0) {
                reasons.append(",");
            }
            reasons.append("不想提供个人信息");
        }

        if (cbProcessHinder.isChecked()) {
            if (reasons.length() > 0) {
                reasons.append(",");
            }
            reasons.append("游戏过程中受到阻碍");
        }
        return reasons.toString();
    }

    @Override
    public String getReasonContent() {
        // The raw text is returned untrimmed and may be empty.
        return etReasonContent.getText().toString();
    }
}
