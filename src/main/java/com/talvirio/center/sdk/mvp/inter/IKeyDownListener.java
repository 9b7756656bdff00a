/*
 * A single check that lets a screen decide whether the back key is consumed.
 */
package com.talvirio.center.sdk.mvp.inter;

/**
 * 返回键监听, 返回true时拦截返回键
 */
public interface IKeyDownListener {
    boolean isKeyDown();
}
