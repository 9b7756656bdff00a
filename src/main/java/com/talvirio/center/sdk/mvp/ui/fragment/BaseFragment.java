/*
 * Base dialog fragment that wraps each subclass page in a shared scrollable shell with a logo and
 * title, a back button, an agreement checkbox with clickable user-agreement and privacy links, and
 * a customer-service link. onCreateView inflates the shell, sizes it for landscape pages, and
 * inflates the layout named by getLayoutResName() into fl_base_shell. onViewCreated then finds the
 * shell views and wires them. Subclasses use the hide and set helpers afterward. The checkbox
 * state is stored through Ut under "center_agree_privacy" and restored on each view creation. In
 * landscape, onResume resizes the dialog window from DataCenter's dimensions.
 */
package com.talvirio.center.sdk.mvp.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.listener.IreceptionDeskListener;
import com.talvirio.center.sdk.mvp.ui.common.GlobalEditText;
import com.talvirio.center.sdk.mvp.ui.common.WebActivityUt;
import com.talvirio.center.sdk.mvp.ui.fragment.center.CancellationReasonFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.ExamineCancellationFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.IdverifiedCodeFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.OriginalChangePasswordFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.PhoneManageFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.VerificationCodeFragment;
import com.talvirio.center.sdk.utils.ResourcePluginUtils;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.common.Ut;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;

