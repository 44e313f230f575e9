/*
 * Starts the app at its launch screen and lets it ask for the next screen. It then starts that
 * screen and writes a PNG of each one under target/launch. Native graphics mode makes draw produce
 * real pixels. AppRun is closed by try-with-resources even if a step throws.
 */
package com.mirero.smilewall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Launches the app from SplashActivity against the backend stand-in (mvn test -Dtest=LaunchRun):
 * the host's part only, i.e. starting the screen the app asks for. Each screen reached is saved as
 * target/launch/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRun {

    @Test
    public void launch() throws Exception {
        try (AppRun run = new AppRun()) {
            // Prints the test server's address to the console.
            System.out.println("backend stand-in on " + run.server.url());
            save(run.launch());
            Intent next = run.waitForStart();
            // The class to start comes from the component of the requested intent, so whatever
            // screen the launch chooses is the one that is created.
            save(run.start(next, Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class)));
        }
    }

    private static void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view's laid-out size; createBitmap throws if either
        // size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/launch/" + activity.getClass().getSimpleName() + ".png");
        // Creates the directories first, since FileOutputStream does not create missing parent
        // directories.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " -> " + file);
    }
}
