/*
 * Real-name verification screen that collects a name and ID number, hands them to
 * RealNameVerifyPresenter, and reacts to the presenter through the IRealNameVerify.View callbacks
 * below. onViewCreated reads the source type from the host activity's intent and creates the
 * presenter. It then runs initView, initData and initEvent in that order, because the later two
 * use the views initView looks up. In landscape the root layout id is null and onResume makes the
 * dialog window background transparent. The presenter's isKeycodeBackInvalid flag is shared by the
 * back/switch button, the key-down listener and onDestroy, which sends the login callback only
 * when that flag is false and the source is ACCOUNT_LOGIN.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.mvp.inter.IKeyDownListener;
import com.talvirio.center.sdk.mvp.inter.IRealNameVerify;
import com.talvirio.center.sdk.mvp.presenter.RealNameVerifyPresenter;
import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.mvp.ui.common.GlobalEditText;
import com.talvirio.center.sdk.mvp.ui.common.NationaIdentificatEditText;
import com.talvirio.center.sdk.mvp.ui.common.WebActivityUt;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseSdkFragment;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.common.Ut;
import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.logic.track.task.UploadBean;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.utils.SdkTools;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.plugin_framework.callback.IRealNameVerifyCallback;

/**
 * 登录成功实名认证
 */
public class RealNameVerifyFragment extends BaseSdkFragment implements IRealNameVerify.View {

    /**
     * Intent extra key read in onViewCreated; when the extra is absent the source type defaults to
     * ACCOUNT_LOGIN.
     */
    public static final String SOURCE_TYPE = "source_type";

    /**
     * ACCOUNT_LOGIN selects "realVerify1" in onAliLink and enables the login callback in
     * onDestroy; any other value, such as USER_CENTER, gets "realVerify2" and no callback.
     */
    public static final int ACCOUNT_LOGIN = 1;
    public static final int USER_CENTER = 2;

    private Button btnConfirm;
    private GlobalEditText etInputRealName;
    private NationaIdentificatEditText etInputIdentityNumber;
    private Button btnBackSwitch;
    private View llCustomerService;
    private FrameLayout llAlpverify;
    private LinearLayout llRealOr;

    private String realName;
    private String idNumber;
    private int sourceType;
    private RealNameVerifyPresenter presenter;
    /**
     * Only hasRealName follows user input; updateBtnConfirmState sets hasIdNumber to true before
     * reading it, so the confirm button's enabled state tracks the name field alone.
     */
    private boolean hasRealName = false;
    private boolean hasIdNumber = false;
    private boolean isWaitForResult = false;
    private TextView tvTitle;
    private LinearLayout llDiamondGift,llDiamondGift2;
    private TextView tvHmt;
    private LinearLayout llLogo;

    public static RealNameVerifyFragment newInstance() {
        return new RealNameVerifyFragment();
    }

    public void waitForResult(boolean waitForResult) {
        this.isWaitForResult = waitForResult;
    }

    /**
     * The name is chosen by orientation as reported by DataCenter: null in landscape,
     * "fl_real_name" otherwise.
     */
    @Override
    protected String getRootLayoutViewId() {
        boolean isLandscape = DataCenter.getInstance().isLandscape(getActivity());
        //横屏使用dialog
        if (isLandscape) {
            return null;
        }
        return "fl_real_name";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // appId must be non-null because equals is called on it; for example, appId "1100090"
        // inflates xt_love_activity_real_name_verify_health instead of the default layout.
        String appId = DataCenter.getInstance().getAppId();
        String healthAppId = "1100090";
        String layoutName = "xt_love_activity_real_name_verify";
        if (appId.equals(healthAppId)) {
            layoutName = "xt_love_activity_real_name_verify_health";
        }
        // Inflated without a parent, so the XML root's layout params are not resolved against a
        // container.
        baseView = inflater.inflate(resourceID.layout(layoutName), null);
        // getDialog is non-null only when the fragment is shown as a dialog; in that case a tap
        // outside it does not dismiss it.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        return baseView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before initData, which passes it to presenter.showSwitchButton, and before any
        // click can pass it to the presenter.
        sourceType = getActivity().getIntent().getIntExtra(SOURCE_TYPE, ACCOUNT_LOGIN);
        presenter = new RealNameVerifyPresenter(this);
        // The host activity is registered under two keys, one before setup and one after;
        // onDestroy deletes both.
        SdkActivityManager.getInstance().addKeyACT("CancellationRealName", getActivity());
        initView();
        initData();
        initEvent();
        SdkActivityManager.getInstance().addKeyACT("RealNameVerify", getActivity());
    }

