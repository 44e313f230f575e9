package com.sollenia.sdk.platform.hw.camera;

import android.hardware.Camera;

/**
 * 根据系统版本号，打开不同特性的相机实例
 */
public interface OpenCameraInterface {

	/**
	 * 打开一个新的相机实例
	 * 
	 * @return 一个相机实例
	 */
	Camera open();

	/**
	 * 打开相机实例，2.3中引入，根据传入的id，打开后置/前置相机
	 * 
	 * @param cameraId Camera.CameraInfo.CAMERA_FACING_BACK 后置，或者 Camera.CameraInfo.CAMERA_FACING_FRONT 前置
	 *        
	 * @return 一个相机实例
	 */
	Camera open(int cameraId);
}
