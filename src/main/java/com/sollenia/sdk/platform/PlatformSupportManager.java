package com.sollenia.sdk.platform;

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
}
