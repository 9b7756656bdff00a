/*
 * Finds the current process name, from Application on Android 9 and later or by reflection on
 * older releases. It then uses that name to give secondary processes their own WebView data
 * directory suffix.
 */
package com.talvirio.common.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.Method;

/**
 * 进程名与多进程 WebView 数据目录
 */
public class ProcessWebviewDir {

    /**
     * 当前进程名；取不到时为 null
     */
    @SuppressLint("PrivateApi")
    public static String getCurrentName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            // currentProcessName is static, so it is invoked with a null receiver; any reflection
            // failure is logged and yields null.
            return (String) method.invoke(null);
        } catch (Exception e) {
            XHHDLogger.getInstance().e("getCurrentName : " + e.toString());
            return null;
        }
    }

    /**
     * Android 9 起不同进程不能共用 WebView 数据目录：非主进程用进程名作目录后缀
     */
    public static void handleWebviewDir(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && application != null) {
            String processName = getCurrentName();
            if (processName != null && !application.getPackageName().equals(processName)) {
                // WebView requires the suffix to be set before any WebView is used in the process;
                // a later call throws IllegalStateException.
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
}
