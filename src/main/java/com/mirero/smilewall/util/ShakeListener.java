/*
 * start registers this listener for accelerometer readings and stop removes it; each reading is
 * compared to gravity, and one past the threshold and outside the interval fires the callback.
 */
package com.mirero.smilewall.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测: 加速度超过阈值即为一次摇动, 两次摇动至少间隔一秒
 */
public class ShakeListener implements SensorEventListener {

	/** 加速度阈值, 重力加速度的倍数 */
	private static final double SHAKE_THRESHOLD = 2.0;
	/** 两次摇动的最小间隔(毫秒) */
	private static final long SHAKE_INTERVAL = 1000;

	private SensorManager sensorManager;
	private ShakeEventCallback callback;
	private long lastShakeTime = 0;

	public interface ShakeEventCallback {
		void onShake();
	}

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(ShakeEventCallback callback) {
		this.callback = callback;
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A device without an accelerometer registers nothing, so onShake never fires.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Magnitude in units of g; at rest it is about 1, while x=15, y=15, z=9.81 gives about
		// 2.38 and counts as a shake.
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		// lastShakeTime moves only when a shake fires, so continuous shaking fires about once per
		// second.
		if (g > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
			lastShakeTime = now;
			if (callback != null) {
				callback.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
