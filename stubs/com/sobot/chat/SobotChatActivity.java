// Plain stand-in for the Sobot customer-service chat SDK: the screen that its chat, service centre and
// leave-a-message calls open. It says what was opened and for whom (nick, partner id); there is no chat
// service behind it. The back key closes it.
package com.sobot.chat;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class SobotChatActivity extends Activity {
    static final String EXTRA_TITLE = "sobot_title";
    static final String EXTRA_NICK = "sobot_user_nick";
    static final String EXTRA_PARTNER_ID = "sobot_partnerid";

    private static int showing;

    static boolean isShowing() {
        return showing > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String nick = getIntent().getStringExtra(EXTRA_NICK);
        String partnerId = getIntent().getStringExtra(EXTRA_PARTNER_ID);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_TITLE)
                + "\n玩家：" + (TextUtils.isEmpty(nick) ? "未设置" : nick)
                + "\n用户ID：" + (TextUtils.isEmpty(partnerId) ? "未设置" : partnerId)
                + "\n客服服务暂不可用");
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        setContentView(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showing++;
    }

    @Override
    protected void onPause() {
        super.onPause();
        showing--;
    }
}
