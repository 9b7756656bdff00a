package com.talvirio.center.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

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
        File file = new File(cacheDir, key);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.e("AppCacheUtils getString Exception: " + e.toString());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public boolean remove(String key) {
        return new File(cacheDir, key).delete();
    }
}
