/*
 * Checks the screens reached under Robolectric: drawer navigation, the gallery and photo screen,
 * photo removal, the collection and sign-up screens, the tutorial pager and back-key handling.
 * setUp starts the test server, launches the activity through TestSupport.launch with the camera
 * permission, and waits for the loading view to go. Helpers drive the UI the way a user would,
 * with drawer rows, clicks and grid taps, then call idle so posted work and drawer animations
 * complete. The current screen is identified by the fragment held in the main_content container.
 */
package com.selvovan.eacollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.selvovan.eacollector.data.LocalFlagManager;
import com.selvovan.eacollector.fragment.CollectionFragment;
import com.selvovan.eacollector.fragment.GalleryFragment;
import com.selvovan.eacollector.fragment.PagerFragment;
import com.selvovan.eacollector.fragment.SignUpFragment;
import com.selvovan.eacollector.fragment.SingleImageWithPaddingFragment;
import com.selvovan.eacollector.fragment.TutorialFragment;
import com.selvovan.eacollector.fragment.WebViewFragment;
import com.selvovan.eacollector.image.ImageFileUtils;
import com.selvovan.eacollector.model.FormInput;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private ActivityController<MainActivity> controller;
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        controller = TestSupport.launch(Manifest.permission.CAMERA);
        a = controller.get();
        // Tests begin only after the launch's loading view has gone.
        TestSupport.await(() -> vis(R.id.rl_main_content_loading) == View.GONE);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private int vis(int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Idles the looper and plays the frames Robolectric doesn't draw (the drawer slides in draw). */
    private void idle() {
        // A 320x480 bitmap canvas gives the decor view something to draw onto. Its pixels are
        // never checked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // 40 steps of 20 ms advance the main looper by 800 ms in all, with one draw per step.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            a.getWindow().getDecorView().draw(canvas);
        }
    }

    private void row(int i) {
        ListView lv = a.findViewById(R.id.lv_left_menu);
        // Passes a real row view built by the adapter, rather than a null view.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        idle();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private Fragment top() {
        // The visible screen is whichever fragment currently sits in the main_content container.
        return a.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private boolean drawerOpen() {
        return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void drawerRowsShowTheirScreensAndMenuButtonTogglesDrawer() {
        click(R.id.toolbar_menu);
        assertTrue(drawerOpen());
        click(R.id.toolbar_menu);
        assertFalse(drawerOpen());

        // Rows 0-4 map to these classes. Rows 3 and 4 share the web-view fragment and differ only
        // in the page loaded, given in pages.
        Class<?>[] screens = {GalleryFragment.class, CollectionFragment.class, TutorialFragment.class,
                WebViewFragment.class, WebViewFragment.class};
        String[] pages = {null, null, null, "app-tnc.html", "contact.html"};
        // Six rows in all. Row 5 has no fragment entry, so after checking that the drawer closed
        // the loop stops, and the camera views are checked below.
        for (int i = 0; i < 6; i++) {
            click(R.id.toolbar_menu);
            row(i);
            assertFalse(drawerOpen());
            if (i == 5) {
                break;
            }
            assertEquals(screens[i], top().getClass());
            assertEquals(View.VISIBLE, vis(R.id.main_content));
            assertEquals(View.GONE, vis(R.id.take_pic_bottom_bar));
            assertEquals(View.GONE, vis(R.id.camera_mask_content));
            assertEquals(View.GONE, vis(R.id.cl_overlay));
            if (pages[i] != null) {
                WebView wv = top().getView().findViewById(R.id.wv);
                // Bundled pages load from the asset html folder.
                assertEquals("file:///android_asset/html/" + pages[i], shadowOf(wv).getLastLoadedUrl());
            }
        }
        // After row 5 the test waits for loading to end. It then checks that the content area is
        // hidden and the take-picture bar and camera mask show.
        TestSupport.await(() -> vis(R.id.rl_main_content_loading) == View.GONE);
        assertEquals(View.GONE, vis(R.id.main_content));
        assertEquals(View.VISIBLE, vis(R.id.take_pic_bottom_bar));
        assertEquals(View.VISIBLE, vis(R.id.camera_mask_content));
    }

    private File photo(String name, long time) throws Exception {
        File f = new File(ImageFileUtils.getImageDir(), name);
        // Creates the photo folder if needed. The result is ignored because the folder may already
        // exist.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The content is a blank 4x4 PNG.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The modified time set here is what the newest-first order is checked against.
        f.setLastModified(time);
        return f;
    }

    private List<String> gallery() {
        GridView gv = top().getView().findViewById(R.id.gv_images);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            // Adapter items are the photo file paths, read in display order.
            list.add((String) gv.getAdapter().getItem(i));
        }
        return list;
    }

    private void tapPhoto(int i) {
        GridView gv = top().getView().findViewById(R.id.gv_images);
        // Builds the item view at position i and clicks it, the same as a tap on that cell.
        gv.getAdapter().getView(i, null, gv).performClick();
        idle();
    }

    private int res(int id) {
        // Returns the resource id the ImageView's drawable was created from, so icons can be
        // compared by resource.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void galleryListsNewestFirstAndTapOpensPhotoScreenWithBackArrow() throws Exception {
        // Modified times of 1,000,000, 3,000,000 and 2,000,000 ms give the expected order b.png,
        // c.png, a.png. That order differs from the order of the file names.
        File older = photo("a.png", 1_000_000), newest = photo("b.png", 3_000_000), mid = photo("c.png", 2_000_000);
        row(0);
        assertEquals(Arrays.asList(newest.getPath(), mid.getPath(), older.getPath()), gallery());
        // Position 1 in newest-first order is c.png, the middle one.
        tapPhoto(1);
        assertTrue(top() instanceof SingleImageWithPaddingFragment);
        // The photo screen receives the file path under the imageFileUriStr argument.
        assertEquals(mid.getPath(), top().getArguments().getString("imageFileUriStr"));
        for (int id : new int[]{R.id.form_btn_bottom_bar, R.id.iv_form_submit_btn, R.id.iv_remove_pic, R.id.toolbar_share}) {
            assertEquals(View.VISIBLE, vis(id));
        }
        // On the photo screen the menu button shows a back arrow and acts as back.
        assertEquals(R.drawable.btn_arrow, res(R.id.toolbar_menu));
        click(R.id.toolbar_menu);
        assertTrue(top() instanceof GalleryFragment);
        // Going back shows the gallery again, and not hidden.
        assertFalse(top().isHidden());
        assertEquals(R.drawable.btn_menu_with_padding, res(R.id.toolbar_menu));
        assertEquals(View.GONE, vis(R.id.iv_remove_pic));
        assertEquals(View.GONE, vis(R.id.toolbar_share));
    }

    @Test
    public void removeAsksThenCancelKeepsAndConfirmDeletesAndGoesBack() throws Exception {
        // b.png is newer, so it sits at position 0 and is the photo opened and then removed.
        File keep = photo("a.png", 1_000_000), gone = photo("b.png", 2_000_000);
        row(0);
        tapPhoto(0);
        click(R.id.iv_remove_pic);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.msg_remove_pic), shadowOf(dialog).getMessage());
        // Cancel dismisses the dialog and leaves both the file and the photo screen in place.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(gone.exists());
        assertTrue(top() instanceof SingleImageWithPaddingFragment);

        click(R.id.iv_remove_pic);
        // Confirm deletes the file and returns to the gallery, which then lists only a.png.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(gone.exists());
        assertTrue(top() instanceof GalleryFragment);
        assertEquals(Collections.singletonList(keep.getPath()), gallery());
    }

    @Test
    public void collectionShowsStoredItemsAndRegisterOrScanFirst() {
        LocalFlagManager flags = LocalFlagManager.getInstance(a);
        // Items 1 and 4 unlocked, items 2 and 3 locked.
        flags.setLocalCollectionUnlockedIndexList(new ArrayList<>(Arrays.asList(true, false, false, true)));
        row(1);
        // Each slot shows its own item image when unlocked and the shared locked image otherwise.
        int[] expected = {R.drawable.collection_01, R.drawable.collection_locked, R.drawable.collection_locked,
                R.drawable.collection_04};
        int[] items = {R.id.iv_collection_1, R.id.iv_collection_2, R.id.iv_collection_3, R.id.iv_collection_4};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], res(items[i]));
        }
        // An unregistered visitor sees register, not redeem.
        assertEquals(View.VISIBLE, vis(R.id.iv_form_register_btn));
        assertEquals(View.GONE, vis(R.id.iv_form_redem_btn));
        click(R.id.iv_form_register_btn);
        assertTrue(top() instanceof SignUpFragment);
        assertEquals(View.VISIBLE, vis(R.id.iv_form_confirm_btn));

        // The flag changes while sign-up is open. Going back must show the collection screen with
        // the buttons swapped to match it.
        flags.setIsRegistered(true);
        a.onBackPressed();
        idle();
        assertTrue(top() instanceof CollectionFragment);
        assertEquals(View.VISIBLE, vis(R.id.iv_form_redem_btn));
        assertEquals(View.GONE, vis(R.id.iv_form_register_btn));
        // Registered but with items 2 and 3 still locked, redeem shows the scan-first message.
        click(R.id.iv_form_redem_btn);
        assertEquals(a.getString(R.string.msg_scan_first), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Checks a tutorial pager: four pages, one tab dot per page, and the close button in the
     * expected visibility.
     */
    private void assertPager(PagerFragment f, int close) {
        ViewPager pager = f.getView().findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((TabLayout) f.getView().findViewById(R.id.tab_dots)).getTabCount());
        assertEquals(close, f.getView().findViewById(R.id.iv_close_pager).getVisibility());
    }

    @Test
    public void tutorialHasFourDottedPagesAndOnlyFirstRunOneCloses() {
        // The first-run tutorial is added at launch under this tag, with a visible close button.
        Fragment first = a.getSupportFragmentManager().findFragmentByTag("initTutorialFragment");
        assertPager((PagerFragment) first, View.VISIBLE);
        first.getView().findViewById(R.id.iv_close_pager).performClick();
        idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("initTutorialFragment"));
        // Closing it removes it and leaves the fragment manager with no fragments.
        assertEquals(Collections.emptyList(), a.getSupportFragmentManager().getFragments());
        // Opened from drawer row 2, the tutorial has no close button.
        row(2);
        assertPager((PagerFragment) top(), View.GONE);
    }

    /**
     * Sign-up is reached through the collection screen's register button, which shows while
     * unregistered.
     */
    private SignUpFragment openSignUp() {
        row(1);
        click(R.id.iv_form_register_btn);
        return (SignUpFragment) top();
    }

    @Test
    public void signUpFormTitleAreaAgreementTncOverlayAndKeyboard() {
        View v = openSignUp().getView();
        // Picks the Ms title, checked as the form's title at the end.
        v.findViewById(R.id.rbtn_ms).performClick();
        Spinner area = v.findViewById(R.id.area), province = v.findViewById(R.id.area2);
        // The province spinner stays hidden until area 1 is chosen, and choosing area 2 hides it
        // again.
        assertEquals(View.GONE, province.getVisibility());
        area.setSelection(1);
        idle();
        assertEquals(View.VISIBLE, province.getVisibility());
        area.setSelection(2);
        idle();
        assertEquals(View.GONE, province.getVisibility());
        // Ends on area 1 with province 2, whose display strings are what the form must record.
        area.setSelection(1);
        province.setSelection(2);
        idle();
        ImageView box = v.findViewById(R.id.iv_checkbox);
        // Each click swaps the box image between none and a ColorDrawable. After this third click
        // the submitted form records agreement as "1".
        box.performClick();
        assertNull(box.getDrawable());
        box.performClick();
        assertTrue(box.getDrawable() instanceof ColorDrawable);
        box.performClick();

        // The terms link opens the overlay with the terms page. It makes confirm INVISIBLE, which
        // keeps its layout space, and closing the overlay restores it.
        click(R.id.tv_tnc_link);
        assertEquals(View.VISIBLE, vis(R.id.cl_overlay));
        assertEquals("file:///android_asset/html/tnc.html", shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, vis(R.id.iv_form_confirm_btn));
        click(R.id.iv_close_overlay);
        assertEquals(View.GONE, vis(R.id.cl_overlay));
        assertEquals(View.VISIBLE, vis(R.id.iv_form_confirm_btn));

        View root = a.findViewById(R.id.container_root_view);
        int w = root.getWidth(), h = root.getHeight();
        // Shrinking the root by 250 px and dispatching a global layout imitates a soft keyboard
        // taking space. The bottom bar hides, then shows again once the full height returns.
        root.layout(0, 0, w, h - 250);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, vis(R.id.form_btn_bottom_bar));
        root.layout(0, 0, w, h);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, vis(R.id.form_btn_bottom_bar));

        click(R.id.iv_form_confirm_btn);
        TestSupport.await(() -> vis(R.id.rl_main_content_loading) == View.GONE);
        // The submitted form is read from the fragment's private formInput field by reflection:
        // title, area, province and agreement, in that order.
        FormInput in = ReflectionHelpers.getField(top(), "formInput");
        assertEquals(Arrays.asList("Ms", "\u4e2d\u56fd\u5927\u9646 Mainland China", "\u5317\u4eac Beijing", "1"),
                Arrays.asList(in.getTitle(), in.getArea(), in.getProvince(), in.getAgreeTC()));
    }

    @Test
    public void backKeyIgnoredWhileLoadingThenClosesDrawerThenOverlayThenPops() {
        // With the drawer open, the first back press only closes it.
        click(R.id.toolbar_menu);
        a.onBackPressed();
        idle();
        assertFalse(drawerOpen());
        // The overlay is still showing after the drawer closes, and the next back press hides it.
        assertEquals(View.VISIBLE, vis(R.id.cl_overlay));
        a.onBackPressed();
        assertEquals(View.GONE, vis(R.id.cl_overlay));

        openSignUp();
        click(R.id.tv_tnc_link);
        // Back closes the terms overlay first and keeps the sign-up screen.
        a.onBackPressed();
        assertEquals(View.GONE, vis(R.id.cl_overlay));
        assertTrue(top() instanceof SignUpFragment);
        // Confirm shows the loading view. A back press while it shows leaves sign-up in place.
        a.findViewById(R.id.iv_form_confirm_btn).performClick();
        assertEquals(View.VISIBLE, vis(R.id.rl_main_content_loading));
        a.onBackPressed();
        assertTrue(top() instanceof SignUpFragment);
        TestSupport.await(() -> vis(R.id.rl_main_content_loading) == View.GONE);
        // Once loading has gone, back pops sign-up, and the menu icon replaces the back arrow.
        a.onBackPressed();
        idle();
        assertTrue(top() instanceof CollectionFragment);
        assertEquals(R.drawable.btn_menu_with_padding, res(R.id.toolbar_menu));
    }
}
