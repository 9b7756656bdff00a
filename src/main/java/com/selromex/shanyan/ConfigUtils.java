/*
 * Builds the one-key login page settings for the ShanYan SDK. getConfigA returns a full-screen
 * page, while getConfigDialogTomato and getConfigF return dialog-style pages, each from a fresh
 * ShanYanUIConfig.Builder. Each builder loads images by resource name through getDrawableId, reads
 * agreement URLs and flags from paramMap, and attaches custom views made by the private helpers
 * below. Clicks on those views go to the IShanyanListener, either as onShanyanResult codes (101
 * for phone or other login, 104 for account login, 105 for WeChat) or as onContactCustomService.
 * Nothing is kept between calls; each public method creates its own views and drawables from the
 * given Context.
 */
package com.selromex.shanyan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.talvirio.plugin_framework.callback.IShanyanListener;

import java.util.HashMap;

/**
 *  shanyan_demo_bg
 *  shanyan_portrait_login_icon
 *  shanyan_portrait_login_button
 *  shanyan_demo_check_image
 *  shanyan_demo_uncheck_image
 *
 */

public class ConfigUtils {



    /**
     * Builds the full-screen page. paramMap must be non-null because it is read with get. isWechat
     * switches the bottom area between a row of three icon buttons and a pair of text links.
     * isShowLogo controls whether a logo is shown and, with isDalmetroSdk, which privacy wording
     * is used.
     */
    public static ShanYanUIConfig getConfigA(final Context context, boolean isWechat, boolean isShowLogo, boolean isDalmetroSdk,
                                             HashMap<String, String> paramMap, final IShanyanListener shanyanListener){
        // getDrawableId returns 0 when no drawable with that name exists in the app package, and
        // getDrawable then throws Resources.NotFoundException, so every image named in this method
        // has to ship with the app.
        Drawable mAuthBackgroundImg = context.getResources().getDrawable(getDrawableId(context, "shanyan_demo_bg"));
        int mScreenHeightDp = AbScreenUtils.getScreenHeight(context, true);//dp
        // The String overload of getLogoDrawable is chosen here, so the same logo image is used
        // whatever isDalmetroSdk is, and the result is null when isShowLogo is false.
        Drawable mCustomLogo = getLogoDrawable(context, isShowLogo,"shanyan_portrait_login_icon");
        Drawable mLoginBtn = getLoginButton(context, "shanyan_portrait_login_button");
        Drawable mCheckedImg = context.getResources().getDrawable(getDrawableId(context, "shanyan_demo_check_image"));
        Drawable mUncheckedImg = context.getResources().getDrawable(getDrawableId(context, "shanyan_demo_uncheck_image"));

        int mLogBtnWidth = AbScreenUtils.getScreenWidth(context,true) - 80;
        // This link is built up front but is attached only in the non-WeChat branch further down.
        TextView tvOtherLoginPortrait = makeTvOtherLoginPortrait(context);
        String privacyText = getPrivacyText(isShowLogo, isDalmetroSdk);

        ImageView ivBack = getLeftBackViewFull(context);
        TextView tvRight = getRightTvFull(context);


        // An absent key gives a null URL, which is passed to setAppPrivacyOne or setAppPrivacyTwo
        // as it is.
        String userAgreementUrl = paramMap.get("user_agreement_url");
        String privacyPolicyUrl = paramMap.get("privacy_policy_url");
        // Boolean.parseBoolean returns true only for "true" in any letter case. A missing key
        // gives null and so false, which leaves the agreement box unticked when the page opens.
        boolean currIsAgreeSelected = Boolean.parseBoolean(paramMap.get("is_agreep_rivacy"));
        //默认没有SP_IS_CALL_HIDDEN
        boolean isCallHidden = false;
        // When the key is absent, isCallHidden keeps its false default and the back view is added
        // below.
        if(paramMap.containsKey("is_call_hidden")){
            isCallHidden = Boolean.parseBoolean(paramMap.get("is_call_hidden"));
        }


        //自定义不勾选协议提示框
        Toast toast = Toast.makeText(context, "请同意用户协议和隐私政策", Toast.LENGTH_SHORT);
        // Gravity is set on the same instance that setPrivacyCustomToast receives below, so that
        // prompt shows in the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);


        // The offsets set below form one vertical stack. The logo is at 130, the number at 223 and
        // the 60-high login button from 274 to 334. The custom views run from 330 down to the icon
        // row ending at 410, and the privacy text is at 435. Moving one element may therefore
        // require shifting the others.
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        builder.setAuthBGImgPath(mAuthBackgroundImg)
                .setStatusBarHidden(false)
                .setAuthNavHidden(true);

        builder.setLogoWidth(213)
                .setLogoHeight(31)
                .setLogoOffsetY(130)
                .setLogoImgPath(mCustomLogo);

        //号码栏(手机号码）控件
        builder.setNumFieldOffsetY(223)
                .setNumberSize(20)
                .setNumberBold(false)
                .setNumberColor(Color.parseColor("#333130"));

        //登录按钮
        builder.setLogBtnImgPath(mLoginBtn)
                .setLogBtnWidth(340)
                .setLogBtnHeight(60)
                .setLogBtnOffsetY(274)
                .setLogBtnTextSize(18)
                .setLogBtnText("");

        //自定义check_box图片
        builder.setCheckedImgPath(mCheckedImg)
                .setUncheckedImgPath(mUncheckedImg)
                .setCheckBoxWH(22, 22)
                .setcheckBoxOffsetXY(16, 3)
                .setCheckBoxMargin(0, 0, 0, 0);

        //隐私栏
        builder.setPrivacyOffsetY(435)
                .setPrivacyTextSize(12)
                .setAppPrivacyColor(Color.parseColor("#666462"), Color.parseColor("#ff7b14"))
                .setAppPrivacyOne("用户协议", userAgreementUrl)
                .setAppPrivacyTwo("隐私政策", privacyPolicyUrl)
                .setPrivacyText("同意", "、", "、", "", privacyText)
                .setPrivacyWidth(340)
                .setPrivacyOffsetX(25)
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyState(currIsAgreeSelected)
                //协议栏不选中时点击登录按钮的自定义toast
                .setPrivacyCustomToast(toast)
                .setPrivacyGravityHorizontalCenter(false);


        //新增自定义控件
        if(isCallHidden){
            // In this branch no back view is added, and the SDK's own return image is hidden as
            // well.
            builder.setNavReturnImgHidden(true);
            builder.setVirtualKeyTransparent(true);
        }else{
            // The back view's click handler does nothing but log.
            builder.addCustomView(ivBack,true,false,new ShanYanCustomInterface() {
                @Override
                public void onClick(Context context, View view) {
                    Log.i("GsdkShanyan", "自动销毁授权页");
                }
            } );
        }
        // The contact view is added whether or not calls are hidden. Its click calls
        // shanyanListener.onContactCustomService on the captured listener, which is not checked
        // for null.
        builder.addCustomView(tvRight, false, false, new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {
                Log.i("GsdkShanyan", "联系客服");
                shanyanListener.onContactCustomService();
            }
        } );

