// Plain stand-in for the Chuanglan (Shanyan) carrier one-key login SDK: no carrier service here.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
