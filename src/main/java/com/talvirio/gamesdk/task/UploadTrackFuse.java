/*
 * Static helpers that send merged-layer milestones as analytics events named by outcome; for
 * example logInitEvent(false) sends sdk_init_fail.
 */
package com.talvirio.gamesdk.task;

import com.talvirio.common.logic.track.TomatoAnalytics;
import com.talvirio.gamesdk.DataCenterFuse;

/**
 * 融合层的埋点上报，每个事件都带上 DataCenterFuse 的公共上报数据
 */
public class UploadTrackFuse {
    /**
     * 是否海外版本（ApiCenterFuse.onAppCreate 设置）
     */
    public static boolean isAbroad = false;

    /**
     * 初始化配置接口结果
     */
    public static void logInitEvent(boolean isSuccess) {
        logEvent(isSuccess ? "sdk_init_success" : "sdk_init_fail");
    }

    /**
     * 游戏调用SDK登录
     */
    public static void logInvokeSdkLoginEvent() {
        logEvent("sdk_invoke_login");
    }

    /**
     * 融合登录结果
     */
    public static void logMergeLoginEvent(boolean isSuccess) {
        logEvent(isSuccess ? "sdk_merge_login_success" : "sdk_merge_login_fail");
    }

    /**
     * Each event carries DataCenterFuse's upload bean as it is when the event fires, so its fields
     * reflect the state at that moment.
     */
    private static void logEvent(String eventName) {
        TomatoAnalytics.getInstance().logEvent(eventName, DataCenterFuse.getInstance().getUploadBean());
    }
}
