/*
 * Robolectric test of MainActivity's state right after a launch through TestSupport.launch with
 * the CAMERA permission: the splash is hidden, the intro overlay web page is loaded from assets,
 * the startup tutorial fragment is present with its pager, and the left menu is filled. Each test
 * assigns controller, which tearDown then drives through pause, stop and destroy.
 */
package com.selvovan.eacollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.selvovan.eacollector.fragment.TutorialFragment;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void launchShowsIntroTutorialAndDrawerThenHidesSplash() {
        controller = TestSupport.launch(Manifest.permission.CAMERA);
        MainActivity activity = controller.get();

        assertEquals(View.GONE, activity.findViewById(R.id.fl_splash_screen).getVisibility());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_overlay).getVisibility());
        WebView overlay = activity.findViewById(R.id.wv);
        assertEquals("file:///android_asset/html/ea-collector.html", shadowOf(overlay).getLastLoadedUrl());

        // The tutorial is found by its fragment tag, so the tag used when it is added must stay
        // "initTutorialFragment".
        TutorialFragment tutorial = (TutorialFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("initTutorialFragment");
        assertNotNull(tutorial);
        ViewPager pager = tutorial.getView().findViewById(R.id.pager);
        // Four tutorial pages are expected, with the close icon visible.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, tutorial.getView().findViewById(R.id.iv_close_pager).getVisibility());

        ListView menu = activity.findViewById(R.id.lv_left_menu);
        // Six menu entries are expected; the first is built as an ImageView when asked with a null
        // convertView.
        assertEquals(6, menu.getAdapter().getCount());
        assertTrue(menu.getAdapter().getView(0, null, menu) instanceof android.widget.ImageView);
    }
}
