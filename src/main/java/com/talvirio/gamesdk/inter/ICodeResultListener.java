/*
 * Callback fired by the activation-code dialog once the server accepts the entered code.
 */
package com.talvirio.gamesdk.inter;

/**
 * 激活码校验通过
 */
public interface ICodeResultListener {

    void onSuccess();
}
