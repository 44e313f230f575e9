/*
 * Two static checks on the primary external storage: its root path and whether it is mounted
 * writable.
 */
package com.mirero.smilewall.util;

import android.os.Environment;

/**
 * SD卡工具
 */
public class SDCardUtil {

	public static String getSDCardRootDirPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean isSDCardCanWrite() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
