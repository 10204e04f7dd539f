/*
 * Drives MainActivity under Robolectric against a local HTTP server and checks both the app's
 * stored flags and what the server recorded. Each test gets the server and resets the app through
 * TestSupport, launches the activity with start(), and uses TestSupport.await to wait for network
 * results before asserting. The call helper talks to the same server directly over
 * HttpURLConnection. It seeds server state before launch in registeredVisitor and reads back what
 * the app sent. Dialog text comes from dialogMessage, which treats a dismissed latest dialog as no
 * dialog.
 */
package com.selvovan.eacollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovan.eacollector.backend.BackendServer;
import com.selvovan.eacollector.data.AppConstants;
import com.selvovan.eacollector.data.LocalFlagManager;
import com.selvovan.eacollector.image.ImageFileUtils;
import com.selvovan.eacollector.networking.RetroClient;
import com.selvovan.eacollector.networking.RetrofitException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 1, 3, 8, 10, 11 and 12 against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {
    /**
     * System property holding the API base URL. Two tests repoint it, at a closed port or at a
     * path the server lacks, to force a network failure and an HTTP failure.
     */
    private static final String BASE_URL = "eacollector.baseUrl";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        // Runs after every test. The install-flag test destroys and relaunches part-way through,
        // so this tears down whichever controller start() created last.
        controller.pause().stop().destroy();
    }

    @Test
    public void launchStoresTheServersToken() throws IOException {
        BackendServer server = TestSupport.server();
        TestSupport.resetApp();
        start();
        // The token is stored asynchronously after launch, so the test polls until it is
        // non-empty.
        TestSupport.await(() -> !flags().getToken().isEmpty());
        String token = flags().getToken();
        // Marks item 2 collected through the server's own endpoint under the token the app stored,
        // then reads it back by that same token.
        call("GET", "apis/gallery/update/collection/" + token + "/2.json", null);
        assertEquals(Set.of("2"), server.getCollected(token));
    }

    @Test
    public void signUpConfirmRegistersUploadsUnlockedItemsAndGoesBack() throws IOException {
        BackendServer server = TestSupport.server();
        TestSupport.resetApp();
        // Indices 0 and 2 are unlocked, and the server's ids are the list index plus one, so after
        // sign-up the server should hold ids 1 and 3.
        List<Boolean> unlocked = List.of(true, false, true, false);
        flags().setLocalCollectionUnlockedIndexList(new ArrayList<>(unlocked));
        start();
        TestSupport.await(() -> !flags().getToken().isEmpty());
        menu(AppConstants.MENU_COLLECTION);
        click(R.id.iv_form_register_btn);
        fillForm(true);
        click(R.id.iv_form_confirm_btn);
        // The uploaded list becoming equal to [true, false, true, false] is the signal that the
        // uploads finished. Server state is checked only after that.
        TestSupport.await(() -> flags().getLocalCollectionUploadedIndexList().equals(unlocked));
        String token = flags().getToken();
        assertTrue(server.isRegistered(token) && flags().getIsRegistered());
        assertEquals(Set.of("1", "3"), server.getCollected(token));
        // After a successful confirm the sign-up fragment is gone and the collection screen shows
        // the redeem button.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SignUpFragment"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_form_redem_btn).getVisibility());
    }

    @Test
    public void storedInstallFlagResetsTheVisitorOnlyOnce() {
        TestSupport.server();
        TestSupport.resetApp();
        flags().setToken("old");
        flags().setIsRegistered(true);
        // A stored install flag makes launch clear the token, the registered flag and the install
        // flag itself.
        flags().setInstall(true);
        start();
        // Checked immediately after start, without awaiting any new token.
        assertEquals("", flags().getToken());
        assertFalse(flags().getIsRegistered() || flags().getInstall());
        // On the second launch the install flag is already false, so the values written in between
        // must survive it.
        controller.pause().stop().destroy();
        flags().setToken("new");
        flags().setIsRegistered(true);
        start();
        assertEquals("new", flags().getToken());
        assertTrue(flags().getIsRegistered());
    }

    @Test
    public void rejectedSignUpFromThePhotoScreenShowsTheServersDescription() throws IOException {
        BackendServer server = TestSupport.server();
        TestSupport.resetApp();
        openPhoto();
        TestSupport.await(() -> !flags().getToken().isEmpty());
        click(R.id.iv_form_submit_btn);
        // The terms box is left unticked, so the server rejects the form, and the dialog shows the
        // server's own description text.
        fillForm(false);
        click(R.id.iv_form_confirm_btn);
        TestSupport.await(() -> dialogMessage() != null);
        assertEquals("Please agree to the Terms & Conditions.", dialogMessage());
        assertFalse(server.isRegistered(flags().getToken()) || flags().getIsRegistered());
        // A rejected form keeps the sign-up screen open.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SignUpFragment"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void submittingAPhotoStoresItOnTheServerAndShowsThanks() throws IOException {
        // The server has the visitor registered but no items collected. openPhoto then launches
        // the app and opens the 6x4 photo.
        String token = registeredVisitor(false);
        openPhoto();
        View submit = activity.findViewById(R.id.iv_form_submit_btn);
        assertTrue(submit.performClick());
        // The button is disabled as soon as the upload starts. It is checked as re-enabled below,
        // once the thanks page is up.
        assertFalse(submit.isEnabled());
        WebView overlay = activity.findViewById(R.id.wv);
        // Success means the overlay is visible with the bundled thanks page loaded into its
        // WebView.
        TestSupport.await(() -> activity.findViewById(R.id.cl_overlay).getVisibility() == View.VISIBLE
                && "file:///android_asset/html/thanks.html".equals(shadowOf(overlay).getLastLoadedUrl()));
        List<byte[]> uploads = TestSupport.server().getUploads(token);
        assertEquals(1, uploads.size());
        assertTrue(submit.isEnabled());
        // Decoding the stored bytes and finding 6x4 shows that the upload carried the photo at its
        // original size.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(uploads.get(0)));
        assertEquals(6, image.getWidth());
        assertEquals(4, image.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registeredVisitorWithAllItemsGetsTheServersCodeShownAndStored() throws IOException {
        // The server holds ids 1-4 collected, and the local flags say all four are unlocked and
        // uploaded, so redemption should succeed.
        String token = registeredVisitor(true);
        start();
        menu(AppConstants.MENU_COLLECTION);
        click(R.id.iv_form_redem_btn);
        TextView shown = activity.findViewById(R.id.tv_redemption_code);
        TestSupport.await(() -> shown.getVisibility() == View.VISIBLE);
        // Fetches the code straight from the server so it can be compared with the one the app
        // stored and displayed. The regex keeps only the redemptionCode value.
        String code = call("GET", "apis/gallery/get/redemption/" + token + ".json", null)
                .replaceAll(".*\"redemptionCode\":\"(\\w+)\".*", "$1");
        assertEquals(code, flags().getRedemptionCode());
        assertEquals(activity.getString(R.string.label_redemption_code, code), shown.getText().toString());
        // on the start's default screen the whole code text shows, above the bottom button bar
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false for a fully clipped view. A visible rect as tall as
        // the view means no parent cuts it off.
        assertTrue(shown.getGlobalVisibleRect(rect));
        assertEquals(shown.getHeight(), rect.height());
        // The view's own height could be smaller than its text. So the laid-out text height plus
        // top and bottom padding must also fit in the visible rect.
        int text = shown.getLayout().getHeight() + shown.getTotalPaddingTop() + shown.getTotalPaddingBottom();
        assertTrue(rect + " cuts the text's " + text + " px", rect.height() >= text);
        int[] bar = new int[2];
        // bar[1] is the bar's top edge in window coordinates. The text's visible bottom must not
        // pass it.
        activity.findViewById(R.id.form_btn_bottom_bar).getLocationInWindow(bar);
        assertTrue(rect + " over the bar at " + bar[1], rect.bottom <= bar[1]);
    }

    @Test
    public void redemptionRefusedByTheServerShowsItsReason() throws IOException {
        // The local flags say all four items are ready, but the server has none collected, so both
        // the refusal and its text come from the server.
        registeredVisitor(false);
        start();
        menu(AppConstants.MENU_COLLECTION);
        click(R.id.iv_form_redem_btn);
        TestSupport.await(() -> dialogMessage() != null);
        assertEquals("Collect all four items first.", dialogMessage());
        // A refused redemption stores no code and keeps the code view hidden.
        assertEquals("", flags().getRedemptionCode());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_redemption_code).getVisibility());
    }

    @Test
    public void callWithNoServerListeningShowsTheNetworkErrorDialog() throws IOException {
        int port;
        // Binding to port 0 picks a free port. Closing the socket at once leaves a port that
        // nothing listens on, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Points the app's API at that dead port before the app is reset and launched.
        System.setProperty(BASE_URL, "http://127.0.0.1:" + port + "/api/");
        try {
            TestSupport.resetApp();
            start();
            TestSupport.await(() -> dialogMessage() != null);
        } finally {
            // TestSupport.server() is in finally, so it runs even if the launch or the wait
            // throws, and before the assertions below.
            TestSupport.server();
        }
        assertEquals(activity.getString(R.string.network_error_msg), dialogMessage());
        // The failed token request leaves the stored token empty.
        assertEquals("", flags().getToken());
    }

    @Test
    public void onlyNetworkFailuresShowTheNetworkDialogAndLoadingAlwaysHides() throws IOException {
        BackendServer server = TestSupport.server();
        TestSupport.resetApp();
        start();
        TestSupport.await(() -> !flags().getToken().isEmpty());
        // The same server under a path it does not serve, so the next request fails with an HTTP
        // error status.
        System.setProperty(BASE_URL, server.getBaseUrl() + "missing/");
        RetrofitException http = null;
        try {
            // Calls the API directly, outside the activity, to obtain a real HTTP-kind
            // RetrofitException.
            RetroClient.getApiService().createToken().blockingFirst();
            fail("a 404 must fail");
        } catch (RetrofitException e) {
            http = e;
        } finally {
            TestSupport.server();
        }
        assertEquals(RetrofitException.Kind.HTTP, http.getKind());
        View loading = activity.findViewById(R.id.rl_main_content_loading);
        // The non-network cases are an HTTP status error, an unexpected error, a bare IOException
        // not wrapped as a network error, and null. Each must return false and still hide the
        // loading view.
        for (Throwable e : new Throwable[]{http, RetrofitException.unexpectedError(new IllegalStateException()),
                new IOException(), null}) {
            activity.showMainContentLoading(true);
            assertFalse(RetroClient.doHandleError(activity, e));
            assertEquals(View.GONE, loading.getVisibility());
        }
        // None of those cases opened a dialog.
        assertNull(dialogMessage());
        activity.showMainContentLoading(true);
        // Only a network-kind RetrofitException returns true and shows the network error dialog.
        // It too hides the loading view.
        assertTrue(RetroClient.doHandleError(activity, RetrofitException.networkError(new IOException())));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(activity.getString(R.string.network_error_msg), dialogMessage());
    }

    private static LocalFlagManager flags() {
        // The app's flag store. Tests write it before start() to set the state the activity
        // launches with.
        return LocalFlagManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private void start() {
        controller = TestSupport.start();
        activity = controller.get();
    }

    private void menu(int row) {
        ((ListView) activity.findViewById(R.id.lv_left_menu)).performItemClick(null, row, row);
        // Runs the work posted by the row click, so the new screen is attached before the caller
        // looks up its views.
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so a button with no handler
        // fails here.
        assertTrue(activity.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    private void fillForm(boolean agreeTnc) {
        int[] ids = {R.id.et_first_name, R.id.et_last_name, R.id.et_email, R.id.et_mobile};
        // Valid sample values for the four text fields, in the same order as ids.
        String[] values = {"Ada", "Lee", "ada@example.com", "91234567"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
        // With agreeTnc false the terms box is never touched, which is what the rejection test
        // relies on.
        if (agreeTnc) {
            click(R.id.iv_checkbox);
        }
    }

    /** A 6x4 PNG in the photo folder, opened from the drawer's Gallery by a tap. */
    private void openPhoto() throws IOException {
        File dir = ImageFileUtils.getImageDir();
        // mkdirs returns false when the folder already exists, so either check passing is enough.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "IMG_1.png"));
        start();
        menu(AppConstants.MENU_GALLERY);
        GridView grid = activity.findViewById(R.id.gv_images);
        // Builds grid item 0, the only photo here, and clicks it as a tap.
        assertTrue(grid.getAdapter().getView(0, null, grid).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** A fresh app holding a token the server has registered (and, if asked, with ids 1-4 collected). */
    private static String registeredVisitor(boolean serverCollected) throws IOException {
        // Creates a token through the server's endpoint. The regex reduces the JSON body to the
        // token value, e.g. {"token":"ab12"} becomes ab12.
        String token = call("POST", "apis/gallery/createToken.json", null)
                .replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
        // Registers that token with a complete form that includes agreement.
        call("POST", "form/submit/" + token + ".json", "first_name=A&last_name=B&email=a%40b.c&mobile_phone=1&agree_t_c=1");
        // With serverCollected false the loop condition fails at once, so nothing is collected.
        for (int id = 1; serverCollected && id <= 4; id++) {
            call("GET", "apis/gallery/update/collection/" + token + "/" + id + ".json", null);
        }
        // The local flags are written after resetApp. The app then launches with this token,
        // registered, and with all four items unlocked and uploaded.
        TestSupport.resetApp();
        flags().setToken(token);
        flags().setIsRegistered(true);
        flags().setLocalCollectionUnlockedIndexList(new ArrayList<>(Collections.nCopies(4, true)));
        flags().setLocalCollectionUploadedIndexList(new ArrayList<>(Collections.nCopies(4, true)));
        return token;
    }

    private static String call(String method, String path, String form) throws IOException {
        // Every request goes to the test server's base URL, with path relative to it.
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            // A non-null form is sent as the request body. setDoOutput has to come before
            // getOutputStream.
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException for error statuses, so a failed call fails the test
        // instead of returning an error body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog was shown or the latest one has been dismissed. This lets
        // await poll for a dialog to appear.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }
}
