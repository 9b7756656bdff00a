/*
 * Deprecated screen that collects a name, a document number and a document type for the Hong Kong,
 * Macau and Taiwan real-name check. The check itself runs in HMTrealVerifyPresenter, which reads
 * the inputs back through getRealName, getCode and getCertType. The document type is picked from a
 * ListPopupWindow anchored to a row, and certType holds the code string for the picked position.
 * On success, sourceType (read from the intent) decides the next step. From account login the app
 * either starts CheckEnterTask or reports the login to XoCore. Otherwise the real-name activities
 * are closed. In both cases a registered IRealNameVerify listener is notified. Most interactions
 * also log an analytics event.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.center;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.mvp.inter.IHMTrealVerify;
import com.talvirio.center.sdk.mvp.inter.IRealNameVerify;
import com.talvirio.center.sdk.mvp.presenter.HMTrealVerifyPresenter;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.mvp.ui.adapter.ListDocumentsAdapter;
import com.talvirio.center.sdk.mvp.ui.common.GlobalEditText;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.center.sdk.task.CheckEnterTask;

/**
 * 【港澳台】实名信息认证（弃用）
 */
@Deprecated
public class HMTrealVerifyFragment extends BaseFragment implements IHMTrealVerify.View {

    // 账号登录进入实名认证
    public static final int ACCOUNT_LOGIN = 1;
    // 用户中心进入实名认证
    public static final int USER_CENTER = 2;
    public static final String SOURCE_TYPE = "source_type";

    private int sourceType;
    private IHMTrealVerify.Presenter presenter;
    private LinearLayout llDocumentsType;
    private ImageView ivExpandIcon;
    private TextView tvDocumentsName;
    private GlobalEditText etName;
    private GlobalEditText etCode;
    private Button btnConfirm;
    private Button btnHandoff;

    private ListPopupWindow listPopupWindow;
    private ListDocumentsAdapter adapter;

    /**
     * Matches position 0 of the selector, so a submit made without opening the dropdown sends the
     * first type's code.
     */
    private String certType = "GAJMLWNDTXZ";

    public static HMTrealVerifyFragment newInstance() {
        return new HMTrealVerifyFragment();
    }

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_hmt_real_name";
    }

    @Override
    public String getTitleResName() {
        return "xt_love_real_name_verify";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Falls back to ACCOUNT_LOGIN when the extra is missing, so by default the login path runs
        // on success.
        sourceType = getActivity().getIntent().getIntExtra(SOURCE_TYPE, ACCOUNT_LOGIN);

        presenter = new HMTrealVerifyPresenter(this);
        initView();
        initData();
    }

    private void initView() {
        etName = getView("et_input_hmt_name");
        etCode = getView("et_input_hmt_code");
        btnConfirm = getView("btn_hmt_confirm");
        btnHandoff = getView("btn_hmt_handoff_idverify");
        llDocumentsType = getView("ll_hmt_documents_type");
        tvDocumentsName = getView("tv_hmt_documents_name");
        ivExpandIcon = getView("iv_hmtreal_expand_icon");

        hideAgreement();
        hideCustomerService();

        etName.setHint(resourceID.string("xt_love_input_real_name"));
        etCode.setHint(resourceID.string("xt_love_input_documents_code"));
    }

    private void initData() {

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onBeginVerify();
                // 点击提交按钮
                logEvent("sdk_idverified_HKMTC_submit");
            }
        });

        btnHandoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llDocumentsType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row stays disabled while the popup shows and until 100 ms after it closes. A
                // tap on the row that also dismisses the non-modal popup therefore cannot reopen
                // it at once.
                if (!listPopupWindow.isShowing()) {
                    listPopupWindow.show();
                    llDocumentsType.setEnabled(false);
                    // Opening turns the arrow 0 to 180 degrees and closing turns it 180 to 360.
                    // The icon ends at 360, which looks the same as 0, so the next opening starts
                    // without a jump.
                    onExpandIconRotation(0, 180);
                }
            }
        });
        etCode.setEditFocusClickListener(new GlobalEditText.OnEditFocusClickListener() {
            @Override
            public void onFocusClick() {
                // 点击输入证件号
                logEvent("sdk_idverified_HKMTC_inputid");
            }
        });
        etName.setEditFocusClickListener(new GlobalEditText.OnEditFocusClickListener() {
            @Override
            public void onFocusClick() {
                // 点击输入姓名
                logEvent("sdk_idverified_HKMTC_inputname");
            }
        });
        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // listPopupWindow is created here, at the end of initData. The row's click listener uses
        // it, but no click can arrive before initData returns.
        initListPop();
    }

    private void initListPop() {

        listPopupWindow = new ListPopupWindow(getActivity());
        listPopupWindow.setAnchorView(llDocumentsType);
        adapter = new ListDocumentsAdapter();
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setModal(false);
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onExpandIconRotation(180, 360);
                llDocumentsType.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llDocumentsType.setEnabled(true);
                    }
                }, 100);
            }
        });

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 按选中位置设置证件类型
                String item = (String) adapter.getItem(position);
                tvDocumentsName.setText(item);
                listPopupWindow.dismiss();
                logEvent("sdk_idverified_HKMTC_cret");
                // A position other than 0, 1 or 2 changes the displayed name but leaves certType
                // as it was.
                switch (position) {
                    case 0:
                        certType = "GAJMLWNDTXZ";
                        break;
                    case 1:
                        certType = "HQHZ";
                        break;
                    case 2:
                        certType = "WGRYJJLSFZ";
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 进入港澳台实名认证
        logEvent("sdk_idverified_HKMTC");
        logFirstEvent("sdk_idverified_HKMTC_first");
    }

    private void onExpandIconRotation(int start, int end) {

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivExpandIcon,
                "rotation", start, end);

        AnimatorSet animatorSet = new AnimatorSet();
        // A duration set on the AnimatorSet applies to each child, here the single rotation, so
        // one turn takes 800 ms.
        animatorSet.setDuration(800);// 动画时间
        animatorSet.playSequentially(objectAnimator);
        animatorSet.start();
    }

    @Override
    public void onRealNameSuccess() {
        // 【港澳台】人证验证成功完成次数
        logEvent("sdk_idverified_HKMTC_success");
        logFirstEvent("sdk_idverified_HKMTC_success_first");

        // From login, every SDK activity is cleared first. Then presenter.onRealStatus chooses
        // between starting CheckEnterTask and reporting the cached login type and user to XoCore.
        // From the user centre, only the activity registered as "RealNameVerify" and this screen
        // are closed.
        if (sourceType == HMTrealVerifyFragment.ACCOUNT_LOGIN) {

            SdkActivityManager.getInstance().deleteAllActivity();
            if (presenter.onRealStatus(sourceType)) {
                CheckEnterTask checkEnterTask = new CheckEnterTask();
                checkEnterTask.start();
            } else {
                XoCore.getInstance().onLoginCallback(DataCenter.getInstance().getEnumTypeCache(),
                        DataCenter.getInstance().getCurrUserBean());
            }
        } else {
            SdkActivityManager.getInstance().finishActMap("RealNameVerify");
            finish();
        }

        // Runs after navigation on both paths; if no listener is registered, nothing is notified.
        IRealNameVerify listener = DataCenter.getInstance().getRealNameVerifyListener();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onRealNameFail() {
        // 【港澳台】人证验证错误次数
        logEvent("sdk_idverified_HKMTC_fail");
    }

    @Override
    public String getRealName() {
        return etName.getText();
    }

    @Override
    public String getCode() {
        return etCode.getText();
    }

    @Override
    public String getCertType() {
        return certType;
    }
}