    private void initView() {
        etInputRealName = getView("et_input_real_name");
        etInputIdentityNumber = getView("et_input_identity_number");
        // In landscape both inputs are forced to a single line with IME_FLAG_NO_FULLSCREEN, so the
        // keyboard does not cover the form with a full-screen editor.
        if (ScreenOrientationUtil.isLandscape(getContext())) {
            etInputIdentityNumber.etCode.setSingleLine();
            etInputRealName.mEditTextGlobal.setSingleLine();
            etInputIdentityNumber.etCode.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            etInputRealName.mEditTextGlobal.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        }
        if (!getContext().equals("")) {
            // "First_Real_name_show" is a stored boolean: the first display logs the event and
            // then sets it to true, so later displays skip the log.
            Boolean isShown = Ut.getBoolParam(getContext(), "First_Real_name_show", false);
            if (!isShown) {
                UploadBean uploadBean = DataCenter.getInstance().getUploadBean();
                Ut.logFirstRealNameShow(getContext(), uploadBean);
                Ut.setBoolParam(getContext(), "First_Real_name_show", true);
            }
        }
        tvTitle = getView("tv_real_name_title");
        btnConfirm = getView("btn_confirm");
        btnBackSwitch = getView("btn_real_name_verify_back_switch");
        llLogo = getView("ll_real_logo");
        llCustomerService = getView("ll_real_contact_customer_service");
        llAlpverify = getView("ll_real_name_verify_alpverify");
        llRealOr = getView("ll_real_or");
        llDiamondGift = getView("ll_real_name_diamond_Gift");
        llDiamondGift2 = getView("ll_real_name_diamond_Gift2");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenOrientationUtil.isLandscape(getContext());
    }

