/*
 * Checks that the default camera opener opens the id it is given and, with no id, opens id 0.
 * ShadowCamera registers a back camera at 0 and a front camera at 1 and records which id was
 * opened last.
 */
package com.sollenia.sdk.platform.hw.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class DefaultOpenCameraInterfaceTest {

    @Test
    public void opensTheFirstCameraOrTheOneAsked() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);

        OpenCameraInterface opener = new DefaultOpenCameraInterface();
        Camera camera = opener.open(1);
        assertNotNull(camera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Released before the next open, so each open is checked on its own.
        camera.release();
        assertNotNull(opener.open());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
