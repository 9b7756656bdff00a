/*
 * Reads and deletes per-key text files kept in the app_cache folder under the app cache directory.
 * get returns an instance only when that folder exists, so callers must null-check it before
 * calling getString or remove.
 */
package com.talvirio.center.sdk.utils;

import android.content.Context;

import com.talvirio.common.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;

/**
 * 旧版本的文件缓存(每个key一个文本文件, 位于 cacheDir/app_cache)。
 * 新版本只读取、删除旧数据, 不再写入。
 */
public class AppCacheUtils {

    private static final String CACHE_DIR = "app_cache";

    private final File cacheDir;

    private AppCacheUtils(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * 旧缓存目录不存在时返回null
     */
    public static AppCacheUtils get(Context context) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.isDirectory()) {
            return null;
        }
        return new AppCacheUtils(dir);
    }

    /**
     * 没有该key时返回null
     */
    public String getString(String key) {
        // The key is used directly as the file name inside app_cache.
        File file = new File(cacheDir, key);
        if (!file.isFile()) {
            return null;
        }
        // Any read failure is logged and returned as null, the same result as a missing key.
        try {
            return FileUtil.readText(new FileInputStream(file));
        } catch (Exception e) {
            Logger.e("AppCacheUtils getString Exception: " + e.toString());
            return null;
        }
    }

    /**
     * Returns the result of File.delete, so false means either a missing file or a failed delete.
     */
    public boolean remove(String key) {
        return new File(cacheDir, key).delete();
    }
}
