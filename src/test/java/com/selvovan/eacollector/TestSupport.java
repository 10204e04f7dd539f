package com.selvovan.eacollector;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.qualcomm.vuforia.CameraDevice;
import com.selvovan.eacollector.backend.BackendServer;
import com.selvovan.eacollector.data.LocalFlagManager;
import com.selvovan.eacollector.fragment.GalleryFragment;
import com.selvovan.eacollector.networking.ApiManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the phone for the tests: a fresh app state, the backend stand-in, the launch and the wait
 * for background calls.
 */
final class TestSupport {
    private static BackendServer server;

    private TestSupport() {
    }

    /** Forgets the app's process-wide state, as a new process would, and clears the camera's view. */
    static void resetApp() {
        ReflectionHelpers.setStaticField(LocalFlagManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ApiManager.class, "apiService", null);
        CameraDevice.getInstance().setTargetsInView();
        ReflectionHelpers.setStaticField(ImageTargetRenderer.class, "maskId", -1);
        GalleryFragment.updateView = false;
    }

    /** One backend stand-in for the whole run; the app is pointed at it. */
    static BackendServer server() {
        if (server == null) {
            try {
                server = new BackendServer(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("eacollector.baseUrl", server.getBaseUrl());
        return server;
    }

    /** Points the app at the backend stand-in, grants the permissions, launches MainActivity and lets the 1.5 s splash pass. */
    static ActivityController<MainActivity> launch(String... permissions) {
        server();
        resetApp();
        return start(permissions);
    }

    /** As launch, but keeps the app state set up since resetApp (stored flags). */
    static ActivityController<MainActivity> start(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        return controller;
    }

    /** Runs the main looper until the condition holds (background calls finish on other threads). */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue("condition not reached in 5 s", condition.getAsBoolean());
    }
}
