/*
 * A ScrollView that, on ACTION_DOWN, passes the event to its own onTouchEvent but declines to
 * intercept, so child views still receive the press. All other actions use ScrollView's normal
 * interception.
 */
package com.talvirio.center.sdk.mvp.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NestingScrollView extends ScrollView {
    public NestingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestingScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 按下时自身先处理，但不拦截，事件继续传给子 view
                onTouchEvent(e);
                return false;
        }
        return super.onInterceptTouchEvent(e);
    }
}