public abstract class BaseFragment extends BaseSdkFragment {
    private LinearLayout llLogo;
    private LinearLayout llAgreement;
    private CheckBox cbAgreement;
    private TextView tvPolicy;
    private LinearLayout llContactCustomerService;
    private FrameLayout flBack;
    private TextView tvTitle;
    private LinearLayout llLogoTitle;
    /**
     * 后台时间
     */
    private long after;
    /**
     * 前台时间
     */
    private long former;
    private String tickClickType;
    private ImageView ivBackDelete;
    protected ScrollView scrollView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape pages get a dialog style looked up by name; portrait keeps the default style.
        if (ScreenOrientationUtil.isLandscape(getContext())) {
            setStyle(STYLE_NORMAL, ResourcePluginUtils.getStyleId(getContext(), "MyDialogFragmentStyle"));
        }
    }

    public abstract String getLayoutResName();

    public abstract String getTitleResName();

    public boolean isOverScroll() {
        return false;
    }

    private final ClickableSpan userSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            WebActivityUt.openUserAgreement(getActivity());
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            setBrandTextColor(ds);
        }
    };


    private final ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            WebActivityUt.openPrivacyAgreement(getActivity());
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            setBrandTextColor(ds);
        }
    };

    /**
     * Pixel height divided by density, rounded; for example, 1080 px at density 3.0 gives 360 dp.
     */
    private int getScreenHeightDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float heightPixels = displayMetrics.heightPixels;
        float densityDpi = displayMetrics.density;
        return Math.round(heightPixels / densityDpi);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // baseView must be assigned before any getView call, because BaseSdkFragment.getView
        // searches it; resourceID must already be set through setResourceID.
        baseView = inflater.inflate(resourceID.layout("xt_love_activity_base_scrollview"), null);
        scrollView = getView("nsv_base_scroll");
        FrameLayout mFrameLayoutShell = getView("fl_base_shell");
        LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams) mFrameLayoutShell.getLayoutParams();
        if (ScreenOrientationUtil.isLandscape(getContext())) {
            if (this instanceof CancellationReasonFragment || this instanceof IdverifiedCodeFragment || this instanceof ExamineCancellationFragment ) {
                Log.d("game", "onCreateView..: ");
                // The shell fills the screen height minus 70 dp; for example, 360 dp gives 290 dp,
                // which is 870 px at density 3.0.
                int height = getScreenHeightDp();
                int viewHeight = height - 70;
                float scale = getResources().getDisplayMetrics().density;
                int heightPx = (int)(viewHeight * scale);
                layoutParams.height = heightPx;
            } else if (this instanceof VerificationCodeFragment || this instanceof PhoneManageFragment || this instanceof OriginalChangePasswordFragment) {
                WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
                float scale = getResources().getDisplayMetrics().density;

                // Fixed shell heights in dp: 178 by default, 195 for
                // OriginalChangePasswordFragment and 185 for PhoneManageFragment; at density 2.0
                // these are 356, 390 and 370 px.
                int heightPx =(int)(178*scale);
                if (this instanceof OriginalChangePasswordFragment) {
                    heightPx = (int)(195*scale);
                } else if (this instanceof PhoneManageFragment) {
                    heightPx = (int)(185*scale);
                }
                layoutParams.height = heightPx;
            }
        }

        mFrameLayoutShell.setLayoutParams(layoutParams);
        // Attaches the subclass layout as a child of the shell frame.
        View.inflate(getActivity(), resourceID.layout(getLayoutResName()), mFrameLayoutShell);
        // Landscape dialogs ignore outside touches, get a transparent background, and do not
        // resize for the soft keyboard.
        if (ScreenOrientationUtil.isLandscape(getContext()) && getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            baseView.setBackgroundDrawable(new ColorDrawable(0));
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        return baseView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initBaseView must run first because initBaseData uses the fields it assigns.
        initBaseView();
        initBaseData();
    }

    private void initBaseView() {
        llLogoTitle = getView("fl_base_logo_title");
        flBack = getView("fl_base_back");
        llContactCustomerService = getView("ll_base_contact_customer_service");
        cbAgreement = getView("cb_base_agreement");
        tvTitle = getView("tv_base_title");
        llAgreement = getView("ll_base_agreement");
        llLogo = getView("ll_base_logo");
        ivBackDelete = getView("iv_base_back_delete");
        tvPolicy = getView("tv_base_user_privacy_policy");
        if (scrollView != null) {
            // Starts each page scrolled to the top.
            scrollView.smoothScrollTo(0, 0);
        }
    }

    private void initBaseData() {
        llContactCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivityUt.openCustormer(getActivity(), true);
            }
        });
        if (!StringUtil.isStringEmpty(getTitleResName())) {
            tvTitle.setText(resourceID.stringValue(getTitleResName()));
        }
        if (!DataCenter.getInstance().isShowXyLogo()) {
            hideLogo();
        }
        cbAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the checkbox state on every click, so onAgreePrivacy restores it on the
                // next page; tracking events are logged only when it becomes checked.
                Ut.setBoolParam(getActivity(), "center_agree_privacy", isCheckedAgreement());
                if (isCheckedAgreement()) {
                    logEvent("sdk_agreement_check");
                    logFirstEvent("sdk_agreement_check_first");
                }
            }
        });
        if (!DataCenter.getInstance().isShowCustomer()) {
            hideCustomerService();
        }
        // onPolicy turns the policy text into links, then onAgreePrivacy applies the saved
        // checkbox state.
        onPolicy();
        onAgreePrivacy();
    }

    private void onPolicy() {
        CharSequence content = tvPolicy.getText();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // The user-agreement link covers characters 9 to 15 and the privacy link 16 to 22; the
        // policy text must be at least 22 characters long or setSpan throws.
        spannableStringBuilder.setSpan(userSpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacySpan, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        //修复spannableStringBuilder被点击后背景会变色的问题
        tvPolicy.setHighlightColor(0);
        tvPolicy.setText(spannableStringBuilder);
    }

    private void setBrandTextColor(@NonNull TextPaint ds) {
        // Both links are drawn in this fixed color with no underline.
        ds.setColor(Color.parseColor("#ff7b14"));
        ds.setUnderlineText(false);
    }

    /**
     * Registers a foreground and background listener on DataCenter that clears the given fields
     * when the app returns after at least 300,000 ms (5 minutes) in the background; because after
     * starts at 0, the first foreground callback with no earlier background callback also clears
     * them.
     */
    protected void setReceptionDesk(GlobalEditText... edits) {
        DataCenter.getInstance().setIreceptionDeskListener(new IreceptionDeskListener() {
            @Override
            public void onDesk(boolean flag) {
                if (flag) {
                    former = System.currentTimeMillis();
                    if ((former - after) >= 300 * 1000) {
                        XHHDLogger.getInstance().d("在后台大过5分钟了");
                        if (edits != null) {
                            for (GlobalEditText edit : edits) {
                                edit.setText("");
                            }
                        }
                    } else {
                        XHHDLogger.getInstance().d("在后台小过5分钟了");
                    }
                } else {
                    after = System.currentTimeMillis();
                }
            }
        });
    }

    @Override
    protected String getRootLayoutViewId() {
        // Returns no root view id in landscape, and "rl_base_page" otherwise.
        if (DataCenter.getInstance().isLandscape(getActivity())) {
            return null;
        }
        return "rl_base_page";
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ScreenOrientationUtil.isLandscape(getContext()) && getDialog() != null) {
            final ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
            float scale = getResources().getDisplayMetrics().density;
            // DataCenter's windowWidth and windowHeight are in dp; for example, 360 at density 2.0
            // gives 720 px.
            int width = (int) (DataCenter.getInstance().windowWidth * scale);
            int height = (int) (DataCenter.getInstance().windowHeight * scale);
            params.width = width;
            params.height = height;
            getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        }
    }

    public void onAgreePrivacy() {
        boolean agreePrivacy = Ut.getBoolParam(getActivity(), "center_agree_privacy", false);
        cbAgreement.setChecked(agreePrivacy);
    }

    public void hideLogo() {
        llLogo.setVisibility(View.GONE);
    }

    public void hideCustomerService() {
        // INVISIBLE keeps the link's space in the layout, unlike hideLogo and hideAgreement, which
        // use GONE.
        llContactCustomerService.setVisibility(View.INVISIBLE);
    }

    public void hideAgreement() {
        llAgreement.setVisibility(View.GONE);
    }

    protected boolean isCheckedAgreement() {
        return cbAgreement.isChecked();
    }

    public void setDeleteView() {
        ivBackDelete.setImageResource(resourceID.drawable("xt_love_icon_expand_delete"));
    }

    /**
     * 判断是否同意用户使用协议和隐私政策
     * @return boolean true - 同意  false - 不同意
     */
    public boolean isAgreePrivacyAgreement() {
        boolean result = true;
        if (!isCheckedAgreement()) {
            result = false;
            // Shows a toast asking the user to accept the terms before returning false.
            ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_agree_terms_service"));
        }
        return result;
    }

    public void hideButtonBack() {
        flBack.setVisibility(View.INVISIBLE);
    }

    public void setBackButtonOnClickListener(View.OnClickListener onClickListener) {
        flBack.setOnClickListener(onClickListener);
    }

    public void setShellMarginTop() {
        // Despite the name, sets a 22 dp bottom margin on the logo and title block; its parent
        // must be a RelativeLayout or the cast fails.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llLogoTitle.getLayoutParams();
        layoutParams.bottomMargin = dip2px(22f);
        llLogoTitle.setLayoutParams(layoutParams);
    }

    public void hideLogoTitleVisibility() {
        llLogoTitle.setVisibility(View.GONE);
    }

    protected int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; 22 dp at density 2.75 is 60.5, which becomes 61
        // px.
        return (int) (dpValue * scale + 0.5f);
    }

}