        if(isWechat){
            // This label is added with a null callback, so tapping it triggers nothing from this
            // code.
            builder.addCustomView(makeTvLogin(context), false, false,null);
            builder.addCustomView(getWxLogin(context), false, false, new ShanYanCustomInterface() {
                @Override
                public void onClick(Context context, View view) {
                    Log.i("GsdkShanyan", "微信登录");
                    // The SDK's live privacy checkbox is read at click time rather than
                    // currIsAgreeSelected, so the user's latest tick counts. This is the only
                    // handler in this file that checks agreement before reporting. Code 105 is
                    // sent only when the box is ticked; otherwise a toast is shown using the
                    // click's context.
                    CheckBox privacyCheckBox = OneKeyLoginManager.getInstance().getPrivacyCheckBox();
                    if(privacyCheckBox.isChecked()){
                        shanyanListener.onShanyanResult(105,false,"","点击微信登录");
                    }else{
                        Toast.makeText(context, "请同意用户协议和隐私政策。", Toast.LENGTH_SHORT ).show();
                    }
                }
            });
            // Phone login reports 101, the same code makeShanYanCustomCallback uses for other
            // login, so the listener can tell the two apart only by the message string.
            builder.addCustomView(getMobileLogin(context), true, false, new ShanYanCustomInterface() {
                @Override
                public void onClick(Context context, View view) {
                    Log.i("GsdkShanyan", "手机登录");
                    shanyanListener.onShanyanResult(101,false,"","点击手机登录");
                }
            });
            // Account login reports 104, the same code as the account text link in the non-WeChat
            // branch.
            builder.addCustomView(getAccountLogin(context), true, false, new ShanYanCustomInterface() {
                @Override
                public void onClick(Context context, View view) {
                    Log.i("GsdkShanyan", "账号登录");
                    shanyanListener.onShanyanResult(104,false,"","点击账号登录");
                }
            });
        }else{
            //自定义其他登录按钮
            builder.addCustomView(tvOtherLoginPortrait, true, false, makeShanYanCustomCallback(shanyanListener));
            // This link is right-aligned at a top margin of 340 dp, the same top margin as the
            // centred link from makeTvOtherLoginPortrait, so the two sit on one row.
            builder.addCustomView(makeTvAccountLogin(context, 340,"#666462"), true, false, new ShanYanCustomInterface() {
                @Override
                public void onClick(Context context, View view) {
                    shanyanListener.onShanyanResult(104,false,"","点击账号登录");
                }
            });
        }


