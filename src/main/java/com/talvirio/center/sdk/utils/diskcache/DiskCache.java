/*
 * Reads and deletes Java-serialized objects stored one per file under cacheDir/disk_cache, through
 * the Cache interface. Unlike AppCacheUtils, get always returns an instance, even when the folder
 * is absent. In that case every key simply reads as null.
 */
package com.talvirio.center.sdk.utils.diskcache;

import android.content.Context;

import com.talvirio.center.sdk.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * 旧版本的磁盘对象缓存: 每个key一个Java序列化文件, 位于 cacheDir/disk_cache。
 * 新版本只读取、删除旧数据, 不再写入。
 */
public class DiskCache implements Cache {

    private static final String CACHE_DIR = "disk_cache";

    private final File cacheDir;

    private DiskCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static Cache get(Context context) {
        return new DiskCache(new File(context.getCacheDir(), CACHE_DIR));
    }

    @Override
    public Object getObject(String key) {
        File file = new File(cacheDir, key);
        if (!file.isFile()) {
            return null;
        }
        // Declared outside the try so that finally can close the stream whenever it was opened,
        // including after readObject fails.
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            Logger.e("DiskCache getObject Exception: " + e.toString());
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

    @Override
    public void remove(String key) {
        // The delete result is dropped, so a missing key is silently ignored.
        new File(cacheDir, key).delete();
    }
}
