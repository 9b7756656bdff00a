/*
 * Process-wide singleton of flags, each set by the matching SDK entry point and never cleared.
 * checkApplicationLifecycle throws when the Application hooks are missing, while
 * checkSdkInvokeStatus only logs all the flags and returns false, so each caller decides whether
 * an incomplete setup is fatal.
 */
package com.talvirio.gamesdk.check;

import com.talvirio.common.utils.XHHDLogger;

/**
 * 接入自检：记录 SDK 生命周期接口的调用情况，检查是否按文档接入
 */
public class CheckSelfUtil {
    /**
     * volatile is needed for the double-checked locking in getInstance: a thread that sees a
     * non-null instance also sees it fully constructed.
     */
    private static volatile CheckSelfUtil instance;

    /**
     * The flags start false and only ever become true, so calling a setter twice has no further
     * effect.
     */
    private boolean attachBaseContextApplication;
    private boolean onCreateApplication;
    private boolean attachBaseContext;
    private boolean onCreate;
    private boolean onStart;
    private boolean onResume;
    private boolean init;
    private boolean exit;

    private CheckSelfUtil() {
    }

    public static CheckSelfUtil getInstance() {
        if (instance == null) {
            synchronized (CheckSelfUtil.class) {
                if (instance == null) {
                    instance = new CheckSelfUtil();
                }
            }
        }
        return instance;
    }

    public void setAttachBaseContextApplication() {
        attachBaseContextApplication = true;
    }

    public void setOnCreateApplication() {
        onCreateApplication = true;
    }

    public void setAttachBaseContext() {
        attachBaseContext = true;
    }

    public void setOnCreate() {
        onCreate = true;
    }

    public void setOnStart() {
        onStart = true;
    }

    public void setOnResume() {
        onResume = true;
    }

    public void setInit() {
        init = true;
    }

    public void setExit() {
        exit = true;
    }

    /**
     * Application 的 attachBaseContext 和 onCreate 都须已转给 SDK，否则抛出异常
     */
    public void checkApplicationLifecycle() {
        if (!attachBaseContextApplication || !onCreateApplication) {
            throwException("请确认是否按文档接入Application");
        }
    }

    /**
     * 登录前检查：Application 两个回调、Activity 的 attachBaseContext 和 init 都已调用
     */
    public boolean checkSdkInvokeStatus() {
        // onCreate, onStart, onResume and exit appear in the log but do not affect the result.
        boolean ok = attachBaseContextApplication && onCreateApplication && attachBaseContext && init;
        if (!ok) {
            XHHDLogger.getInstance().e("SDK接入检查未通过 attachBaseContextApplication:" + attachBaseContextApplication
                    + " onCreateApplication:" + onCreateApplication + " attachBaseContext:" + attachBaseContext
                    + " init:" + init + " onCreate:" + onCreate + " onStart:" + onStart + " onResume:" + onResume
                    + " exit:" + exit);
        }
        return ok;
    }

    public void throwException(String message) {
        XHHDLogger.getInstance().e(message);
        // IllegalStateException is unchecked, so it reaches the caller of
        // checkApplicationLifecycle without being declared.
        throw new IllegalStateException(message);
    }
}
