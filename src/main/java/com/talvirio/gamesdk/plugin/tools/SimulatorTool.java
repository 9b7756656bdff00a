/*
 * Guesses whether the app runs in an emulator, first from Build properties and then by checking a
 * fixed list of file paths. The first match returns true; false needs every check to fail.
 */
package com.talvirio.gamesdk.plugin.tools;

import android.app.Application;
import android.os.Build;

import java.io.File;

/**
 * 模拟器检测：系统编译信息或模拟器特有文件
 */
public class SimulatorTool {
    private static final String[] SIMULATOR_FILES = {"/dev/qemu_pipe", "/dev/socket/qemud",
            "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};

    public boolean simulator(Application application) {
        // String.valueOf turns a null Build field into the text "null", so none of the checks
        // below can throw on a missing value.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        if (fingerprint.startsWith("generic") || fingerprint.contains("vbox")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || "google_sdk".equals(Build.PRODUCT) || String.valueOf(Build.PRODUCT).startsWith("sdk")) {
            return true;
        }
        // Reached only when no Build property matched; any one existing path is enough.
        for (String path : SIMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
