/*
 * Deprecated account-cancellation step that asks for a phone number and passes realName and
 * idNumber from the host intent to CancellationSendMobilePresenter.onApplyCancellation. The back
 * button and Skip call it with true, and the send button calls it with false. The phone number
 * reaches the presenter through getMobile. The host activity is registered under
 * "CancellSendMobile" and removed in onDestroy, and the key-down listener always returns true.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.center;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import com.talvirio.center.sdk.mvp.inter.ICancellationSendMobile;
import com.talvirio.center.sdk.mvp.inter.IKeyDownListener;
import com.talvirio.center.sdk.mvp.presenter.CancellationSendMobilePresenter;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.mvp.ui.common.GlobalEditText;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;

/**
 * 注销发送短信
 */
@Deprecated
public class SendMobileFragment extends BaseFragment implements ICancellationSendMobile.View {

    /**
     * Intent extra keys; they match the keys RealNameVerifyFragment.onApplySuccess puts before
     * starting the next page.
     */
    public static final String IDNUMBER = "idNumber";
    public static final String REALNAME = "realName";

    private Button btnSendMobile;
    private GlobalEditText etMobile;
    private Button btnSkip;
    private CancellationSendMobilePresenter presenter;

    public static SendMobileFragment newInstance() {
        return new SendMobileFragment();
    }

    @Override
    public String getLayoutResName() {
        return "xt_love_fragment_send_mobile";
    }

    @Override
    public String getTitleResName() {
        return "xt_love_cancellation_account";
    }

    @Override
    public boolean isOverScroll() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new CancellationSendMobilePresenter(this);
        SdkActivityManager.getInstance().addKeyACT("CancellSendMobile", getActivity());
        initView();
        initData();
    }

    private void initView() {
        etMobile = getView("et_send_mobile_phone_mobile");
        btnSendMobile = getView("btn_confirm_send_mobile");
        btnSkip = getView("btn_send_mobile_skip");
    }

    private void initData() {
        // Read once when the view is created; if an extra is missing, null is passed unchanged to
        // every presenter call.
        final String realName = getActivity().getIntent().getStringExtra(REALNAME);
        final String idNumber = getActivity().getIntent().getStringExtra(IDNUMBER);
        etMobile.setHint(resourceID.string("xt_love_input_phone_umber"));
        etMobile.setNumber(11);
        etMobile.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only at exactly 11 characters of untrimmed text; for example, 10
                // or 12 characters leave it disabled.
                if (s.toString().length() == 11) {
                    btnSendMobile.setEnabled(true);
                } else {
                    btnSendMobile.setEnabled(false);
                }
            }
        });
        // The back button and Skip make the same call with true; only the send button passes
        // false.
        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onApplyCancellation(realName, idNumber, true);
            }
        });
        btnSendMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onApplyCancellation(realName, idNumber, false);
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onApplyCancellation(realName, idNumber, true);
            }
        });
        hideAgreement();
        hideCustomerService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SdkActivityManager.getInstance().deleteCancellationActivity("CancellSendMobile");
    }

    @Override
    public void onApplySuccess() {

    }

    /**
     * Returns the field's raw text, with no trimming or length check done here.
     */
    @Override
    public String getMobile() {
        return etMobile.getText();
    }

    /**
     * Always returns true, unlike RealNameVerifyFragment, whose listener follows the presenter's
     * flag.
     */
    private IKeyDownListener listener = new IKeyDownListener() {
        @Override
        public boolean isKeyDown() {
            return true;
        }
    };

    public IKeyDownListener getKeyDownListener() {
        return listener;
    }
}
