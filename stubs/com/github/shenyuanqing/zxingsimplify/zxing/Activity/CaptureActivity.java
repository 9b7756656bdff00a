// Stand-in for the camera QR scanner screen (zxingsimplify CaptureActivity): there is no camera here, so the
// screen only says so; a tap closes it.
package com.github.shenyuanqing.zxingsimplify.zxing.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("扫一扫\n此设备没有可用的摄像头，无法扫码。\n点击返回");
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.BLACK);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(text);
    }
}
