/*
 * A lazily built singleton returns the IMEI when it can be read and otherwise a random GUID saved
 * in private preferences on first use, so the fallback value stays the same across launches.
 */
package com.mirero.smilewall.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mirero.smilewall.AppContext;

import java.util.UUID;

/**
 * 设备标识: 登录和推送用它作token
 */
public class DeviceUtil {

	private static DeviceUtil instance;

	private Context context;

	private DeviceUtil(Context context) {
		// Holds the application context, so keeping the singleton does not keep an Activity alive.
		this.context = context.getApplicationContext();
	}

	public static DeviceUtil getInstance(Context context) {
		// Later calls ignore their context argument and return the first instance.
		if (instance == null) {
			instance = new DeviceUtil(context);
		}
		return instance;
	}

	/**
	 * @return 手机的IMEI, 读不到时为本机的GUID
	 */
	public String getIMEI() {
		String imei = null;
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// 没有读取手机状态的权限
		}
		return TextUtils.isEmpty(imei) ? getDeviceGUID() : imei;
	}

	/**
	 * @return 本机第一次使用时生成并保存的GUID
	 */
	public static String getDeviceGUID() {
		SharedPreferences sp = AppContext.context.getSharedPreferences("device", Context.MODE_PRIVATE);
		String guid = sp.getString("guid", null);
		if (guid == null) {
			guid = UUID.randomUUID().toString();
			sp.edit().putString("guid", guid).commit();
		}
		return guid;
	}
}
