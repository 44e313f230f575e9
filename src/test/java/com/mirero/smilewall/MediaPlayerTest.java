/*
 * Plays a clip through MediaPlayerActivity and checks its window. The test copies clip.mp4 from
 * the test resources into the app's files directory, sets the system brightness to 128, and starts
 * the player with the file's path in VIDEO_URL. It then checks that the video view got that path
 * and was started, and that the window is full-screen and landscape. It also checks how the
 * brightness bar drives both the system setting and the window, and that the end of playback
 * finishes the activity.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.mirero.smilewall.activity.MediaPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The video player: reached by an intent with video_url; plays full-screen and bright, closes at the end. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {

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
    public void playsTheVideoFullScreenSetsBrightnessAndClosesAtTheEnd() throws Exception {
        run.login("zhangsan", "123456");
        File clip = new File(run.app.getFilesDir(), "clip.mp4");
        try (InputStream in = getClass().getResourceAsStream("/clip.mp4")) {
            // REPLACE_EXISTING lets the copy overwrite a clip already in the files directory.
            Files.copy(in, clip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // A mid value gives the bar a known start and leaves room for a step down to land below
        // it.
        Settings.System.putInt(run.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        MediaPlayerActivity player = run.start(new Intent(run.app, MediaPlayerActivity.class)
                .putExtra(MediaPlayerActivity.VIDEO_URL, clip.getPath()), MediaPlayerActivity.class);

        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoview));
        assertEquals(clip.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // full brightness to start with, in this window only; the bar starts at the screen's own
        // brightness, and one step down on it dims screen and window
        assertEquals(1f, player.getWindow().getAttributes().screenBrightness, 0.001);
        // Full window brightness is set through the window's attributes only, so the system
        // setting still reads 128.
        assertEquals(128, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        SeekBar bar = player.findViewById(R.id.MySeekBar);
        assertEquals(128, bar.getProgress());
        // The step size is not pinned. The test requires only that the level ends below 128 and
        // that the same level reaches both the setting and the window.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        int level = bar.getProgress();
        assertTrue(level < 128);
        assertEquals(level, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        // The window takes the bar's 0–255 level scaled to 0–1. For example, a level of 120 gives
        // about 0.47.
        assertEquals(level / 255f, player.getWindow().getAttributes().screenBrightness, 0.001);

        // Calling the completion listener directly ends playback at once, and the activity
        // finishes in response.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }
}
