// Plain stand-in for the Chuanglan (Shanyan) carrier one-key login SDK: the look of the auth page. The
// stand-in draws no page, so the builder keeps only what its answers use, the agreement box's starting
// state; the other settings are taken and not kept.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

public class ShanYanUIConfig {
    private final boolean privacyState;

    private ShanYanUIConfig(Builder builder) {
        this.privacyState = builder.privacyState;
    }

    public boolean isPrivacyState() {
        return privacyState;
    }

    public static class Builder {
        private boolean privacyState;

        public Builder setPrivacyState(boolean checked) {
            this.privacyState = checked;
            return this;
        }

        /**
         * The custom view and its click listener are dropped, so the listener is never called
         * here, while the real SDK adds the view to its auth page and calls the listener when the
         * view is tapped.
         */
        public Builder addCustomView(View view, boolean finishOnClick, boolean isNav, ShanYanCustomInterface listener) {
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }

        public Builder setAuthBGImgPath(Drawable d) { return this; }
        public Builder setLogoImgPath(Drawable d) { return this; }
        public Builder setLogBtnImgPath(Drawable d) { return this; }
        public Builder setCheckedImgPath(Drawable d) { return this; }
        public Builder setUncheckedImgPath(Drawable d) { return this; }

        public Builder setStatusBarHidden(boolean b) { return this; }
        public Builder setAuthNavHidden(boolean b) { return this; }
        public Builder setNumberBold(boolean b) { return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean b) { return this; }
        public Builder setPrivacyGravityHorizontalCenter(boolean b) { return this; }
        public Builder setNavReturnImgHidden(boolean b) { return this; }
        public Builder setVirtualKeyTransparent(boolean b) { return this; }
        public Builder setCheckBoxHidden(boolean b) { return this; }

        public Builder setLogoWidth(int v) { return this; }
        public Builder setLogoHeight(int v) { return this; }
        public Builder setLogoOffsetY(int v) { return this; }
        public Builder setNumFieldOffsetY(int v) { return this; }
        public Builder setNumberSize(int v) { return this; }
        public Builder setNumberColor(int v) { return this; }
        public Builder setLogBtnWidth(int v) { return this; }
        public Builder setLogBtnHeight(int v) { return this; }
        public Builder setLogBtnOffsetY(int v) { return this; }
        public Builder setLogBtnTextSize(int v) { return this; }
        public Builder setPrivacyOffsetY(int v) { return this; }
        public Builder setPrivacyTextSize(int v) { return this; }
        public Builder setPrivacyWidth(int v) { return this; }
        public Builder setPrivacyOffsetX(int v) { return this; }
        public Builder setPrivacyOffsetBottomY(int v) { return this; }
        public Builder setSloganOffsetBottomY(int v) { return this; }
        public Builder setSloganOffsetY(int v) { return this; }
        public Builder setSloganTextSize(int v) { return this; }
        public Builder setSloganTextColor(int v) { return this; }

        public Builder setLogBtnText(String text) { return this; }
        public Builder setCheckBoxWH(int w, int h) { return this; }
        public Builder setcheckBoxOffsetXY(int x, int y) { return this; }
        public Builder setCheckBoxMargin(int l, int t, int r, int b) { return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setPrivacyText(String a, String b, String c, String d, String e) { return this; }
        /**
         * The custom toast is not kept, so nothing is shown for an unchecked agreement box,
         * whereas the real SDK shows this toast when login is tapped with the box unchecked.
         */
        public Builder setPrivacyCustomToast(Toast toast) { return this; }
        public Builder setDialogTheme(boolean isDialog, int width, int height, int x, int y, boolean isBottom) { return this; }
    }
}
