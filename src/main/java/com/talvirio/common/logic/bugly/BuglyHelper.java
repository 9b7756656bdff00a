/*
 * Sets up CrashReport crash reporting with a channel and app id. Caught exceptions are forwarded
 * to it only after init has run.
 */
package com.talvirio.common.logic.bugly;

import android.app.Application;

import com.talvirio.common.utils.XHHDLogger;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Bugly 崩溃上报
 */
public class BuglyHelper {
    /**
     * Becomes true only after initCrashReport returns without throwing. Until then, exceptions are
     * logged locally and not reported.
     */
    private static boolean isInit;

    public static void init(Application application, String appid, String channel) {
        CrashReport.setAppChannel(application, channel);
        CrashReport.initCrashReport(application, appid, XHHDLogger.DEBUG_MODES);
        isInit = true;
    }

    /**
     * 上报捕获的异常，未初始化时不上报
     */
    public static void postCatchedException(Throwable throwable) {
        if (!isInit) {
            XHHDLogger.getInstance().e("Bugly 未初始化，异常未上报", throwable);
            return;
        }
        CrashReport.postCatchedException(throwable);
    }
}
