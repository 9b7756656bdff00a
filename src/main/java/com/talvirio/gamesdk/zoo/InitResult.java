/*
 * Immutable pair of an init flag and a message. TomatoGameProcessListener wraps the two-argument
 * init callback into one of these.
 */
package com.talvirio.gamesdk.zoo;

/**
 * 初始化结果
 */
public class InitResult {
    private final boolean isInit;
    private final String message;

    public InitResult(boolean isInit, String message) {
        this.isInit = isInit;
        this.message = message;
    }

    public boolean isInit() {
        return isInit;
    }

    public String getMessage() {
        return message;
    }
}
