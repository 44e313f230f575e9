/*
 * Tests for uploading a smile picture. One run starts from the wall menu and takes the camera
 * route; the others start from the must-upload screen shown after logging in as wangwu. Each
 * picture is a real PNG written by writePicture, the crop and upload screens are passed in order
 * through upload, and then the wall, the server's files and the user's avatar are checked. A skip
 * path shows that no photo row is made when the user declines. GraphicsMode NATIVE is on so that
 * bitmaps are really decoded and scaled.
 */
package com.mirero.smilewall;

import static com.mirero.smilewall.WallSteps.grid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.iss.view.pulltorefresh.PullToRefreshGridView;
import com.mirero.smilewall.activity.MustUploadSmileActivity;
import com.mirero.smilewall.activity.NavigatorActivity;
import com.mirero.smilewall.activity.smilewall.CropPicActivity;
import com.mirero.smilewall.activity.smilewall.SinglePicActivity;
import com.mirero.smilewall.activity.smilewall.SmileWallActivity;
import com.mirero.smilewall.activity.smilewall.UploadPicActivity;
import com.mirero.smilewall.bean.entity.UserInfoCommonEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Uploading a smile: camera or gallery (hosts) → crop → upload, from the wall and after login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.close();
    }

    @Test
    public void photoFromTheCameraGoesOnTheWall() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
        SmileWallActivity wall = WallSteps.openWall(run, "zhangsan", "123456");
        WallSteps.menu(run, wall, R.id.ll_menu_04);
        AppRun.lastDialog().findViewById(R.id.button_photo).performClick();

        // the camera writes its picture where it was asked to
        Intent camera = run.waitForStart();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test plays the camera: the picture goes to the EXTRA_OUTPUT path the wall asked for,
        // and RESULT_OK comes back with no data intent.
        writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(wall).receiveResult(camera, Activity.RESULT_OK, null);

        upload(run.next(CropPicActivity.class), "今天也要笑");
        // returnResult hands the upload's result back to the wall, and back closes what remains
        // above it.
        run.returnResult();
        run.back();

        // A pull-down refresh reloads the wall; the newest smile is expected first, so the wait
        // ends when zhangsan heads the grid.
        WallSteps.pull(run, (PullToRefreshGridView) wall.findViewById(R.id.gridView), true);
        run.waitFor(() -> "张三".equals(WallSteps.names(grid(wall)).get(0)));
        UserInfoCommonEntity mine = WallSteps.item(grid(wall), "张三");
        assertEquals("今天也要笑", mine.greetings);
        // The grid shows the _150 file while the wall photo screen uses _300; photo id 4 is the
        // first one this upload adds.
        assertEquals(run.server.url() + "/files/smile_4_150.png", mine.img);
        Bitmap stored = BitmapFactory.decodeStream(new java.net.URL(run.server.url() + "/files/smile_4_300.png").openStream());
        // The 300 x 200 picture comes back as 200 x 200 under the _300 name, so the number in the
        // name is not the stored size.
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());
        // he has an avatar already: it stays
        assertEquals(run.server.url() + "/files/head_1.png", run.app.user.headpic);

        WallSteps.tap(grid(wall), "张三");
        SinglePicActivity photo = run.next(SinglePicActivity.class);
        run.waitForPicture((ImageView) WallSteps.row(photo, 0).findViewById(R.id.imageView_img));
        // Opening the photo loads the _300 file, as the server's call log shows.
        assertTrue(run.server.calls.contains("/files/smile_4_300.png"));
    }

    @Test
    public void mustUploadTakesAPictureFromTheGalleryAndGoesOn() throws IOException {
        // run.login gives the intent that the must-upload screen is started with; wangwu has uid 3
        // and no avatar.
        MustUploadSmileActivity must = run.start(run.login("wangwu", "888888"), MustUploadSmileActivity.class);
        run.click(must, R.id.btn_next);
        AppRun.lastDialog().findViewById(R.id.button_check).performClick();

        // the gallery answers with the picked picture
        Intent gallery = run.waitForStart();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(run.app.getCacheDir(), "picked.png");
        writePicture(picked);
        // The gallery reply carries the picked file's Uri as its data, the only input the crop
        // screen gets.
        shadowOf(must).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        CropPicActivity crop = run.next(CropPicActivity.class);
        UploadPicActivity upload = upload(crop, null);
        // No greeting box is shown on this route, which is why null is passed to upload.
        assertEquals(View.GONE, upload.findViewById(R.id.editText_desc).getVisibility());
        // Two results go back, from upload to crop and from crop to must-upload; only then does
        // the navigator start.
        run.returnResult();
        run.returnResult();
        run.next(NavigatorActivity.class);

        // without an avatar, the smile became it
        JsonObject wangwu = run.server.store.find("users", "uid", "3");
        // The avatar is the smile's _150 file, set both in the server row for uid 3 and in the
        // app's user.
        assertEquals(run.server.url() + "/files/smile_4_150.png", wangwu.get("headpic").getAsString());
        assertEquals(wangwu.get("headpic").getAsString(), run.app.user.headpic);
    }

    @Test
    public void mustUploadCanBeSkipped() {
        MustUploadSmileActivity must = run.start(run.login("wangwu", "888888"), MustUploadSmileActivity.class);
        run.click(must, R.id.bt_right);
        run.next(NavigatorActivity.class);
        // Skipping leaves no photo row for uid 3.
        assertEquals(null, run.server.store.find("photos", "uid", "3"));
    }

    /** Confirms the crop, writes the greeting (if the screen asks for one) and sends the photo. */
    private UploadPicActivity upload(CropPicActivity crop, String greeting) {
        // Confirming the crop starts the upload screen; the send is only pressed after its preview
        // has loaded.
        run.click(crop, R.id.button_confirm);
        UploadPicActivity upload = run.next(UploadPicActivity.class);
        run.waitForPicture((ImageView) upload.findViewById(R.id.imageView_photo));
        if (greeting != null) {
            ((EditText) upload.findViewById(R.id.editText_desc)).setText(greeting);
        }
        run.click(upload, R.id.button_send);
        // The screen finishes only when the server accepts the upload, so the success toast is
        // checked after that.
        run.waitFor(upload::isFinishing);
        assertEquals("上传成功", AppRun.lastToast());
        return upload;
    }

    /** A 300 x 200 picture, as a camera or the gallery holds it. */
    private static void writePicture(File file) throws IOException {
        // A single-colour 300 x 200 bitmap gives the crop a picture that is wider than it is tall.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(240, 180, 60));
        // Creating the parent folders covers the camera's output path, whose folder may not exist
        // yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 argument has no effect on the stored bytes.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
