/*
 * Robolectric tests, with native graphics, of MainActivity's AR flow against Vuforia-named classes
 * whose CameraDevice lets a test choose which targets are in view. They cover a permission-gated
 * start, poster scans that swap the camera mask and unlock collection items, photo capture saved
 * after storage permission, tap-to-focus timing, lifecycle and menu effects on tracking, and the
 * image file helpers. Helpers start the activity and wait for loading to finish, pull the renderer
 * out of the private glView field, feed frames by hand, and check the mask bitmap and shutter
 * state.
 */
package com.selvovan.eacollector;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.qualcomm.vuforia.CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO;
import static com.qualcomm.vuforia.CameraDevice.FOCUS_MODE.FOCUS_MODE_TRIGGERAUTO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.ObjectTracker;
import com.qualcomm.vuforia.Renderer;
import com.qualcomm.vuforia.TrackerManager;
import com.selvovan.eacollector.data.LocalFlagManager;
import com.selvovan.eacollector.image.ImageFileUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArJobsTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // controller is null when a test has already destroyed the activity itself, as the
        // lifecycle test does.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private MainActivity start(String... permissions) {
        controller = TestSupport.launch(permissions);
        settle();
        return controller.get();
    }

    /** Waits for the AR resume that onResume runs on an io thread. */
    private void settle() {
        // The loading container turning GONE is the signal used; reading tracking state before it
        // would race the background resume.
        TestSupport.await(() -> controller.get().findViewById(R.id.rl_main_content_loading).getVisibility() == View.GONE);
    }

    /** How many of the four posters a camera frame reports when all are in view. */
    private static int seen() {
        // Five names are put in view yet four posters are expected; the scan test shows 01 unlocks
        // nothing, and 0 means tracking is stopped. The view list is cleared afterwards so later
        // frames start empty.
        CameraDevice.getInstance().setTargetsInView("01", "02", "03", "04", "05");
        int n = Renderer.getInstance().begin().getNumTrackableResults();
        CameraDevice.getInstance().setTargetsInView();
        return n;
    }

    private static ImageTargetRenderer renderer(MainActivity a) {
        // Both fields are private, so they are read by reflection; onSurfaceCreated is called
        // directly so the renderer is set up before frames are driven by hand.
        ImageTargetRenderer r = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "glView"), "mRenderer");
        r.onSurfaceCreated(null, null);
        return r;
    }

    private static void frame(ImageTargetRenderer r, String... inView) {
        CameraDevice.getInstance().setTargetsInView(inView);
        // Idling the main looper afterwards runs any UI updates the frame posted, so callers can
        // assert on the mask straight away.
        r.onDrawFrame(null);
        ShadowLooper.idleMainLooper();
    }

    private static Bitmap bitmap(MainActivity a, int res) {
        return ((BitmapDrawable) ContextCompat.getDrawable(a, res)).getBitmap();
    }

    private static void assertMask(MainActivity a, int res, boolean shutter) {
        ImageView mask = a.findViewById(R.id.camera_mask_content);
        // Pixels are compared with sameAs rather than drawable identity, so any bitmap with the
        // resource's content matches.
        assertTrue(((BitmapDrawable) mask.getDrawable()).getBitmap().sameAs(bitmap(a, res)));
        assertEquals(shutter, a.findViewById(R.id.iv_take_pic).isEnabled());
    }

    private static int unlocked(MainActivity a) {
        // Counts the true entries, so it rises by one per newly unlocked poster.
        return Collections.frequency(LocalFlagManager.getInstance(a).getLocalCollectionUnlockedIndexList(), true);
    }

    /** Poster 04 in view, the shutter, then the frame whose renderer reads and saves the picture. */
    private static void shoot(MainActivity a, ImageTargetRenderer r) {
        frame(r, "04");
        assertMask(a, R.drawable.frame_01, true);
        a.findViewById(R.id.iv_take_pic).performClick();
        // The click sets the activity's capture flag and the next drawn frame clears it; waiting
        // on both edges keeps click, capture and the mask check in order.
        TestSupport.await(() -> a.capture);
        r.onDrawFrame(null);
        TestSupport.await(() -> !a.capture);
        assertMask(a, R.drawable.mask_photo, false);
    }

    @Test
    public void arStartsOnceCameraIsGrantedWithDatasetGlViewAndMask() {
        MainActivity a = start();
        // Launched without CAMERA, the activity asks for it with request code 101, creates no
        // glView, and tracking reports nothing.
        assertEquals(101, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(ReflectionHelpers.getField(a, "glView"));
        assertEquals(0, seen());

        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        // Granting alone changes nothing; this result callback with code 101 is what builds and
        // attaches the GL view and starts tracking in continuous autofocus.
        a.onRequestPermissionsResult(101, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        View gl = ReflectionHelpers.getField(a, "glView");
        assertTrue(gl.isAttachedToWindow());
        assertEquals(4, seen());
        assertEquals(FOCUS_MODE_CONTINUOUSAUTO, CameraDevice.getInstance().getFocusMode());
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_mask_content).getVisibility());
        assertMask(a, R.drawable.mask_photo, false);
    }

    @Test
    public void scanSwitchesMaskToPosterFrameEnablesShutterAndUnlocksItem() {
        MainActivity a = start(CAMERA);
        ImageTargetRenderer r = renderer(a);
        // Poster 01 and an empty frame both keep the photo mask and disabled shutter, and unlock
        // nothing.
        frame(r, "01");
        assertMask(a, R.drawable.mask_photo, false);
        frame(r);
        assertMask(a, R.drawable.mask_photo, false);
        assertEquals(0, unlocked(a));

        // Order 04, 03, 05, 02 maps to frames 01 to 04 and unlocked slots 0 to 3, so poster 04 is
        // item 0; each new poster adds exactly one unlock.
        String[] names = {"04", "03", "05", "02"};
        int[] frames = {R.drawable.frame_01, R.drawable.frame_02, R.drawable.frame_03, R.drawable.frame_04};
        for (int i = 0; i < 4; i++) {
            frame(r, names[i]);
            assertMask(a, frames[i], true);
            assertEquals(i + 1, unlocked(a));
            assertTrue(LocalFlagManager.getInstance(a).getLocalCollectionUnlockedIndexList().get(i));
        }
    }

    @Test
    public void photoAsksForStorageThenSavesFramedPictureScannedAndListed() throws Exception {
        MainActivity a = start(CAMERA);
        ImageTargetRenderer r = renderer(a);
        shoot(a, r);
        // The first shot asks for storage with code 102 and writes no file until the grant
        // arrives.
        assertEquals(102, shadowOf(a).getLastRequestedPermission().requestCode);
        assertTrue(ImageFileUtils.getImageFilePathList().isEmpty());

        shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // After the grant the pending picture is written as one PNG sized like frame_01, with the
        // mask's corner pixel on top, a black centre, and its path handed to the media scanner.
        a.onRequestPermissionsResult(102, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
        List<String> paths = ImageFileUtils.getImageFilePathList();
        assertEquals(1, paths.size());
        byte[] png = Files.readAllBytes(Paths.get(paths.get(0)));
        Bitmap photo = BitmapFactory.decodeByteArray(png, 0, png.length);
        Bitmap mask = bitmap(a, R.drawable.frame_01);
        assertEquals(mask.getWidth() + "x" + mask.getHeight(), photo.getWidth() + "x" + photo.getHeight());
        assertEquals(mask.getPixel(0, 0), photo.getPixel(0, 0));
        assertEquals(Color.BLACK, photo.getPixel(mask.getWidth() / 2, mask.getHeight() / 2));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(paths.get(0)));

        // With storage already granted, a second shot adds its file directly.
        shoot(a, r);
        assertEquals(2, ImageFileUtils.getImageFilePathList().size());
    }

    @Test
    public void tapOnCameraViewTriggersFocusAfterOneSecond() {
        MainActivity a = start(CAMERA);
        assertEquals(FOCUS_MODE_CONTINUOUSAUTO, CameraDevice.getInstance().getFocusMode());
        View camera = a.findViewById(R.id.camera_mask_content);
        long t = SystemClock.uptimeMillis();
        camera.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        camera.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // The tap schedules focus one second ahead: after 999 ms the mode is still continuous, and
        // the last millisecond switches it to triggered autofocus.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(FOCUS_MODE_CONTINUOUSAUTO, CameraDevice.getInstance().getFocusMode());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(FOCUS_MODE_TRIGGERAUTO, CameraDevice.getInstance().getFocusMode());
    }

    @Test
    public void lifecycleConfigurationAndOtherScreensDriveTheArSession() {
        MainActivity a = start(CAMERA);
        View gl = ReflectionHelpers.getField(a, "glView");
        assertEquals(4, seen());
        // Pausing stops tracking and hides the GL view; resuming restarts both, so settle is
        // needed before counting again.
        controller.pause();
        assertEquals(0, seen());
        assertEquals(View.INVISIBLE, gl.getVisibility());
        controller.resume();
        settle();
        assertEquals(4, seen());
        assertEquals(View.VISIBLE, gl.getVisibility());

        // Switching to landscape keeps the same activity instance, and the video background width
        // follows the new, wider display.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(a, controller.get());
        int width = a.getResources().getDisplayMetrics().widthPixels;
        assertTrue(width > a.getResources().getDisplayMetrics().heightPixels);
        assertEquals(width, (int) ReflectionHelpers.getField(Renderer.getInstance().getVideoBackgroundConfig(), "width"));

        ListView menu = a.findViewById(R.id.lv_left_menu);
        // Menu item 0 stops tracking; item 5 brings the session back, which again needs the
        // background resume to finish.
        menu.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, seen());
        menu.performItemClick(null, 5, 5);
        settle();
        assertEquals(4, seen());
        assertEquals(View.VISIBLE, gl.getVisibility());

        // Destroying leaves no targets and no object tracker; controller is nulled so tearDown
        // skips a second destroy.
        controller.pause().stop().destroy();
        controller = null;
        assertEquals(0, seen());
        assertNull(TrackerManager.getInstance().getTracker(ObjectTracker.getClassType()));
    }

    @Test
    public void imageRulesScaleLongerSideDownAndListNewestFirst() throws Exception {
        // doScaleBitmap shrinks the longer side to the limit and keeps the aspect ratio, so at
        // 100, 400x200 gives 100x50 and 200x400 gives 50x100; when the longer side equals the
        // limit, as with 400, the same bitmap comes back.
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Bitmap scaled = ImageFileUtils.doScaleBitmap(wide, 100);
        assertEquals("100x50", scaled.getWidth() + "x" + scaled.getHeight());
        scaled = ImageFileUtils.doScaleBitmap(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888), 100);
        assertEquals("50x100", scaled.getWidth() + "x" + scaled.getHeight());
        assertSame(wide, ImageFileUtils.doScaleBitmap(wide, 400));

        File dir = ImageFileUtils.getImageDir();
        // mkdirs has to succeed, so the image directory must not exist yet when this test runs.
        assertTrue(dir.mkdirs());
        String[] names = {"a.png", "b.png", "c.png"};
        long[] times = {1000000L, 3000000L, 2000000L};
        for (int i = 0; i < 3; i++) {
            File f = new File(dir, names[i]);
            assertTrue(f.createNewFile() && f.setLastModified(times[i]));
        }
        // Modified times of 1000000, 3000000 and 2000000 give the order b, c, a, newest first.
        assertEquals(Arrays.asList(new File(dir, "b.png").getPath(), new File(dir, "c.png").getPath(),
                new File(dir, "a.png").getPath()), ImageFileUtils.getImageFilePathList());
    }
}