        //品牌栏
        builder.setSloganOffsetBottomY(21)
                .setSloganTextSize(12)
                .setSloganTextColor(Color.parseColor("#999693"));

        return builder.build();
    }

    /**
     * Dialog version of getConfigA without the WeChat branch. It has one other-login link and the
     * same back-view and contact-view handling. isShowLogo decides the logo and the privacy
     * wording, while isDalmetroSdk changes only the wording.
     */
    public static ShanYanUIConfig getConfigDialogTomato(Context context, boolean isShowLogo, boolean isDalmetroSdk,
                                                        HashMap<String, String> paramMap, final IShanyanListener shanyanListener){
        // The dialog uses the rounded-corner background image rather than the full-screen one.
        Drawable mAuthBackgroundImg = context.getResources().getDrawable(getDrawableId(context,  "shanyan_tomato_bg_corner"));
        Drawable mCustomLogo = getLogoDrawable(context, isShowLogo,"shanyan_portrait_login_icon");
        Drawable mLoginBtnBg = getLoginButton(context, "shanyan_portrait_login_button");
        Drawable mCheckedImg = context.getResources().getDrawable(getDrawableId(context, "shanyan_demo_check_image"));
        Drawable mUncheckedImg = context.getResources().getDrawable(getDrawableId(context, "shanyan_demo_uncheck_image"));
        String privacyText = getPrivacyText(isShowLogo, isDalmetroSdk);
        // The dialog's back control is an ImageView wrapped in a padded LinearLayout, unlike the
        // bare ImageView on the full-screen page.
        LinearLayout ivBack = getLeftBackDialog(context);
        TextView tvRight = getRightTvDialog(context);


        String userAgreementUrl = paramMap.get("user_agreement_url");
        String privacyPolicyUrl = paramMap.get("privacy_policy_url");
        boolean currIsAgreeSelected = Boolean.parseBoolean(paramMap.get("is_agreep_rivacy"));
        boolean isCallHidden = false;
        if(paramMap.containsKey("is_call_hidden")){
            isCallHidden = Boolean.parseBoolean(paramMap.get("is_call_hidden"));
        }


        //自定义不勾选协议提示框
        Toast toast = Toast.makeText(context, "请同意用户协议和隐私政策", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);


        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        // The dialog is the screen width minus 30 wide and 300 high. If getScreenWidth(context,
        // true) returns 360, the dialog is 330 wide.
        builder.setAuthBGImgPath(mAuthBackgroundImg)
                .setStatusBarHidden(false)
                .setAuthNavHidden(true)
                .setDialogTheme(true, AbScreenUtils.getScreenWidth(context,true) - 30, 300, 0, 0,false );

        // The offsets below are inside the 300-high dialog. The logo is at 20, the number at 80
        // and the 60-high button from 120 to 180. The other-login link is placed at 180, exactly
        // where the button ends.
        builder.setLogoWidth(130)
                .setLogoHeight(27)
                .setLogoOffsetY(20)
                .setLogoImgPath(mCustomLogo);

        //号码栏(手机号码）控件
        builder.setNumFieldOffsetY(80)
                .setNumberSize(20)
                .setNumberBold(false)
                .setNumberColor(Color.parseColor("#333130"));

        //登录按钮
        builder.setLogBtnImgPath(mLoginBtnBg)
                .setLogBtnWidth(300)
                .setLogBtnHeight(60)
                .setLogBtnOffsetY(120)
                .setLogBtnTextSize(18)
                .setLogBtnText("");

        //自定义check_box图片
        builder.setCheckedImgPath(mCheckedImg)
                .setUncheckedImgPath(mUncheckedImg)
                .setCheckBoxWH(22, 22)
                .setcheckBoxOffsetXY(16, 3)
                .setCheckBoxMargin(0, 0, 0, 0);

        //隐私栏
        builder.setPrivacyOffsetY(220)
                .setPrivacyTextSize(11)
                .setAppPrivacyColor(Color.parseColor("#666462"), Color.parseColor("#ff7b14"))
                .setAppPrivacyOne("用户协议", userAgreementUrl)
                .setAppPrivacyTwo("隐私政策", privacyPolicyUrl)
                .setPrivacyText("同意", "、", "、", "", privacyText)
                .setPrivacyWidth(340)
                .setPrivacyOffsetX(20)
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyState(currIsAgreeSelected)

                //协议栏不选中时点击登录按钮的自定义toast
                .setPrivacyCustomToast(toast)
                .setPrivacyGravityHorizontalCenter(false)
                .setPrivacyOffsetBottomY(10);



        //自定义其他登录按钮
        builder.addCustomView(makeTvOtherLogin(context, 180), true, false, makeShanYanCustomCallback(shanyanListener));

        //新增自定义控件
        if(isCallHidden){
            // As on the full-screen page, hiding calls skips the back view and hides the SDK's
            // return image.
            builder.setNavReturnImgHidden(true);
            builder.setVirtualKeyTransparent(true);
        }else{
            builder.addCustomView(ivBack,true,false,new ShanYanCustomInterface() {
                @Override
                public void onClick(Context context, View view) {
                    Log.i("GsdkShanyan", "自动销毁授权页");
                }
            } );
        }
        // The contact view is added in both branches and forwards its click to
        // onContactCustomService.
        builder.addCustomView(tvRight, false, false, new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {
                Log.i("GsdkShanyan", "联系客服");
                shanyanListener.onContactCustomService();
            }
        } );


        //品牌栏
        builder.setSloganOffsetBottomY(21)
                .setSloganTextSize(12)
                .setSloganTextColor(Color.parseColor("#999693"));




        return builder.build();
    }

    /**
     * A second dialog layout that reads only the two URL keys from paramMap. It does not look at
     * is_call_hidden or the agreement flag, hides the checkbox, adds no back view or contact view,
     * and has a single custom view for other login.
     */
    public static ShanYanUIConfig getConfigF(Context context, boolean isShowLogo, boolean isDalmetroSdk,
                                             HashMap<String, String> paramMap, final IShanyanListener shanyanListener){
        Drawable mCustomLogo = null;
        // Same choice as getLogoDrawable(context, isShowLogo, isDalmetroSdk), written inline; the
        // logo stays null when it is hidden.
        if(isShowLogo){
            if(isDalmetroSdk){
                mCustomLogo = context.getResources().getDrawable(getDrawableId(context, "logo_icon_dalmetro"));
            }else{
                mCustomLogo = context.getResources().getDrawable(getDrawableId(context, "logo_icon_tomato"));
            }

        }

        Drawable mLoginBt = null;
        // The button image is chosen by isDalmetroSdk, the same choice getLoginButton(Context,
        // boolean) makes.
        if(isDalmetroSdk){
            mLoginBt = context.getResources().getDrawable(getDrawableId(context, "dalmetro_button_blue_state_normal"));
        }else{
            mLoginBt = context.getResources().getDrawable(getDrawableId(context, "button_blue_state_normal"));
        }

        String privacyText = getPrivacyText(isShowLogo, isDalmetroSdk);

        String userAgreementUrl = paramMap.get("user_agreement_url");
        String privacyPolicyUrl = paramMap.get("privacy_policy_url");



        // A plain white background is used in place of the themed images of the other two layouts.
        Drawable mAuthBackgroundImg = context.getResources().getDrawable(getDrawableId(context, "layout_white_background"));

        // The dialog is the screen width minus 60 wide and 340 high, and the login button is the
        // screen width minus 150 wide. A screen width of 360 gives a 300-wide dialog and a
        // 210-wide button. The button runs from 160 to 205, so the other-login link from
        // makeBtnOtherLogin at 220 sits just below it.
        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, AbScreenUtils.getScreenWidth(context, true) - 60, 340, 0, 0, false)

                .setAuthBGImgPath(mAuthBackgroundImg)
                .setAuthNavHidden(true)

                .setLogoImgPath(mCustomLogo)
                .setLogoOffsetY(10)
                .setLogoWidth(160)


                .setNumFieldOffsetY(90)
                .setNumberBold(true)
                .setNumberSize(25)

                .setSloganOffsetY(130)
                .setSloganTextSize(12)

                .setLogBtnOffsetY(160)
                .setLogBtnWidth(AbScreenUtils.getScreenWidth(context, true) - 150)
                .setLogBtnHeight(45)
                .setLogBtnText("本机号码一键登录").setLogBtnTextSize(18)
                .setLogBtnImgPath(mLoginBt)

                .addCustomView(makeBtnOtherLogin(context), true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(final Context context, View view) {
                        // Reports code 101 with the same message as makeShanYanCustomCallback.
                        shanyanListener.onShanyanResult(101,false,"","点击其他登录");
                    }
                })

                .setCheckBoxHidden(true)




                .setPrivacyOffsetX(20)
                .setPrivacyOffsetBottomY(20)
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyTextSize(12)
                .setAppPrivacyColor(Color.parseColor("#919095"), Color.parseColor("#628ECD"))
                .setAppPrivacyOne("用户协议", userAgreementUrl)
                .setPrivacyText("同意", "和", "和", "", privacyText)

                .build();
    }

    /**
     * Shared handler for the other-login links of getConfigA and getConfigDialogTomato. Each call
     * returns a new instance that captures the given listener and always reports code 101 with the
     * fixed message.
     */
    private static ShanYanCustomInterface makeShanYanCustomCallback(final IShanyanListener shanyanListener){
        return new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {
                shanyanListener.onShanyanResult(101,false,"","点击其他登录");
            }
        };
    }
    /**
     *  微信登录
     * @return
     */
    private static ImageView getWxLogin(Context context) {
        ImageView ivWxicon = new ImageView(context);
        RelativeLayout.LayoutParams wxiconParams = new RelativeLayout.LayoutParams(
                AbScreenUtils.dp2px(context, 40), AbScreenUtils.dp2px(context, 40));
        // The three 40 dp icons share the 370 dp top margin and form one row. This one is 70 dp
        // from the left edge, the phone icon is centred and the account icon is 70 dp from the
        // right edge.
        wxiconParams.setMargins(AbScreenUtils.dp2px(context, 70), AbScreenUtils.dp2px(context, 370), 0, 0);
        wxiconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ivWxicon.setLayoutParams(wxiconParams);
        ivWxicon.setScaleType(ImageView.ScaleType.FIT_XY);
        ivWxicon.setImageResource(getDrawableId(context, "xt_shanyan_wx_login"));
        return ivWxicon;
    }

    /**
     *  手机登录
     * @return
     */
    private static ImageView getMobileLogin(Context context) {
        ImageView ivmoicon = new ImageView(context);
        RelativeLayout.LayoutParams moiconParams = new RelativeLayout.LayoutParams(
                AbScreenUtils.dp2px(context, 40), AbScreenUtils.dp2px(context, 40));
        // Only the top margin is set; CENTER_HORIZONTAL handles the horizontal placement.
        moiconParams.setMargins(0, AbScreenUtils.dp2px(context, 370), 0, 0);
        moiconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivmoicon.setLayoutParams(moiconParams);
        ivmoicon.setScaleType(ImageView.ScaleType.FIT_XY);
        ivmoicon.setImageResource(getDrawableId(context, "xt_shanyan_mobile_login"));
        return ivmoicon;
    }

    /**
     *  账号登录
     * @return
     */
    private static ImageView getAccountLogin(Context context) {
        ImageView ivaccicon = new ImageView(context);
        RelativeLayout.LayoutParams acciconParams = new RelativeLayout.LayoutParams(
                AbScreenUtils.dp2px(context, 40), AbScreenUtils.dp2px(context, 40));
        // This mirrors the WeChat icon, with a 70 dp margin from the right edge instead of the
        // left.
        acciconParams.setMargins(0, AbScreenUtils.dp2px(context, 370), AbScreenUtils.dp2px(context, 70), 0);
        acciconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivaccicon.setLayoutParams(acciconParams);
        ivaccicon.setScaleType(ImageView.ScaleType.FIT_XY);
        ivaccicon.setImageResource(getDrawableId(context, "xt_shanyan_account_login"));
        return ivaccicon;
    }





    /**
     * 自动销毁授权页
     * @return
     */
    private static ImageView getLeftBackViewFull(Context context) {
        ImageView ivBack = new ImageView(context);
        // The image is set as the background, so it is stretched to fill the 28 dp square set just
        // below.
        ivBack.setBackground(context.getResources().getDrawable(getDrawableId(context, "shanyan_left_black_bg")));
        RelativeLayout.LayoutParams psLayoutParams = new RelativeLayout.LayoutParams(
                AbScreenUtils.dp2px(context, 28), AbScreenUtils.dp2px(context, 28));
        // Places the back icon 10 dp from the left and 20 dp from the top of the full-screen page.
        psLayoutParams.setMargins(AbScreenUtils.dp2px(context, 10), AbScreenUtils.dp2px(context, 20), 0, 0);
        psLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ivBack.setLayoutParams(psLayoutParams);
        return ivBack;
    }

    private static LinearLayout getLeftBackDialog(Context context) {
        // The dialog variant uses a 10 dp left margin and a 2 dp top margin for the inner icon.
        return getLeftImageView(context, 10, 2);
    }

    /**
     * Builds the same 28 dp icon as getLeftBackViewFull but returns a WRAP_CONTENT LinearLayout
     * holding it. That outer layout is the view the caller attaches, so its padded area, larger
     * than the icon, is what receives the click.
     */
    private static LinearLayout getLeftImageView(Context context, int left, int top) {
        ImageView ivBack = new ImageView(context);
        ivBack.setBackground(context.getResources().getDrawable(getDrawableId(context, "shanyan_left_black_bg")));
        RelativeLayout.LayoutParams psLayoutParams = new RelativeLayout.LayoutParams(
                AbScreenUtils.dp2px(context, 28), AbScreenUtils.dp2px(context, 28));
        psLayoutParams.setMargins(AbScreenUtils.dp2px(context, left), AbScreenUtils.dp2px(context, top), 0, 0);
        // This alignment rule belongs to RelativeLayout and is not used by the LinearLayout parent
        // the icon is added to.
        psLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ivBack.setLayoutParams(psLayoutParams);

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setPadding takes raw pixels, so unlike the dp margins this padding does not scale with
        // screen density.
        linearLayout.setPadding(10,20,20,20);
        linearLayout.setLayoutParams(llLayoutParams);
        linearLayout.addView(ivBack);
        return linearLayout;
    }


    /**
     * 联系客服
     * @return
     */
    private static TextView getRightTvFull(Context context) {
        // Full-screen contact label at a top margin of 25 dp and a right margin of 32 dp, with the
        // icon shown.
        return makeRightTextViewFull(context,25, 32,true);
    }

    private static TextView getRightTvDialog(Context context) {
        // Dialog contact label at a top margin of 12 dp and a right margin of 16 dp, with no icon
        // and no underline.
        return makeRightTextView(context,12, 16, false,false);
    }

    /**
     * Orange 14 sp label pinned to the parent's right edge, with the given top and right margins
     * in dp.
     */
    private static TextView makeRightTextView(Context context, int top, int right, boolean isShowIcon, boolean isShowUnderLine) {
        TextView tvRight = new TextView(context);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvRight.setTextColor(Color.parseColor("#ff7b14"));
        tvRight.setText("联系客服");
        if(isShowUnderLine){
            tvRight.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.UNDERLINE_TEXT_FLAG);
        }

        Drawable drawable = context.getResources().getDrawable(getDrawableId(context, "shanyan_icon_custom_image"));
        // setCompoundDrawables uses the drawable's own bounds, so without these bounds the icon
        // would not have the intended 16 dp size. The drawable is loaded and sized even when
        // isShowIcon is false.
        drawable.setBounds(0, 0, AbScreenUtils.dp2px(context,16), AbScreenUtils.dp2px(context,16));
        if(isShowIcon){
            tvRight.setCompoundDrawables(drawable,null,null,null);
        }
        RelativeLayout.LayoutParams psLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        psLayoutParams.setMargins(0, AbScreenUtils.dp2px(context, top), AbScreenUtils.dp2px(context, right), 0);
        psLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvRight.setLayoutParams(psLayoutParams);
        return tvRight;
    }

    private static TextView makeRightTextViewFull(Context context, int top, int right, boolean isShowIcon) {
        TextView tvRight = new TextView(context);
        // The one-argument setTextSize also uses sp, so this matches the explicit 14 sp of
        // makeRightTextView.
        tvRight.setTextSize(14);
        tvRight.setTextColor(Color.parseColor("#3E3E3E"));
        tvRight.setText("联系客服");


        Drawable drawable = context.getResources().getDrawable(getDrawableId(context, "shanyan_icon_custom_image"));
        // Here the icon is 14 dp square, with a 5 dp gap to the text when it is shown.
        drawable.setBounds(0, 0, AbScreenUtils.dp2px(context,14), AbScreenUtils.dp2px(context,14));
        if(isShowIcon){
            tvRight.setCompoundDrawables(drawable,null,null,null);
            tvRight.setCompoundDrawablePadding(AbScreenUtils.dp2px(context, 5));
        }

        RelativeLayout.LayoutParams psLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        psLayoutParams.setMargins(0, AbScreenUtils.dp2px(context, top), AbScreenUtils.dp2px(context, right), 0);
        psLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvRight.setLayoutParams(psLayoutParams);
        return tvRight;
    }



    /**
     * 隐私栏内容
     * @param isShowLogo
     * @param isDalmetroSdk
     * @return
     */
    private static String getPrivacyText(boolean isShowLogo, boolean isDalmetroSdk) {
        // This wording is used whenever the logo is hidden. isDalmetroSdk picks the wording only
        // when isShowLogo is true.
        String privacyText = "并授权此游戏获取本机号码";
        if(isShowLogo){
            if(isDalmetroSdk){
                privacyText = "并授权星河互娱获取本机号码";
            }else{
                privacyText = "并授权晨光工坊获取本机号码";
            }
        }
        return privacyText;
    }





    /**
     * 登录按钮
     * @param context
     * @param isDalmetroSdk
     * @return
     */
    private static Drawable getLoginButton(Context context, boolean isDalmetroSdk) {
        // Picks between two named button images by isDalmetroSdk. getConfigF makes the same choice
        // inline.
        Drawable mLoginBt = null;
        if(isDalmetroSdk){
            mLoginBt = context.getResources().getDrawable(getDrawableId(context, "dalmetro_button_blue_state_normal"));
        }else{
            mLoginBt = context.getResources().getDrawable(getDrawableId(context, "button_blue_state_normal"));
        }
        return mLoginBt;
    }

    private static Drawable getLoginButton(Context context, String imgName) {
        // Loads the named drawable directly; this is the overload getConfigA and
        // getConfigDialogTomato use.
        return context.getResources().getDrawable(getDrawableId(context, imgName));
    }



    /**
     * Logo图片
     * @param context
     * @param isShowLogo
     * @param isDalmetroSdk
     * @return
     */
    private static Drawable getLogoDrawable(Context context, boolean isShowLogo, boolean isDalmetroSdk) {
        // Chooses only the image name and leaves the show check to the String overload, so the
        // result is null when isShowLogo is false, whatever isDalmetroSdk is.
        Drawable customLogo = null;
        if(isDalmetroSdk){
            customLogo = getLogoDrawable(context, isShowLogo, "logo_icon_dalmetro");
        }else{
            customLogo = getLogoDrawable(context, isShowLogo, "logo_icon_tomato");
        }
        return customLogo;
    }

    private static Drawable getLogoDrawable(Context context, boolean isShowLogo, String imgName) {
        Drawable customLogo = null;
        // Nothing is loaded when the logo is hidden, and callers pass the null on to
        // setLogoImgPath.
        if(isShowLogo){
            customLogo = context.getResources().getDrawable(getDrawableId(context, imgName));
        }
        return customLogo;
    }


    private static TextView makeTvOtherLoginPortrait(Context context){
        // Portrait link at a top margin of 340 dp in the darker #666462 grey.
        return makeTvOtherLogin(context, 340, "#666462");
    }

    /**
     * 其他登录方式
     * @return
     */
    private static TextView makeTvOtherLogin(Context context, int top) {
        // Uses the default lighter grey. getConfigDialogTomato calls this with 180, and
        // makeBtnOtherLogin calls it with 220.
        return makeTvOtherLogin(context, top, "#777777");
    }

    private static TextView makeTvOtherLogin(Context context, int top, String otherTextColor) {
        TextView tvOtherLogin = new TextView(context);
        tvOtherLogin.setText("其它账号登录");
        tvOtherLogin.setTextColor(Color.parseColor(otherTextColor));
        tvOtherLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        // The 20 here is raw pixels, while the top margin below goes through dp2px.
        tvOtherLogin.setPadding(0, 20, 0, 0);


        RelativeLayout.LayoutParams otherLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The 32 dp left margin is set together with the CENTER_HORIZONTAL rule on the next line.
        otherLayoutParams.setMargins(AbScreenUtils.dp2px(context, 32), AbScreenUtils.dp2px(context, top), 0, 0);
        otherLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvOtherLogin.setLayoutParams(otherLayoutParams);
        return tvOtherLogin;
    }
    /**
     * 账号登录
     * @return
     */
    private static TextView makeTvAccountLogin(Context context, int top, String otherTextColor) {
        TextView tvOtherLogin = new TextView(context);
        tvOtherLogin.setText("账号登录");
        tvOtherLogin.setTextColor(Color.parseColor(otherTextColor));
        tvOtherLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        tvOtherLogin.setPadding(0, 20, 0, 0);


        RelativeLayout.LayoutParams otherLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The link is pinned to the right edge with a 32 dp right margin, matching the left margin
        // of the other-login link on the same row.
        otherLayoutParams.setMargins(0, AbScreenUtils.dp2px(context, top), AbScreenUtils.dp2px(context, 32), 0);
        otherLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvOtherLogin.setLayoutParams(otherLayoutParams);
        return tvOtherLogin;
    }


    /**
     * 其他登录方式
     * @return
     */
    private static TextView makeTvLogin(Context context) {
        TextView tvOtherLogin = new TextView(context);
        tvOtherLogin.setText("其他登录方式");
        tvOtherLogin.setTextColor(Color.parseColor("#666462"));
        tvOtherLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        tvOtherLogin.setPadding(0, 20, 0, 0);


        RelativeLayout.LayoutParams otherLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // A 12 sp heading at a top margin of 330 dp, placed above the icon row at 370 dp on the
        // WeChat layout.
        otherLayoutParams.setMargins(0, AbScreenUtils.dp2px(context, 330), 0, 0);
        otherLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvOtherLogin.setLayoutParams(otherLayoutParams);
        return tvOtherLogin;
    }



    private static TextView makeBtnOtherLogin(Context context) {
        // Other-login link for getConfigF at a top margin of 220 dp, below that dialog's login
        // button.
        return makeTvOtherLogin(context, 220);
    }


    private static int getId(Context context, String idName) {
        // Looks up an "id" resource by name in the app's package the same way getDrawableId does;
        // getIdentifier returns 0 when the name is absent.
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String drawableName) {
        // The drawable is looked up by name at run time, so renaming an image resource breaks the
        // lookup with no compile-time error. getIdentifier returns 0 for an unknown name.
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }
}
