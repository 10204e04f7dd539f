/*
 * Manages the app's photo folder under the public Pictures directory. startSaveImage either
 * composes and writes the photo at once, or, without the write permission, parks both bitmaps in
 * static fields and asks for the permission with request code 102;
 * resumeSaveTaskAfterGrantPermission then finishes the save. Saved files are announced to the
 * media scanner, listed newest first by modification time and deleted by path, and doScaleBitmap
 * shrinks a bitmap to a maximum side length.
 */
package com.selvovan.eacollector.image;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.selvovan.eacollector.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

import unnamed.ImageFileComparator;
import unnamed.MediaScanCompletedListener;

/**
 * Saves the captured photos with their frame, lists them for the gallery and removes them.
 */
public class ImageFileUtils {

    /**
     * The photo waiting for the storage permission (request 102).
     */
    private static Bitmap pendingScreen = null;
    /**
     * Set and cleared together with pendingScreen; only one photo can wait at a time, so a second
     * save before the permission answer replaces the first.
     */
    private static Bitmap pendingMask = null;

    public static File getImageDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "EACollector");
    }

    /**
     * Saves the camera picture with the mask drawn over it, or asks for the storage permission
     * and keeps both bitmaps until resumeSaveTaskAfterGrantPermission.
     */
    public static synchronized void startSaveImage(MainActivity activity, Bitmap screen, Bitmap mask) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            saveImage(activity, screen, mask);
        } else {
            pendingScreen = screen;
            pendingMask = mask;
            // runOnUiThread puts the permission request on the UI thread even when this method is
            // called from another thread.
            activity.runOnUiThread(() -> ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102));
        }
    }

    public static synchronized void resumeSaveTaskAfterGrantPermission(MainActivity activity) {
        // Saves only when both bitmaps are waiting; the fields are cleared either way, so a later
        // grant cannot save the same photo twice.
        if (pendingScreen != null && pendingMask != null) {
            saveImage(activity, pendingScreen, pendingMask);
        }
        pendingScreen = null;
        pendingMask = null;
    }

    private static void saveImage(MainActivity activity, Bitmap screen, Bitmap mask) {
        // The output takes the mask's size; the screen picture is stretched to the same bounds and
        // the mask is drawn over it, so transparent parts of the mask show the picture. E.g. a
        // 720x1280 mask with a 1080x1920 screen gives a 720x1280 photo.
        Bitmap photo = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Rect bounds = new Rect(0, 0, photo.getWidth(), photo.getHeight());
        canvas.drawBitmap(screen, null, bounds, null);
        canvas.drawBitmap(mask, null, bounds, null);

        File dir = getImageDir();
        // Named after the current time in milliseconds, so two saves get different names unless
        // they fall in the same millisecond.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        try {
            // mkdirs returns false when the folder already exists, and that result is not checked
            // here.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality value 100.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Timber.d("image saved: %s", file.getAbsolutePath());
            // Registers the new file with the media scanner so that other apps can find it.
            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null,
                    MediaScanCompletedListener.getInstance());
        } catch (IOException e) {
            Timber.e("cannot save image: %s", e.getMessage());
        } finally {
            // The composed bitmap is freed on every path; the screen and mask bitmaps that were
            // passed in are left to the caller.
            photo.recycle();
        }
    }

    public static void onScanCompleted(String path, Uri uri) {
        Timber.d("scanned %s -> %s", path, uri);
    }

    /**
     * The saved photos' paths, newest first.
     */
    public static List<String> getImageFilePathList() {
        List<String> paths = new ArrayList<>();
        File[] files = getImageDir().listFiles();
        // listFiles returns null when the folder does not exist yet, e.g. before the first save;
        // the result is then an empty list.
        if (files != null) {
            List<File> fileList = Arrays.asList(files);
            Collections.sort(fileList, ImageFileComparator.getInstance());
            for (File file : fileList) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    /**
     * Newer files sort first.
     */
    public static int compareFileModifiedTime(File file1, File file2) {
        // The arguments are swapped to sort in descending order: a file modified at 2000 ms comes
        // before one at 1000 ms, since compare(2000, 1000) is positive for the pair (1000 ms
        // first, 2000 ms second).
        return Long.compare(file2.lastModified(), file1.lastModified());
    }

    public static boolean removeFile(String path) {
        return new File(path).delete();
    }

    /**
     * Scales the bitmap down so that its longer side is at most maxLength; a smaller bitmap is
     * returned as it is.
     */
    public static Bitmap doScaleBitmap(Bitmap bitmap, int maxLength) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // E.g. 3000x2000 with maxLength 1024 gives a scale of 0.3413 and a 1024x683 result; an
        // 800x600 bitmap is returned unchanged as the same object.
        if (longer <= maxLength) {
            return bitmap;
        }
        float scale = (float) maxLength / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
