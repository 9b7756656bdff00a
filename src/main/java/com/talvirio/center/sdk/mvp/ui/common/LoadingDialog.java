/*
 * Shows a loading dialog that the user cannot cancel, over the SDK's current top activity, with a
 * spinning image and an optional title; callers close it with dismiss.
 */
package com.talvirio.center.sdk.mvp.ui.common;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.center.sdk.dialog.BaseDialog;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.utils.ResourcePluginUtils;
import com.talvirio.common.utils.StringUtil;

public class LoadingDialog extends BaseDialog {

	private AnimationDrawable anim;

	public LoadingDialog(String title) {
		// The top activity from SdkActivityManager is the dialog's context, so one must be on top
		// when this runs.
		super(SdkActivityManager.getInstance().getTopActivity(), "xt_love_dialog_loading");
		
		// Neither outside taps nor the back key close it, so only dismiss does.
		this.setCanceledOnTouchOutside(false);
		//屏蔽手机的返回键
		this.setCancelable(false);
		TextView textViewTitle = findViewById(ResourcePluginUtils.getId(getContext(), "xt_love_tv_title"));
		ImageView imageViewloading = findViewById(ResourcePluginUtils.getId(getContext(), "xt_love_iv_loading"));
		
		RotateAnimation rotate  = new RotateAnimation(0f,360f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);//Animation.RELATIVE_TO_SELF：是针对自身而言
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
		rotate.setDuration(1500);//设置动画持续周期
		// -1 is Animation.INFINITE, so the image turns one full circle every 1500 ms for as long
		// as it is shown.
		rotate.setRepeatCount(-1);//设置重复次数
		rotate.setFillAfter(false);//动画执行完后是否停留在执行完的状态
		imageViewloading.setAnimation(rotate);
		// An empty title keeps the text from the layout.
		if(!StringUtil.isStringEmpty(title)) {
			textViewTitle.setText(title);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
