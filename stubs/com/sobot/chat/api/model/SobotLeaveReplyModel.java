// Plain stand-in for the Sobot customer-service chat SDK (com.sobot.chat): no chat service here.
// A reply to a left message; the stand-in has none to give.
package com.sobot.chat.api.model;

public class SobotLeaveReplyModel {
}
