/*
 * Logs the action of each broadcast it receives under the NoticeService tag and does nothing else
 * with it.
 */
package com.mirero.smilewall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirero.smilewall.util.common.Log;

/**
 * 开机广播接收者
 */
public class BootServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.log("NoticeService", "广播接收aciton：" + intent.getAction());
	}

}
