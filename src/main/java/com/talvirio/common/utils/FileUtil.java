/*
 * File helpers. readText drains a stream into memory in 4 KB chunks and decodes it as UTF-8.
 * readAssetText passes it an opened asset stream, so that stream is closed there too.
 */
package com.talvirio.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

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
            // Any error is printed and falls through to the empty-string result.
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isFileExist(String path) {
        // Null or blank paths are reported as missing without touching the file system.
        if (StringUtil.isStringEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * assets 里一个文本文件的内容（UTF-8）
     */
    public static String readAssetText(Context context, String name) throws Exception {
        return readText(context.getAssets().open(name));
    }

    /**
     * 读完流中的文本（UTF-8）并关闭流
     */
    public static String readText(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return new String(out.toByteArray(), "utf-8");
        } finally {
            // Closing in finally releases the stream even when reading fails; the read exception
            // still propagates.
            in.close();
        }
    }
}
