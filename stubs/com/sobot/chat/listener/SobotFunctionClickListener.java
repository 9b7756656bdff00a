// Plain stand-in for the Sobot customer-service chat SDK (com.sobot.chat): no chat service here.
package com.sobot.chat.listener;

import android.content.Context;

public interface SobotFunctionClickListener {
    void onClickFunction(Context context, SobotFunctionType functionType);
}
