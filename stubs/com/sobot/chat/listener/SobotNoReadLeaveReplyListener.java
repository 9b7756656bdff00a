// Plain stand-in for the Sobot customer-service chat SDK (com.sobot.chat): no chat service here.
package com.sobot.chat.listener;

import com.sobot.chat.api.model.SobotLeaveReplyModel;

import java.util.List;

public interface SobotNoReadLeaveReplyListener {
    void onNoReadLeaveReplyListener(List<SobotLeaveReplyModel> sobotLeaveReplyModelList);
}
