package com.selvovan.eacollector.vuforia.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

/**
 * The GL view the AR camera frames are drawn in.
 */
public class SampleApplicationGLView extends GLSurfaceView {

    public SampleApplicationGLView(Context context) {
        super(context);
    }

    /**
     * Sets up OpenGL ES 2.0 with the given depth and stencil bits; a translucent view gets an
     * RGBA8888 surface, an opaque one RGB565. Call it before setRenderer.
     */
    public void init(boolean translucent, int depth, int stencil) {
        if (translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
            setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
        } else {
            setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
        }
        setEGLContextClientVersion(2);
    }
}
