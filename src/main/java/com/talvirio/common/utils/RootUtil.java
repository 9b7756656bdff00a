/*
 * Treats a device as rooted when the build tags contain test-keys or any path in a fixed list of
 * su binary locations exists.
 */
package com.talvirio.common.utils;

import android.os.Build;

import java.io.File;

/**
 * Root 检测
 */
public class RootUtil {

    private static final String[] SU_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    /**
     * 测试签名的系统，或存在 su 文件时视为已 Root
     */
    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            // The scan stops at the first path that exists.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
