// Plain stand-in for the Sobot customer-service chat SDK (com.sobot.chat): no chat service here.
package com.sobot.chat.listener;

import com.sobot.chat.api.enumtype.SobotChatStatusMode;

public interface SobotChatStatusListener {
    void onChatStatusListener(SobotChatStatusMode chatStatusMode);
}
