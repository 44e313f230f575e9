/*
 * Chooses an implementation of an interface by system version. Class names are registered per
 * minimum API level, and build instantiates the newest one the device allows, falling back to the
 * default.
 */
package com.sollenia.sdk.platform;

import android.os.Build;

import java.util.Map;
import java.util.TreeMap;

/**
 * 按系统版本提供接口实现的管理类: 记下接口, 默认实现, 以及各最低系统版本对应的实现类名。
 */
public abstract class PlatformSupportManager<T> {

	protected final Class<T> managedInterface;
	protected final T defaultImplementation;
	/** 最低系统版本 -> 实现类名 */
	protected final TreeMap<Integer, String> implementations = new TreeMap<Integer, String>();

	protected PlatformSupportManager(Class<T> managedInterface, T defaultImplementation) {
		this.managedInterface = managedInterface;
		this.defaultImplementation = defaultImplementation;
	}

	protected void addImplementationClass(int minVersion, String className) {
		implementations.put(minVersion, className);
	}

	/**
	 * 新建当前系统版本适用的实现: 最低系统版本不高于当前版本者中版本最高的一个; 没有或加载不了时用默认实现。
	 */
	public T build() {
		// Example: with entries at 9 and 14, SDK 11 picks 9; SDK 8 finds no entry and returns the
		// default.
		Map.Entry<Integer, String> entry = implementations.floorEntry(Build.VERSION.SDK_INT);
		if (entry != null) {
			try {
				return managedInterface.cast(Class.forName(entry.getValue()).newInstance());
			} catch (Exception e) {
				// 加载不了, 用默认实现
			}
		}
		return defaultImplementation;
	}
}
