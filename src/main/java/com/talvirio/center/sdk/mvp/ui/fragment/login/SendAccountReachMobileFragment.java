/*
 * Phone-binding screen: the user enters an 11-digit mobile number, requests an SMS code through
 * the code field's send button, and types the 6-digit code. The code is then submitted with the
 * password held in DataCenter through a SendMobilePresenter. Text watchers enable the submit
 * button only when both lengths match exactly. Entering the sixth code digit with a valid-length
 * number submits automatically. On success, all SDK activities are closed and the presenter is
 * told to run its merge callback.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.mvp.inter.ISendAccountReachMobile;
import com.talvirio.center.sdk.mvp.presenter.SendMobilePresenter;
import com.talvirio.center.sdk.mvp.ui.common.GlobalEditText;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.utils.ValidateUtils;

/**
 * @desc 信息提交界面
 */
public class SendAccountReachMobileFragment extends BaseFragment implements ISendAccountReachMobile.View {
    private GlobalEditText etPhoneNumber;
    private GlobalEditText etVerificationCode;
    private Button btnSendMobile;
    private SendMobilePresenter presenter;
    public static final String PASSWORD = "password";

    public static SendAccountReachMobileFragment newInstance() {
        return new SendAccountReachMobileFragment();
    }

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_send_account_reach_mobile";
    }

    @Override
    public String getTitleResName() {
        return "xt_love_fillin_mobile";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created before initData because the listeners wired there call it.
        presenter = new SendMobilePresenter(this);
        initView();
        initData();
    }

    private void initView() {
        etPhoneNumber = getView("et_send_mobile_phone_number");
        etVerificationCode = getView("et_send_mobile_verification_code");
        btnSendMobile = getView("btn_send_mobile");
    }

    @Override
    public boolean isOverScroll() {
        return true;
    }

    private void initData() {
        // The number field is limited to 11 digits and the code field to 6; the enable checks
        // below depend on those exact lengths.
        etPhoneNumber.setNumber(11);
        etVerificationCode.setNumber(6);
        btnSendMobile.setText(resourceID.stringValue("xt_love_send_sms"));
        etPhoneNumber.setHint(resourceID.string("xt_love_input_phone_umber"));
        etVerificationCode.setHint(resourceID.string("xt_love_input_verification_code"));
        etVerificationCode.setVerificationCodeFrame(new GlobalEditText.OnClickCodeListener() {
            @Override
            public boolean onCheckAndGetCode() {
                // Returns false without requesting a code when the number fails
                // ValidateUtils.checkMobile; true means a code was requested and focus moved to
                // the code field.
                if (!ValidateUtils.checkMobile(getPhoneNumber())) {
                    ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_input_correct_phone_umber"));
                    return false;
                }
                presenter.onSendCode();
                etVerificationCode.onEtRequestFocus();
                return true;
            }
        });

        btnSendMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is read from DataCenter, not from this screen's fields.
                presenter.doSendMobile(DataCenter.getInstance().getPassword());
            }
        });

        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etPhoneNumber.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Length checks only; format validation of the number happens when a code is
                // requested.
                if (s.toString().length() == 11 && etVerificationCode.getText().length() == 6) {
                    btnSendMobile.setEnabled(true);
                } else
                    btnSendMobile.setEnabled(false);
            }
        });

        etVerificationCode.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Reaching 6 code digits with an 11-digit number submits immediately, so the
                // button is not needed in that case.
                if (s.toString().length() == 6 && getPhoneNumber().length() == 11) {
                    btnSendMobile.setEnabled(true);
                    presenter.doSendMobile(DataCenter.getInstance().getPassword());
                } else
                    btnSendMobile.setEnabled(false);
            }
        });
        hideAgreement();
    }

    @Override
    public String getPhoneNumber() {
        return etPhoneNumber.getText();
    }

    @Override
    public String getCode() {
        return etVerificationCode.getText();
    }

    @Override
    public void onSendSuccess() {
        ShowUt.makeToast(getActivity(),"发送短信成功");
        // All activities are closed before the presenter's merge callback runs.
        closeAllActivity();
        presenter.onCallbackMerge();
    }

    @Override
    public void onSendonFailure() {

    }
}
