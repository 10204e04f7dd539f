/*
 * Checks sharing a saved photo to Facebook, Instagram, Weibo and WeChat, and the image scaling
 * SharingManager applies before sending. Each launched test opens a 1200x900 photo through the
 * gallery, fakes installed apps by registering packages with Robolectric's package manager, and
 * starts shares from the toolbar share list or through the overlay WebView's link handler. Results
 * are read from started intents, shown dialogs, permission requests and Timber logs. byteCount
 * converts sent image bytes to their decoded ARGB_8888 size so the size limits can be checked.
 */
package com.selvovan.eacollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;
import com.selvovan.eacollector.image.ImageFileUtils;
import com.selvovan.eacollector.sharing.SharingManager;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingTest {
    /**
     * Photo size. As ARGB_8888 it decodes to 1200*900*4 = 4,320,000 bytes, above the 2,097,152
     * bytes the WeChat image must fit in.
     */
    private static final int W = 1200, H = 900;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        // Removes the tree the Weibo test plants, so it stops collecting messages once that test
        // is over.
        Timber.uprootAll();
        // Null when no activity was launched, as in the scaling test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** A saved photo opened as the gallery does: drawer row 0, then a tap on the grid item. */
    private void openPhoto() throws Exception {
        TestSupport.server();
        File dir = ImageFileUtils.getImageDir();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "IMG_1.png"))) {
            // A blank bitmap; the checks below use only its size.
            Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller = TestSupport.launch(Manifest.permission.CAMERA);
        activity = controller.get();
        ((ListView) activity.findViewById(R.id.lv_left_menu)).performItemClick(null, 0, 0);
        // Runs the drawer-row click's posted work before the grid is looked up.
        ShadowLooper.idleMainLooper();
        GridView grid = activity.findViewById(R.id.gv_images);
        grid.getAdapter().getView(0, null, grid).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void install(String pkg, Signature... signatures) {
        // Registers a package so the app finds that app installed. Signatures stay empty unless
        // some are given.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.signatures = signatures;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private boolean link(String name) {
        WebView overlay = activity.findViewById(R.id.wv);
        return shadowOf(overlay).getWebViewClient().shouldOverrideUrlLoading(overlay, "eacollector://btn-" + name);
    }

    private void click(int id) {
        // There is no looper idle here, so only work done during the click itself is seen.
        activity.findViewById(id).performClick();
    }

    private int listVisibility() {
        return activity.findViewById(R.id.ll_share_list).getVisibility();
    }

    private Intent started() {
        // Each call pops the next started intent, so two calls in a row see two different intents,
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int byteCount(byte[] image) {
        // Size as decoded ARGB_8888, 4 bytes per pixel, whatever the compressed length. For
        // example, 1200x900 gives 4,320,000.
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        return bitmap.getWidth() * bitmap.getHeight() * 4;
    }

    @Test
    public void toolbarShareTogglesTheListAndTheTriggerClosesIt() throws Exception {
        openPhoto();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_share).getVisibility());
        assertEquals(View.GONE, listVisibility());
        click(R.id.toolbar_share);
        assertEquals(View.VISIBLE, listVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_trigger_close_share_list).getVisibility());
        // A second press closes the open list.
        click(R.id.toolbar_share);
        assertEquals(View.GONE, listVisibility());
        click(R.id.toolbar_share);
        // The trigger view, shown along with the list, closes it and hides itself.
        click(R.id.v_trigger_close_share_list);
        assertEquals(View.GONE, listVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.v_trigger_close_share_list).getVisibility());
    }

    @Test
    public void facebookLinkSharesThroughShareDialog() throws Exception {
        // The Facebook SDK's init provider is set up before launch so that its share dialog can
        // start.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.selvovan.eacollector.FacebookInitProvider");
        openPhoto();
        // Installed after launch, so the app's check for the app happens at share time.
        install(SharingManager.PACKAGE_NAME_FACEBOOK);
        click(R.id.toolbar_share);
        assertTrue(link("fb"));
        // The share dialog runs in FacebookActivity, and the share list closes once it starts.
        assertEquals(FacebookActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(View.GONE, listVisibility());
    }

    @Test
    public void instagramLinkSendsThePhotoStreamToInstagram() throws Exception {
        openPhoto();
        install(SharingManager.PACKAGE_NAME_IG);
        // Captures whatever the app writes to this media URI. The send intent must point at that
        // same URI.
        Uri media = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(media, gallery);
        assertTrue(link("ig"));
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(SharingManager.PACKAGE_NAME_IG, send.getPackage());
        assertEquals("image/*", send.getType());
        assertEquals(media, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The copy in the media store decodes at full size, W*H*4 bytes, so Instagram gets the
        // photo unscaled.
        assertEquals(W * H * 4, byteCount(gallery.toByteArray()));
        // a gallery that can't take the copy: the share still goes out, without a stream
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/2"),
                new ByteArrayOutputStream() {
                    @Override
                    public void close() throws IOException {
                        throw new IOException("storage unavailable");
                    }
                });
        // The overlay link shares directly, with no share list opened first.
        assertTrue(link("ig"));
        assertNull(started().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void weiboSharesTextAndPhotoAndItsResultsReturnThroughOnNewIntent() throws Exception {
        openPhoto();
        install(SharingManager.PACKAGE_NAME_WEIBO);
        click(R.id.toolbar_share);
        // The Weibo button sits in the share list opened just before.
        click(R.id.toolbar_weibo);
        Intent send = started();
        assertEquals(SharingManager.PACKAGE_NAME_WEIBO, send.getPackage());
        assertEquals(activity.getString(R.string.weibo_sharing_default_msg), send.getStringExtra(Intent.EXTRA_TEXT));
        // The photo travels inline as bytes and decodes at full size.
        assertEquals(W * H * 4, byteCount(send.getByteArrayExtra(WbShareHandler.EXTRA_IMAGE)));
        assertEquals(View.GONE, listVisibility());

        List<String> results = new ArrayList<>();
        // Keeps only log messages about Weibo results and ignores all other logging.
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                if (message.startsWith("weibo share")) {
                    results.add(message);
                }
            }
        });
        for (int result : new int[]{WbShareHandler.RESULT_SUCCESS, WbShareHandler.RESULT_CANCEL, WbShareHandler.RESULT_FAIL}) {
            // Each result reaches the activity as a new intent carrying the SDK's result extra,
            // and is logged in this order.
            controller.newIntent(new Intent().putExtra(WbShareHandler.EXTRA_RESULT, result));
        }
        assertEquals(Arrays.asList("weibo share succeeded", "weibo share cancelled", "weibo share failed"), results);
    }

    @Test
    public void weChatAsksPhoneStateThenSendsImageAndThumbnailUnderTheLimits() throws Exception {
        openPhoto();
        // the WeChat app signed with the certificate the SDK checks for
        install(SharingManager.PACKAGE_NAME_WECHAT, new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE")));
        // unregistered: submit opens the sign-up form above the photo; back leaves the photo on top
        click(R.id.iv_form_submit_btn);
        // Runs the sign-up transition before back, so back pops sign-up and the photo screen stays
        // on top.
        ShadowLooper.idleMainLooper();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        click(R.id.toolbar_share);
        click(R.id.toolbar_wechat);
        // WeChat first asks for READ_PHONE_STATE under request code 103. Nothing is shared until
        // the result comes back.
        assertEquals(103, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started intent. The following started()
        // is null, so no share intent has gone out yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        assertNull(started());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Delivering a granted result for code 103 starts the share itself.
        activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        Intent send = started();
        assertEquals(SharingManager.PACKAGE_NAME_WECHAT, send.getComponent().getPackageName());
        int image = byteCount(send.getByteArrayExtra("_wximageobject_imageData"));
        // The photo, 4,320,000 bytes decoded, is scaled to at most 2,097,152 bytes but kept above
        // 90% of that.
        assertTrue(image + " bytes", image <= 2097152 && image > 2097152 * 0.9);
        int thumb = byteCount(send.getByteArrayExtra("_wxobject_thumbdata"));
        // The thumbnail likewise lands between 90% and 100% of 32,768 bytes.
        assertTrue(thumb + " bytes", thumb <= 32768 && thumb > 32768 * 0.9);
    }

    @Test
    public void withoutTheAppsEachLinkOpensThatAppsStorePage() throws Exception {
        openPhoto();
        // No app is installed in this test, so each link falls back to the Play Store page of the
        // package listed beside it.
        for (String[] share : new String[][]{{"fb", "com.facebook.katana"}, {"ig", "com.instagram.android"},
                {"weibo", "com.sina.weibo"}, {"wechat", "com.tencent.mm"}}) {
            assertTrue(link(share[0]));
            Intent store = started();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=" + share[1], store.getDataString());
        }
        // An unknown link name is not handled, so the WebView keeps the load for itself.
        assertFalse(link("other"));
    }

    @Test
    public void offlineEachShowsTheNetworkErrorAndLeavesTheListOpen() throws Exception {
        openPhoto();
        // All four apps are installed, so neither the install check nor the store fallback decides
        // the outcome.
        for (String pkg : new String[]{"com.facebook.katana", "com.instagram.android", "com.sina.weibo", "com.tencent.mm"}) {
            install(pkg);
        }
        // With no active network the shares take the offline path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.toolbar_share);
        // Clears earlier dialogs so that exactly the four share attempts are counted.
        ShadowDialog.reset();
        link("fb");
        link("ig");
        click(R.id.toolbar_weibo);
        click(R.id.toolbar_wechat);
        assertEquals(4, ShadowDialog.getShownDialogs().size());
        for (Object dialog : ShadowDialog.getShownDialogs()) {
            assertEquals(activity.getString(R.string.network_error_msg), shadowOf((AlertDialog) dialog).getMessage().toString());
        }
        // Offline, the share list stays open, and no app, store page or permission request is
        // started.
        assertEquals(View.VISIBLE, listVisibility());
        assertNull(started());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void sharingManagerScalesUnderItsLimitsAndKeepsSmallBitmaps() {
        // 2000x1500 decodes to 12,000,000 bytes, far over both limits.
        Bitmap photo = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        Bitmap large = SharingManager.doHandleLargeImage(photo);
        // The large output must be within 90%-100% of 2,097,152 bytes.
        assertTrue(large.getByteCount() <= 2097152 && large.getByteCount() > 2097152 * 0.9);
        // Aspect check: |2000*h - 1500*w| <= 2000 means h stays within one pixel of w*3/4.
        assertEquals(2000 * large.getHeight(), 1500 * large.getWidth(), 2000);
        Bitmap thumb = SharingManager.doHandleThumbnailImage(photo);
        assertTrue(thumb.getByteCount() <= 32768 && thumb.getByteCount() > 32768 * 0.9);
        // 1024*512*4 is exactly 2,097,152 bytes, and the same bitmap comes back, so a bitmap at
        // the limit is not scaled.
        Bitmap atLarge = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888);
        assertSame(atLarge, SharingManager.doHandleLargeImage(atLarge));
        // 128*64*4 is exactly 32,768 bytes, the thumbnail limit, and it too is returned unchanged.
        Bitmap atThumb = Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888);
        assertSame(atThumb, SharingManager.doHandleThumbnailImage(atThumb));
    }
}
