/*
 * Writes a 400×200 PNG to a temp file, decodes it through ImageUtils.compressImage from a file
 * stream with a 200×100 target, and expects exactly half the size in each dimension back.
 */
package com.mirero.smilewall.util.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * NATIVE graphics mode makes Robolectric really encode and decode the pixels, which the size
 * checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    @Test
    public void aPictureFileStreamIsDecodedAtTheSampledSize() throws Exception {
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap bitmap = ImageUtils.compressImage(new FileInputStream(file), 200, 100);
        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
    }
}
