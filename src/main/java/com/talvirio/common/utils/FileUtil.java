package com.talvirio.common.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 外部存储根目录；取不到时为 ""
     */
    public static String getStorageDirectory() {
        try {
            File dir = Environment.getExternalStorageDirectory();
            if (dir != null) {
                return dir.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isFileExist(String path) {
        if (StringUtil.isStringEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }
}
