// Plain stand-in for the Sobot customer-service chat SDK (com.sobot.chat): no chat service here.
package com.sobot.chat.listener;

public enum SobotFunctionType {
    ZC_CloseChat,
    ZC_PhoneCustomerService
}
