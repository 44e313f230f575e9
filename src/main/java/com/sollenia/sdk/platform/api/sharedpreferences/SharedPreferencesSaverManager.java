/*
 * Passes a DefaultSharedPreferencesSaverInterface instance to PlatformSupportManager and registers
 * the Gingerbread implementation by class name under API level GINGERBREAD (9), so that string
 * must match the class's full name.
 */
package com.sollenia.sdk.platform.api.sharedpreferences;

import android.os.Build;

import com.sollenia.sdk.platform.PlatformSupportManager;

/**
 * SharedPreferences存储相关的提供类。
 */
public class SharedPreferencesSaverManager extends
        PlatformSupportManager<SharedPreferencesSaverInterface> {

    /**
     * SharedPreferences存储相关的提供类
     */
    public SharedPreferencesSaverManager() {
		super(SharedPreferencesSaverInterface.class, new DefaultSharedPreferencesSaverInterface());
		addImplementationClass(Build.VERSION_CODES.GINGERBREAD,
				"com.sollenia.sdk.platform.api.sharedpreferences.GingerbreadSharedPreferencesSaverInterface");
	}
}
