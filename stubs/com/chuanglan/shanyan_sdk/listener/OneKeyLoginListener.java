// Plain stand-in for the Chuanglan (Shanyan) carrier one-key login SDK: no carrier service here.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
