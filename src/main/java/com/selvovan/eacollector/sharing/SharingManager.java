/*
 * Helpers for sharing images to other apps: a system share intent, a chooser for a file, a check
 * for whether a package is installed, and Play Store redirects. Two static methods shrink a bitmap
 * so its in-memory size fits a byte budget. They scale both sides by the square root of the
 * overshoot, because the byte count grows with area. All methods are static, and the only other
 * state is the two size limits.
 */
package com.selvovan.eacollector.sharing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.selvovan.eacollector.model.SharingPackage;

import java.io.File;
import java.io.FileNotFoundException;

/*
 * Simple manager to handle base social sharing function
 */
public class SharingManager {
    public static final int WECHAT_TIMELINE_SUPPORTED_VERSION = 0x21020001;
    public static final String M_PLAY_STORE_ROOT = "market://details?id=";
    public static final String GOOGLE_PLAY_ROOT = "https://play.google.com/store/apps/details?id=";
    public static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGE_NAME_WECHAT = "com.tencent.mm";
    public static final String PACKAGE_NAME_WEIBO = "com.sina.weibo";
    public static final String PACKAGE_NAME_IG = "com.instagram.android";
    public static final String PACKAGE_NAME_LINE = "jp.naver.line.android";
    public static final String PACKAGE_NAME_GM = "com.google.android.gm";
    public static final String PACKAGE_NAME_WHATSAPP = "com.whatsapp";
    
    public static final String SHARING_FORMAT_PLAIN = "%s";
    public static final String SHARING_FORMAT_EMAIL = "%s\n\n%s";

    /**
     * Has a callback for each share button, plus sharingDataBuilder, which supplies the
     * SharingPackage to share.
     */
    public interface OnSharingListener {
        void onFacebookClick();
        void onWeChatClick();
        void onWeiboClick();
        void onInstagramClick();

        SharingPackage sharingDataBuilder();
    }

    public static void sharingThrowFaceBook(Activity activity,
                                            SharingPackage sharingPackage) {
    }

    private static int thumbnailMaxBytes = 32768; // thumbnail 32kb needed
    private static int largeImageMaxBytes = 2097152; // large image 2MB needed
    /**
     * Byte counts are in-memory pixel bytes, not file size. For example, a 400x400 ARGB_8888
     * bitmap has 640000 bytes, the ratio 640000/32768 is about 19.53 and its root about 4.42, so
     * each side becomes 90, and 90x90x4 = 32400 fits. The int casts truncate, which keeps the
     * result at or under the limit for the same config. A bitmap at or under the limit is returned
     * as is. Otherwise a new bitmap is returned, and the caller still holds the original.
     */
    public static Bitmap doHandleThumbnailImage(Bitmap bitmap) {
        if (bitmap.getByteCount() > thumbnailMaxBytes) {
            double ratio = (double)bitmap.getByteCount() / thumbnailMaxBytes;
            double sqrtRatio = Math.sqrt(ratio);
            int newWidth = (int) (bitmap.getWidth() / sqrtRatio);
            int newHeight = (int) (bitmap.getHeight() / sqrtRatio);

            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }

        return bitmap;
    }

    public static Bitmap doHandleLargeImage(Bitmap bitmap) {
        // Uses the same rule with a 2 MiB budget. A 4000x3000 ARGB_8888 bitmap of 48000000 bytes
        // gives a ratio of about 22.89 and a root of about 4.78, so it becomes 836x627, which is
        // 2096688 bytes.
        if (bitmap.getByteCount() > largeImageMaxBytes) {
            double ratio = (double)bitmap.getByteCount() / largeImageMaxBytes;
            double sqrtRatio = Math.sqrt(ratio);
            int newWidth = (int) (bitmap.getWidth() / sqrtRatio);
            int newHeight = (int) (bitmap.getHeight() / sqrtRatio);

            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }

        return bitmap;
    }

    /**
     * Opens the app's store page through the market: scheme first, and when no activity handles
     * that, falls back to the web Play Store URL.
     */
    public static void sharingTriggerDefaultAction(Activity activity,
                                                   String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(M_PLAY_STORE_ROOT
                            + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(GOOGLE_PLAY_ROOT + packageName)));
        }
    }

    public static void createInstagramIntent(Context context,
                                             String type,
                                             String mediaPath){
        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        share.setType(type);

        // Create the URI from the media
        File media = new File(mediaPath);
        Uri uri = Uri.fromFile(media);

        // Add the URI to the Intent.
        share.putExtra(Intent.EXTRA_STREAM, uri);

        // Launch a chooser with the Intent.
        context.startActivity(Intent.createChooser(share, "Share to"));
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is not installed, and that
     * is turned into false.
     */
    public static boolean isPackageAvailiable(Context context, String pkg) {
        boolean isAppInstalled;
        try{
            context.getPackageManager().getApplicationInfo(pkg, 0);
            isAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isAppInstalled = false;
        }
        return isAppInstalled;
    }

    /**
     * insertImage copies the file into MediaStore and returns a content URI string, or null when
     * the copy fails. Then, as on FileNotFoundException, the intent is sent without a stream.
     */
    public static void doDefaultSharing(Context context,
                                        String fileName) {
        Intent intentShare = new Intent();
        intentShare.setAction(Intent.ACTION_SEND);
        try {
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                    fileName,
                                    "", "");
            if (path != null) {
                intentShare.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            }
        } catch (FileNotFoundException e) {
            //do nothing
        }
        // The type is set whether or not a stream was attached, and no chooser or target is used,
        // so the system resolves the intent itself.
        intentShare.setType("image/*");
        context.startActivity(intentShare);
    }

    /**
     * Goes straight to the web Play Store URL, without the market: attempt that
     * sharingTriggerDefaultAction makes.
     */
    public static void doDefaultRedirectToPlayStore(Context context,
                                                    String installedPckg) {
        Intent intentShare = new Intent(Intent.ACTION_VIEW);
        intentShare.setData(Uri.parse(GOOGLE_PLAY_ROOT + installedPckg));
        context.startActivity(intentShare);
    }
}
