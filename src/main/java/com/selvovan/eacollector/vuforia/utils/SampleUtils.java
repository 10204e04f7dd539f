package com.selvovan.eacollector.vuforia.utils;

import android.opengl.GLES20;

import timber.log.Timber;

/**
 * GL helpers for the AR renderer.
 */
public final class SampleUtils {

    private SampleUtils() {
    }

    /** Logs the pending GL error, if any, after the named operation. */
    public static void checkGLError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Timber.e("After operation %s got glError 0x%s", op, Integer.toHexString(error));
        }
    }
}
