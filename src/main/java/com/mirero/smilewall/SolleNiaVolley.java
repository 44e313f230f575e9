/*
 * Sets up the networking layer and rewrites URLs: init stores the installed app's version name in
 * ModelRequestParams, and hostUrl swaps a known fixed host prefix for the server named in a system
 * property.
 */
package com.mirero.smilewall;

import android.content.Context;
import android.content.pm.PackageManager;

import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.model.ModelRequestParams;

/**
 * 联网库的初始化.<br/>
 * 系统属性 smilewall.server (如 http://127.0.0.1:8080) 把代码里写死的服务器地址指向这台机器, 未设置时地址保持原样.
 */
public class SolleNiaVolley {

	/** 写死的服务器地址: 接口地址, model层地址, 短信验证地址 */
	private static final String[] FIXED_HOSTS = { RequestApi.BASE_URL, "https://api.example",
			"http://app.smileapp.example" };

	public static void init(Context context) {
		try {
			// If the package lookup fails, appversion keeps whatever value it already held.
			ModelRequestParams.appversion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 按设置换过服务器地址的url
	 */
	public static String hostUrl(String url) {
		String server = System.getProperty("smilewall.server");
		if (server != null && url != null) {
			for (String host : FIXED_HOSTS) {
				if (url.startsWith(host)) {
					return server + url.substring(host.length());
				}
			}
		}
		return url;
	}
}
