/*
 * Runs MainActivity against a local backend server on a free port and reports what it shows. The
 * server's address is published as a system property before the activity is built. The test then
 * waits for a stored token and lets 1.5 s of main-thread time pass. Last, it prints the token and
 * whether eight views are shown, then draws the whole window into a PNG.
 */
package com.selvovan.eacollector;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selvovan.eacollector.backend.BackendServer;
import com.selvovan.eacollector.data.LocalFlagManager;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the phone for MainActivity (README: mvn test -Dtest=StartExample). Starts the
 * backend stand-in in-process, grants the permissions, launches the app, lets the splash pass,
 * prints what is visible and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(0);
        System.setProperty("eacollector.baseUrl", server.getBaseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for up to 50 × 100 ms, about 5 s: the sleep lets background threads work, and
        // idleMainLooper runs whatever they posted. If no token arrives, the loop ends quietly and
        // an empty token is printed.
        for (int i = 0; i < 50 && LocalFlagManager.getInstance(activity).getToken().isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Advances the paused main looper's clock so that delayed posts due within 1.5 s, such as
        // the splash timer, run.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        System.out.println("Backend: " + server.getBaseUrl() + ", token: "
                + LocalFlagManager.getInstance(activity).getToken());
        int[] parts = {R.id.fl_splash_screen, R.id.cl_overlay, R.id.fl_init_tutorial, R.id.camera_mask_content,
                R.id.take_pic_bottom_bar, R.id.form_btn_bottom_bar, R.id.main_content, R.id.rl_main_content_loading};
        for (int id : parts) {
            // isShown is true only when this view and all its ancestors are visible and attached.
            View part = activity.findViewById(id);
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + (part.isShown() ? "visible" : "hidden"));
        }

        View window = activity.getWindow().getDecorView();
        // A decor view with zero width or height makes createBitmap throw. GraphicsMode NATIVE
        // makes draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: target/start-screen.png");
        server.stop();
    }
}
