// Plain stand-in for the Sobot customer-service chat SDK (com.sobot.chat): no chat service here.
package com.sobot.chat.api.enumtype;

public enum SobotChatStatusMode {
    ZCServerConnectRobot,
    ZCServerConnectOffline,
    ZCServerConnectWaiting,
    ZCServerConnectArtificial
}
