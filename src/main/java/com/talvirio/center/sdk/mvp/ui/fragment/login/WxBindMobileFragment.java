/*
 * Collects an 11-digit mobile number and a 6-digit verification code, asks the presenter built in
 * onViewCreated to send the code and to bind the number, and keeps the bind button enabled only
 * while both fields hold exactly those lengths. The SOURCE_TYPE extra of the hosting activity's
 * intent is read once, before the listeners are wired, and decides whether the start-game button
 * shows and whether back finishes the screen or is hidden. The same value drives the key-down
 * listener. getMobile and getCode expose the typed text through the view interface the presenter
 * is given.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import com.talvirio.center.sdk.mvp.inter.IKeyDownListener;
import com.talvirio.center.sdk.mvp.inter.IWXBindMobile;
import com.talvirio.center.sdk.mvp.presenter.WxBindMobilePresenter;
import com.talvirio.center.sdk.mvp.ui.common.GlobalEditText;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.utils.ValidateUtils;

public class WxBindMobileFragment extends BaseFragment implements IWXBindMobile.View {


    /**
     * Intent extra key read in onViewCreated; when the extra is absent the source falls back to 0.
     */
    public static String TYPE = "SOURCE_TYPE";
    /**
     * The only source value with special handling: it hides the start-game button, makes back
     * finish the screen and makes the key-down listener return false.
     */
    public static int CPBIND = 1;


    public static WxBindMobileFragment newInstance() {
        return new WxBindMobileFragment();
    }

    private GlobalEditText etMobile;

    private GlobalEditText etVerificationCode;

    private Button btnBindMobile;

    private Button btnStartGame;

    private IWXBindMobile.Presenter presenter;

    private int source;//0 登录接口；1 cp传值接口


    @Override
    public String getLayoutResName() {
        return "xt_love_fragment_wx_bind_mobile";
    }

    @Override
    public String getTitleResName() {
        return "xt_love_bind_mobile";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter receives this fragment as its view before any click listener can call it.
        presenter = new WxBindMobilePresenter(this);
        // Must be read before initData, because both its visibility branch and the key-down
        // listener depend on source.
        source = getActivity().getIntent().getIntExtra(TYPE, 0);
        // initView fills the view fields that initData dereferences, so these two calls cannot be
        // swapped.
        initView();
        initData();
    }

    private void initView() {
        etMobile = getView("et_wx_bind_mobile_number");
        etVerificationCode = getView("et_wx_bind_mobile_verification_code");
        btnBindMobile = getView("btn_wx_bind_mobile");
        btnStartGame = getView("btn_wx_start_game");
    }


    private void initData() {
        etMobile.setHint(resourceID.string("xt_love_input_phone_umber"));
        etVerificationCode.setHint(resourceID.string("xt_love_input_verification_code"));
        // These limits match the lengths the two text watchers below test for, 11 and 6.
        etMobile.setNumber(11);
        etVerificationCode.setNumber(6);

        etVerificationCode.setVerificationCodeFrame(new GlobalEditText.OnClickCodeListener() {
            @Override
            public boolean onCheckAndGetCode() {
                // An invalid number shows a toast and returns false, so no code request reaches
                // the presenter. True is returned only after the send is requested and focus moves
                // to the code field.
                if (!ValidateUtils.checkMobile(getMobile())) {
                    ShowUt.makeToast(getActivity(),
                            resourceID.stringValue("xt_love_input_correct_phone_umber"));
                    return false;
                }
                presenter.onSendCode();
                etVerificationCode.onEtRequestFocus();
                return true;
            }

        });
        hideAgreement();
        btnBindMobile.setText(resourceID.stringValue("xt_love_bind_mobile"));
        btnBindMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source value read at creation goes to the presenter with every bind request.
                presenter.onBindMobile(source);
            }
        });

        btnStartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onStartGame();
            }
        });

        etMobile.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher checks its own text and the other field, because either field can
                // be typed last. For example, with 11 digits already in the mobile field, the code
                // field's watcher enables the button at its sixth character and disables it again
                // if one is deleted.
                if (s.toString().length() == 11 && etVerificationCode.getText().length() == 6) {
                    btnBindMobile.setEnabled(true);
                } else {
                    btnBindMobile.setEnabled(false);
                }
            }
        });
        etVerificationCode.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 6 && getMobile().length() == 11) {
                    btnBindMobile.setEnabled(true);
                } else {
                    btnBindMobile.setEnabled(false);
                }


            }
        });
        // Only the CPBIND source keeps a back button, wired to finish this screen. Every other
        // source hides back and leaves the start-game button visible.
        if (source == CPBIND) {
            btnStartGame.setVisibility(View.GONE);
            setBackButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            hideButtonBack();
        }
    }


    @Override
    public String getMobile() {
        return etMobile.getText();
    }


    @Override
    public String getCode() {
        return etVerificationCode.getText();
    }

    @Override
    public void onSendCodeFailure() {
    }

    @Override
    public void onSendCodeSuccess() {
        ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_verification_code_send_success"));
    }

    @Override
    public void onBindSuccess() {
        // A successful bind closes all activities through the base fragment, not only this screen.
        closeAllActivity();
    }


    /**
     * isKeyDown reads source at call time: false for CPBIND, true otherwise, including before
     * onViewCreated has run, when source is still 0.
     */
    private IKeyDownListener listener = new IKeyDownListener() {
        @Override
        public boolean isKeyDown() {
            return source != CPBIND;
        }

    };

    public IKeyDownListener getKeyDownListener() {
        return listener;
    }
}
