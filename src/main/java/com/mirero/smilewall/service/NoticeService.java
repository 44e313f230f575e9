/*
 * Runs as a foreground service that cannot be bound. Each time it is started, and again when it is
 * destroyed, it passes a ten-minute interval and a fixed request code to
 * CommunityUtils.startAlarm4Service.
 */
package com.mirero.smilewall.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.util.common.Log;

public class NoticeService extends Service {

	private final String TAG = "NoticeService";
	/**
	 * 10 * 60 * 1000 gives 600000 ms. The same value is passed on start and on destroy.
	 */
	private long timeInMillis = 10 * 60 * 1000;//十分钟循环一次
	private int pendingReqId = 89059;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// 申明成为前台Service
		Notification note = new Notification();
		// An empty Notification with id 1 is enough to put the service in the foreground.
		this.startForeground(1, note);
		super.onCreate();
		
		Log.log(TAG, "Service-onCreate()！");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CommunityUtils.startAlarm4Service(this, timeInMillis, pendingReqId);
		Log.log(TAG, "Service-onStartCommand()！");
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		// The same call as in onStartCommand is made here, so the alarm is requested again even
		// while the service is being torn down.
		CommunityUtils.startAlarm4Service(this, timeInMillis, pendingReqId);
		Log.log(TAG, "Service-onDestroy()！");
		super.onDestroy();
	}
}
