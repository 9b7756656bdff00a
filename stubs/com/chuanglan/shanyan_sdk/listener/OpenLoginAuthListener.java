// Plain stand-in for the Chuanglan (Shanyan) carrier one-key login SDK: no carrier service here.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
