/*
 * Runs inside a dialog and lets the user bind a phone number, or replace one already bound, by
 * talking to a PhoneManagePresenter and reacting to its callbacks. getTitleResName reads the bound
 * state and sets the static flags isChangePhone and isBindLayout, and initView then shows the
 * verify-old-phone layout or the bind layout from isBindLayout. In the change flow, confirm sends
 * the old-phone code to verifyOldPhone and keeps it in offCode. The presenter answers with
 * toBindPhonePage, and confirm then passes the new number, its code and offCode to bindPhone.
 * bindPhoneSuccess closes the fragment.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.center;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.mvp.inter.IPhoneManage;
import com.talvirio.center.sdk.mvp.presenter.PhoneManagePresenter;
import com.talvirio.center.sdk.mvp.ui.common.GlobalEditText;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.utils.ValidateUtils;

public class PhoneManageFragment extends BaseFragment implements IPhoneManage.View{

    public static final int FAST_GAME = 1;
    public static final int USER_CENTER = 2;
    public static final String SOURCE_TYPE = "source_type";
    private PhoneManagePresenter presenter;

    private TextView tvShowOldPhone;
    private GlobalEditText etInputOldPhoneCode;//旧手机校验码
    private GlobalEditText etInputNewPhone;//新手机号
    private GlobalEditText etInputNewPhoneCode;//新手机校验码
    private Button btnConfirm;//主要功能按钮
    /**
     * Code typed for the old phone; it is kept after the switch to the bind layout so bindPhone
     * can send it, and is set to "" for a first-time bind.
     */
    private String offCode;
    private View llVerifyOldPhoneLayout;
    private View llBindPhoneLayout;

    /**
     * Static, so the flag is shared by all instances and outlives any one fragment;
     * getTitleResName overwrites it from the current bound state.
     */
    private static boolean isChangePhone = false;//是否可更换手机 true可更换，false不可更换
    /**
     * True while the bind layout is shown; the confirm button reads it to choose between verifying
     * the old phone and binding the new one.
     */
    private static boolean isBindLayout = false;

    public static PhoneManageFragment newInstance(){
        return new PhoneManageFragment();
    }

    @Override
    public String getLayoutResName() {
        return "xt_love_activity_user_phone_manage";
    }

    /**
     * Besides picking the title, this sets both flags: a bound mobile starts the change flow on
     * the verify layout, and an unbound one goes straight to the bind layout.
     */
    @Override
    public String getTitleResName() {
        if (DataCenter.getInstance().isBindMobile()){
            isChangePhone = true;
            isBindLayout = false;
            return "xt_love_change_phone";
        }else {
            isBindLayout = true;
            isChangePhone = false;
            return "xt_love_bind_phone";
        }
    }

    @Override
    public boolean isOverScroll() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ScreenOrientationUtil.isLandscape(getContext())) {
            Window window = getDialog().getWindow();
            ViewGroup.LayoutParams attributes = window.getAttributes();
            // 横屏时按保存的窗口尺寸重新设置对话框大小
            float density = getResources().getDisplayMetrics().density;
            // The saved sizes are scaled by screen density to get pixels, e.g. 360 at density 2.0
            // gives 720, and the int cast drops any fraction.
            int width = (int) (DataCenter.getInstance().windowWidth * density);
            int height = (int) (DataCenter.getInstance().windowHeight * density);
            attributes.width = width;
            attributes.height = height;

            // getAttributes returns WindowManager.LayoutParams, so the cast back is valid; the new
            // size only takes effect once it is passed to setAttributes.
            window.setAttributes((WindowManager.LayoutParams) attributes);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

            // In landscape this stops the soft keyboard from covering the dialog with a
            // full-screen editor.
            etInputOldPhoneCode.mEditTextGlobal.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            etInputNewPhone.mEditTextGlobal.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            etInputNewPhoneCode.mEditTextGlobal.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initEvent, because initEvent may request a code from it
        // at once.
        this.presenter = new PhoneManagePresenter(this);
        initView();
        initEvent();
    }

    private void initView() {
        llVerifyOldPhoneLayout = getView("ll_verify_old_phone_layout");
        llBindPhoneLayout = getView("ll_bind_phone_layout");

        tvShowOldPhone = getView("tv_show_old_phone");
        etInputOldPhoneCode = getView("et_input_old_phone_code");
        etInputNewPhone = getView("et_input_new_phone");
        etInputNewPhone.setNumber(11);
        etInputNewPhoneCode = getView("et_input_new_phone_code");
        btnConfirm = getView("btn_confirm");

        if(isBindLayout){
            showBindLayout();
        }else{
            showVerifyLayout();
            initVerifyData();
        }

        // Runs in both modes, so all three fields get hints even when their layout is hidden.
        initBindData();

        hideAgreement();
    }

    private void initVerifyData() {
        //已绑定手机：用xxx手机接收验证码
        String tip = String.format(resourceID.stringValue("xt_love_verified_phone_tip"), DataCenter.getInstance().getMoblie());
        SpannableStringBuilder builder  = new SpannableStringBuilder(tip);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff7b14"));  //颜色
        // Colors characters 5 through 15 of the formatted tip; setSpan throws if the tip is
        // shorter than 16 characters.
        builder.setSpan(colorSpan, 5, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvShowOldPhone.setText(builder);
    }

    private void initBindData() {
        etInputOldPhoneCode.setHint(resourceID.string("xt_love_input_verification_code"));

        etInputNewPhone.setHint(resourceID.string("xt_love_input_new_phone_umber"));
        etInputNewPhoneCode.setHint(resourceID.string("xt_love_input_verification_code"));
    }

    private void showBindLayout() {
        isBindLayout = true;
        llVerifyOldPhoneLayout.setVisibility(View.GONE);
        llBindPhoneLayout.setVisibility(View.VISIBLE);

        // Confirm stays disabled until a code field reaches 6 characters through
        // updateBtnConfirmState.
        btnConfirm.setEnabled(false);
        btnConfirm.setText(resourceID.stringValue("xt_love_text_confirm"));
    }

    private void showVerifyLayout() {
        isBindLayout = false;
        llVerifyOldPhoneLayout.setVisibility(View.VISIBLE);
        llBindPhoneLayout.setVisibility(View.GONE);

        // Unlike showBindLayout, this leaves the button's enabled state as it was.
        btnConfirm.setText(resourceID.stringValue("xt_love_next_text"));
    }

    private void initEvent() {

        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells the presenter about the cancel before closing.
                presenter.onBindPhoneCancel();
                finish();
            }
        });

        etInputOldPhoneCode.setVerificationCodeFrame(new GlobalEditText.OnClickCodeListener() {
            @Override
            public boolean onCheckAndGetCode() {
                //获取原手机的验证码
                presenter.sendCodeToBindPhone();
                // The return value reports whether a request was made; the new-phone listener
                // returns false when the number fails validation.
                return true;
            }
        });

        // With a bound mobile, a code is sent to it as soon as events are wired, without waiting
        // for a tap.
        if(DataCenter.getInstance().isBindMobile()){
            //已绑定手机：获取原手机的验证码
            presenter.sendCodeToBindPhone();
        }

        etInputNewPhoneCode.setVerificationCodeFrame(new GlobalEditText.OnClickCodeListener() {
            @Override
            public boolean onCheckAndGetCode() {
                //获取新手机的验证码
                if(!checkPhone(etInputNewPhone)){
                    return false;
                }
                String newPhoneString = etInputNewPhone.getText().trim();
                presenter.sendCodeToPhone(newPhoneString);
                return true;
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isBindLayout){
                    //绑定新手机
                    if(!checkPhone(etInputNewPhone)){
                        return;
                    }
                    if(!isChangePhone){
                        //非更换手机时 传空
                        offCode = "";
                    }
                    presenter.bindPhone(etInputNewPhone.getText().trim(), etInputNewPhoneCode.getText().trim(), offCode);
                }else{
                    //验证原手机
                    offCode = etInputOldPhoneCode.getText().trim();
                    presenter.verifyOldPhone(offCode);
                }
            }
        });

        // Both code fields call the same check, so the field edited last decides the button state;
        // e.g. six characters in the old-code field enable confirm.
        etInputOldPhoneCode.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateBtnConfirmState(charSequence);
            }
        });

        etInputNewPhoneCode.addTextChangedListener(new GlobalEditText.onTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateBtnConfirmState(charSequence);
            }
        });

    }

    private boolean checkPhone(GlobalEditText etPhone){
        boolean result = true;
        // A failed check shows a toast, and callers stop before contacting the presenter.
        if(!ValidateUtils.checkMobile(etPhone.getText().trim())){
            ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_input_correct_phone_umber"));
            result = false;
        }
        return result;
    }

    private void updateBtnConfirmState(CharSequence charSequence) {
        // The button is enabled at exactly 6 characters; 5 or 7 disable it.
        if(charSequence.length() == 6){
            btnConfirm.setEnabled(true);
        }else{
            btnConfirm.setEnabled(false);
        }
    }

    @Override
    public Activity getViewContext() {
        return getActivity();
    }

    @Override
    public void bindPhoneSuccess() {
        finish();
    }

    @Override
    public void toBindPhonePage() {
        // Called by the presenter once the old phone is verified, switching confirm to binding
        // mode.
        showBindLayout();
    }
}
