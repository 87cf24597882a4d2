/*
 * Finds the launcher activity through the package manager, runs it until it is visible, draws its
 * window into a bitmap and saves the bitmap as a PNG. The test passes when the file is not empty.
 * The backend is started before the launch and stopped in a finally block, so it is stopped even
 * when drawing or writing fails.
 */
package com.alrenix.userpublicnumber;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alrenix.userpublicnumber.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): Robolectric hosts the app. It runs the manifest's Application and launcher
 * activity, with the backend stand-in on 127.0.0.1, and writes what the screen shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = TestSupport.startBackend();
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The launcher class is loaded by name from the launch intent's component, so the test
            // is not tied to any one activity class.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();

            View screen = activity.getWindow().getDecorView();
            // The qualifier sets a 360x640 dp screen at xhdpi's 2x density, so the decor view
            // should measure 720x1280 px. createBitmap throws if the width or height is zero.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // A relative path, so it resolves against the directory the test runs in.
            File png = new File("target/start.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + launcher.getSimpleName() + " written to " + png.getAbsolutePath());
            assertTrue(png.length() > 0);
        } finally {
            // stopBackend first lets pending requests and their callbacks finish, then stops the
            // server.
            TestSupport.stopBackend(backend);
        }
    }
}