    /**
     * Must run after the presenter exists; onShowSwitchButton, below, is where the switch-account
     * icon is applied to the back button.
     */
    private void initData() {
        presenter.showSwitchButton(sourceType);
        etInputRealName.setHint(resourceID.string("xt_love_input_real_name"));
        // The logo uses GONE, which frees its space, while customer service uses INVISIBLE, which
        // keeps its space in the layout.
        if (!DataCenter.getInstance().isShowXyLogo()) {
            llLogo.setVisibility(View.GONE);
        }
        etInputRealName.setNameRule();
        if (!DataCenter.getInstance().isShowCustomer()) {
            llCustomerService.setVisibility(View.INVISIBLE);
        }
        // If the init config is null, the Alipay option with its separator and both diamond gift
        // rows keep the visibility set in the layout.
        InitConfig initConfig = DataCenter.getInstance().getInitConfig();
        if (initConfig!=null){
            if (initConfig.isFastRealName){
                llRealOr.setVisibility(View.VISIBLE);
                llAlpverify.setVisibility(View.VISIBLE);
            }
            if (initConfig.isDiamondGift){
                llDiamondGift.setVisibility(View.VISIBLE);
                llDiamondGift2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logEvent("sdk_idverified_show");
        logFirstEvent("sdk_idverified_show_first");
        boolean isLandscape = ScreenOrientationUtil.isLandscape(getContext());
        // In landscape getDialog is expected to be non-null; ColorDrawable(0) is fully
        // transparent, so only the inflated layout's own background shows.
        if (isLandscape) {
            Dialog dialog = getDialog();
            dialog.getWindow().getAttributes();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }
    private void initEvent() {
        btnBackSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the presenter marks back as invalid, the button switches account and closes
                // every activity; otherwise it reports the back click and finishes this screen.
                if (presenter.isKeycodeBackInvalid) {
                    presenter.switchAccount();
                    closeAllActivity();
                } else {
                    presenter.onClickBack();
                    finish();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed values are kept in fields because onApplySuccess forwards them
                // later; the presenter also receives sourceType.
                realName = etInputRealName.getText().trim();
                idNumber = etInputIdentityNumber.getNationalCode().trim();
                presenter.realNameVerify(realName, idNumber,sourceType);
            }
        });
        llCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivityUt.openCustormer(getActivity(), true);
            }
        });
        etInputRealName.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text counts, including spaces alone, because trimming happens only
                // when confirm is pressed.
                if (s.length() > 0) {
                    hasRealName = true;
                } else {
                    hasRealName = false;
                }
                updateBtnConfirmState();
            }
        });
        // The link requested here comes back through the onAliLink view callback.
        llAlpverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAlipaylLink();
                logEvent("sdk_idverified_zfb");
                logFirstEvent("sdk_idverified_zfb_first");
            }
        });
        etInputRealName.setEditFocusClickListener(new GlobalEditText.OnEditFocusClickListener() {
            @Override
            public void onFocusClick() {
            }
        });
        etInputIdentityNumber.setEditClickListener(new NationaIdentificatEditText.OnEditClickListener() {
            @Override
            public void onEditClick() {
            }
        });
    }

    private void updateBtnConfirmState() {
        hasIdNumber = true;
        btnConfirm.setEnabled(hasRealName && hasIdNumber);
    }

    @Override
    public void onRealNameError() {
        ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_real_verify_error_name"));
    }

    @Override
    public void onIdError() {
        ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_real_verify_error_id"));
    }

    @Override
    public void onShowSwitchButton() {
        btnBackSwitch.setBackgroundResource(resourceID.drawable("xt_love_switch_account_icon"));

    }

    @Override
    public Activity getViewContext() {
        return getActivity();
    }

    @Override
    public void onVerifySuccess() {
        finish();
    }

    /**
     * Forwards the trimmed name and ID to CrustFragmentActivity with page code 19, under the same
     * "realName" and "idNumber" keys that SendMobileFragment reads.
     */
    @Override
    public void onApplySuccess() {
        Intent intent = new Intent();
        intent.putExtra("realName", realName);
        intent.putExtra("idNumber", idNumber);
        CrustFragmentActivity.startCrustActivity(getActivity(), 19, intent);
    }

    @Override
    public void onAliLink(String link) {
        // For example, sourceType 1 (ACCOUNT_LOGIN) yields "realVerify1", and 2 (USER_CENTER)
        // keeps "realVerify2".
        String typeName = "realVerify2";
        if (sourceType == ACCOUNT_LOGIN) {
            typeName = "realVerify1";
        }
        ApiMiddle.getInstance().startRealVerify(getActivity(), link, typeName, new IRealNameVerifyCallback() {
            @Override
            public void onResult(int resultStatus, String result, Bundle extras) {
                XHHDLogger.getInstance().d(String.format("结果码: %s\n结果信息: %s\n结果数据: %s", resultStatus, result, SdkTools.bundleToString(extras)));
                // Only status 9000 with a non-empty "auth_code" extra reaches the presenter; every
                // other result is logged and then dropped.
                if (resultStatus == 9000) {
                    if (extras != null) {
                        String authCode = extras.getString("auth_code");
                        if (!TextUtils.isEmpty(authCode)) {
                            presenter.onAlipayRealName(authCode, sourceType);
                        }
                    }
                }
            }
        });
    }

    /**
     * Unregisters both activity keys. When back was not marked invalid and the screen came from
     * account login, it delivers the cached login type and current user to the login callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SdkActivityManager.getInstance().deleteCancellationActivity("CancellationRealName");
        SdkActivityManager.getInstance().deleteCancellationActivity("RealNameVerify");
        if (!presenter.isKeycodeBackInvalid){
            if ( sourceType == ACCOUNT_LOGIN) {
                XoCore.getInstance().onLoginCallback(DataCenter.getInstance().getEnumTypeCache(), DataCenter.getInstance().getCurrUserBean());
            }
        }
    }

    /**
     * Reads the presenter flag at call time, so it must not be queried before onViewCreated has
     * created the presenter.
     */
    private IKeyDownListener listener = new IKeyDownListener() {
        @Override
        public boolean isKeyDown() {
            return presenter.isKeycodeBackInvalid;
        }
    };

    public IKeyDownListener getKeyDownListener() {
        return listener;
    }
}
