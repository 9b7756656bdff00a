// Plain stand-in for the Sobot customer-service chat SDK (com.sobot.chat): no chat service here.
package com.sobot.chat.api.apiUtils;

public class SobotBaseUrl {
    private static String apiHost;

    public static void setApi_Host(String host) {
        apiHost = host;
    }
}
