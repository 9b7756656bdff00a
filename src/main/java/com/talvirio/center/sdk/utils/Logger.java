/*
 * Thin wrapper over android.util.Log that writes under one fixed tag, but only when a marker file
 * exists in the storage directory.
 */
package com.talvirio.center.sdk.utils;

import android.util.Log;

import com.talvirio.common.utils.FileUtil;

import java.io.File;

/**
 * 
 * 名称: Logger</br>
 * 描述: 封装一个Log类，对日志进行控制</br>
 */
public class Logger {

	private static final String TAG = "TomatoGsdk";
	private static final String DEBUG_FILE_CONFIG_PATH = FileUtil.getStorageDirectory()
			+ File.separator + "banana.ab";
	/**
	 * Evaluated once at class initialization. Creating or deleting the marker file takes effect
	 * only after the process restarts.
	 */
	private static final boolean IS_OPEN_DEBUG = isOpenDebug();
	
	private static boolean isOpenDebug() {
		if (FileUtil.isFileExist(DEBUG_FILE_CONFIG_PATH)) {
			return true;
		}
		return false;
	}
	
	
	public static void i(String log) {
		if (IS_OPEN_DEBUG) {
			Log.i(TAG, "---------->" + log);
		}
	}

	public static void d(String log) {
		if (IS_OPEN_DEBUG) {
			Log.d(TAG, log);
		}
	}
	
	public static void e(String log) {
		if (IS_OPEN_DEBUG) {
			Log.e(TAG, log);
		}
	}

	public static void e(String tag, String log) {
		if (IS_OPEN_DEBUG) {
			Log.e(tag, log);
		}
	}

}
