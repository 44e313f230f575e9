/*
 * Opens cameras through Camera.open, either the default camera or the one with the given id.
 */
package com.sollenia.sdk.platform.hw.camera;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

    @Override
    public Camera open() {
        return Camera.open();
    }

    @Override
    public Camera open(int cameraId) {
        return Camera.open(cameraId);
    }

}
