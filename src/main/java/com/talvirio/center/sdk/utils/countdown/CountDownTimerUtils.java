/*
 * Runs a countdown on a TextView held only through a weak reference, so each callback returns
 * early once the view is gone. While ticking, the view is disabled and shows the remaining whole
 * seconds; when finished, or stopped through cancelTimer, it shows the finish text and is enabled
 * again.
 */
package com.talvirio.center.sdk.utils.countdown;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.talvirio.center.sdk.utils.ResourcePluginUtils;
import com.talvirio.common.utils.StringUtil;

import java.lang.ref.WeakReference;

public class CountDownTimerUtils extends CountDownTimer {
    private final WeakReference<TextView> mTextView;      //按钮
    private String finistText;
    /**
     * False until onFinish runs, and reset to false on every tick.
     */
    private boolean isFinish=false;

    public CountDownTimerUtils(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = new
                WeakReference<>(button);

        // The color comes from a fixed hex string and can be replaced later through setTextColor.
        button.setTextColor(Color.parseColor("#ff7b14"));

    }

    public void setTextColor(String color) {
        TextView mButton = mTextView.get();
        if (mButton == null) {
            return;
        }
        mButton.setTextColor(Color.parseColor(color));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        isFinish=false;
        TextView mButton = mTextView.get();
        if (mButton == null) {
            return;
        }
        mButton.setEnabled(false);
        // Integer division drops the remainder: 59999 ms left shows "59s".
        mButton.setText(millisUntilFinished / 1000 + "s");
    }


    public void setFinistText(String text) {
        this.finistText = text;
    }

    @Override
    public void onFinish() {
        isFinish=true;
        TextView mButton = mTextView.get();
        if (mButton == null) {
            return;
        }
        if (StringUtil.isStringEmpty(finistText)) {
            // When no finish text was set, the label comes from a string resource looked up by
            // name.
            mButton.setText(ResourcePluginUtils.getValueStringByResId(mButton.getContext(), "xt_love_get_verification_code"));
        } else {
            mButton.setText(finistText);

        }
        mButton.setEnabled(true);
        mButton.setClickable(true);
    }

    public boolean isFinished(){
       return isFinish;
    }

    public void cancelTimer() {
        cancel();
        // CountDownTimer.cancel does not call onFinish, so it is called here to restore the label,
        // re-enable the view and set isFinish.
        onFinish();
    }
}
