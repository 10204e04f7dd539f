package com.selvovan.eacollector;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.selvovan.eacollector.data.LocalFlagManager;
import com.selvovan.eacollector.image.ImageFileUtils;
import com.selvovan.eacollector.networking.RetroClient;
import com.selvovan.eacollector.vuforia.SampleApplicationSession;
import com.selvovan.eacollector.vuforia.utils.SampleUtils;
import com.qualcomm.vuforia.Renderer;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Trackable;
import com.qualcomm.vuforia.TrackableResult;
import com.qualcomm.vuforia.VIDEO_BACKGROUND_REFLECTION;
import com.qualcomm.vuforia.Vuforia;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import timber.log.Timber;

/** Renders the Vuforia camera view, tracks image targets and captures screenshots. */
public class ImageTargetRenderer implements GLSurfaceView.Renderer {

  // Vuforia portion:
  private SampleApplicationSession vuforiaSession;
  /**
   * The session is used for surface callbacks; the activity supplies capture flags, the capture
   * rectangle and the mask state.
   */
  ImageTargetRenderer(MainActivity activity, SampleApplicationSession session){
    this.activity = activity;
    vuforiaSession = session;

  }

  private Renderer renderer;

  /**
   * -1 means no target mask is shown. The field is static, so every renderer instance shares it.
   */
  private static int maskId = -1;
  public void resetMaskId() {
    maskId = -1;
  }

  // Program Record Parts:
  boolean enabled = false;
  private MainActivity activity;
  volatile boolean capturing = false;
  Bitmap screenBitmap = null;
  ByteBuffer pixelBuffer = null;

  @Override
  public void onDrawFrame(GL10 gl) {
    // While disabled, no frame is rendered and no capture is started.
    if(!enabled){
      return;
    }

    // Rendering comes first so that glReadPixels in captureScreen reads the frame just drawn.
    renderFrame();
    captureScreen(gl);
  }

  private void captureScreen(final GL10 gl) {
    synchronized (this) {
      // The capturing flag keeps a second read from starting while one is still being saved.
      // onComplete clears it.
      if (activity.capture && !capturing) {   // 拍照确认之后
        this.capturing = true;
        Timber.d("renderer is taking pic...");

        final int w = activity.screenCapW;
        final int h = activity.screenCapH;
        final int size = w * h;
        final int x = activity.screenCapX;
        final int y = activity.screenCapY;

        // Four bytes per pixel for GL_RGBA/GL_UNSIGNED_BYTE. For example, 1080x1920 is 2,073,600
        // pixels, or 8,294,400 bytes.
        pixelBuffer = ByteBuffer.allocateDirect(size * 4);
        pixelBuffer.order(ByteOrder.nativeOrder());
        // subscribe runs on this GL thread, so onSubscribe also runs here, before subscribeOn
        // moves the save work to a new thread. That is why glReadPixels sits in onSubscribe: it
        // needs the thread owning the GL context.
        Observable.<Void>create(emitter -> saveImageFor(this, size, w, h, emitter))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                  @Override public void onNext(Void aVoid) {}
                  @Override public void onSubscribe(Disposable d) {
                    Timber.d("renderer onSub");
                    GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
                    Timber.d("--------- called takeScreenShotOnGLView ---------");
                  }
                  @Override public void onError(Throwable e) {
                    Timber.d("error when renderer taking pic: %s", e.getMessage());
                    RetroClient.doHandleError(activity, e);
                    // The error path also runs the reset, so the capture flags are cleared on
                    // failure.
                    onComplete();
                  }
                  @Override public void onComplete() {
                    Timber.d("renderer do take pic done; reset the values in MainActivity");
                    activity.maskBmp = null;  // Reset the maskBitmap so it is able to show another if there is a new target captured;
                    resetMaskId();
                    // maskId is -1 here, so the activity is told to show no mask.
                    activity.changeCameraMask(maskId);
                    activity.capture = false; // reset
                    capturing = false;
                  }
                });
      }
    }
  }

  private void saveCapturedImage(int size, int w, int h, ObservableEmitter emitter) {
    Timber.d("start saving image in background...");
    int pixelsBuffer[] = new int[size];
    pixelBuffer.asIntBuffer().get(pixelsBuffer);
    // The ints are already copied out. The next capture allocates a fresh buffer.
    pixelBuffer = null;

    screenBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);  // will return a image with source as (w, h)
    // Start at the last row with a negative stride to flip the OpenGL image vertically
    screenBitmap.setPixels(pixelsBuffer, size - w, -w, 0, 0, w, h);
    short sBuffer[] = new short[size];
    ShortBuffer sb = ShortBuffer.wrap(sBuffer);
    screenBitmap.copyPixelsToBuffer(sb);

    // Making created bitmap (from OpenGL points) compatible with Android bitmap
    for (int i = 0; i < size; ++i) {
      //BGR-565 to RGB-565
      short v = sBuffer[i];
      // Swaps the low and high 5-bit fields and keeps the 6 middle bits. For example, 0x001F
      // becomes 0xF800, and 0x07E0 stays 0x07E0.
      sBuffer[i] = (short) (((v&0x1f) << 11) | (v&0x7e0) | ((v&0xf800) >> 11));
    }

    sb.rewind();
    screenBitmap.copyPixelsFromBuffer(sb);
    // Both bitmaps are copied to ARGB_8888 first, because screenBitmap is recycled right after.
    ImageFileUtils.startSaveImage(activity, screenBitmap.copy(Bitmap.Config.ARGB_8888, false),activity.maskBmp.copy(Bitmap.Config.ARGB_8888,false));

    //recovery
    if (screenBitmap != null && !screenBitmap.isRecycled()) {
      screenBitmap.recycle();
    }
    // Completion hands control to onComplete on the main thread, which resets the capture state.
    emitter.onComplete();
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    Timber.d("GLRenderer.onSurfaceCreated");

    // Call function to initialize rendering:
    initRenderer();

    // Call Vuforia function to (re)initialize rendering after first use
    // or after OpenGL ES context was lost (e.g. after onPause/onResume):
    vuforiaSession.onSurfaceCreated();
  }


  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    Timber.d("GLRenderer.onSurfaceChanged");

    // Call Vuforia function to handle render surface size changes:
    vuforiaSession.onSurfaceChanged(width, height);
  }


  // Function for initializing the renderer.
  private void initRenderer() {

    renderer = Renderer.getInstance();

    // When Vuforia requires alpha, the clear colour is fully transparent. Otherwise it is opaque
    // black.
    GLES20.glClearColor(0.0f, 0.0f, 0.0f, Vuforia.requiresAlpha() ? 0.0f
            : 1.0f);
    // Hide the Loading Dialog
    activity.loadingDialogHandler.sendEmptyMessage(0);
  }

  // Draws the camera background and maps detected targets to camera masks.
  private void renderFrame() {

    // Buffers are cleared before renderer.begin draws the camera background.
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

    State state = renderer.begin();
    renderer.drawVideoBackground();
    GLES20.glEnable(GLES20.GL_DEPTH_TEST);

    // handle face culling, we need to detect if we are using reflection
    // to determine the direction of the culling
    GLES20.glEnable(GLES20.GL_CULL_FACE);
    GLES20.glCullFace(GLES20.GL_BACK);
    // A reflected (mirrored) background flips triangle winding, so the front face changes to
    // clockwise.
    if (Renderer.getInstance().getVideoBackgroundConfig().getReflection() == VIDEO_BACKGROUND_REFLECTION.VIDEO_BACKGROUND_REFLECTION_ON)
      GLES20.glFrontFace(GLES20.GL_CW);  // Front camera
    else
      GLES20.glFrontFace(GLES20.GL_CCW);   // Back camera

    // did we find any trackables this frame?
    for (int tIdx = 0; tIdx < state.getNumTrackableResults(); tIdx++) {
      // Get the trackable:
      TrackableResult result = state.getTrackableResult(tIdx);
      Trackable trackable = result.getTrackable();
      logUserData(trackable);
      int id;

      /* identify */
      if(trackable.getName().equalsIgnoreCase("04")) {
        id = 0; // 从哪一个开始第一个
      }else if (trackable.getName().equalsIgnoreCase("03")){
        id = 1; // 从哪个开始第二个
      }else if (trackable.getName().equalsIgnoreCase("05")){
        id = 2; // 从哪个开始第三个
      }else if (trackable.getName().equalsIgnoreCase("02")) {
        id = 3; // 从哪个开始第四个
      }else{
        id = -1;
      }

      // 启动额外追踪
      if(!activity.isExtendedTrackingEnabled()){
        Timber.d("Detected tracker #1: maskId -> %s", id);
        // The mask and flags are updated only when the detected target changes, not on every frame
        // it stays in view.
        if (maskId != id) {
          activity.changeCameraMask(id);
          /* unlock corresponding local flag */
          maskId = id;
          if (maskId != -1) {
            // The stored list is copied before it is changed, then written back whole.
            ArrayList<Boolean> localUnlockedIndexList = new ArrayList<>();
            localUnlockedIndexList.addAll(LocalFlagManager.getInstance(activity).getLocalCollectionUnlockedIndexList());
            // set throws IndexOutOfBoundsException unless the list holds at least maskId + 1
            // entries, which means 4 for id 3.
            localUnlockedIndexList.set(maskId, true);
            LocalFlagManager.getInstance(activity).setLocalCollectionUnlockedIndexList(localUnlockedIndexList);
            // try to upload local unlocked collection info if online
            activity.tryUploadLocalUnlockedCollection();
          }
        }
      }else{
        Timber.d("Detected tracker #2");
      }
      SampleUtils.checkGLError("Render Frame");
    }

    GLES20.glDisable(GLES20.GL_DEPTH_TEST);

    // Depth testing is disabled before end, so later drawing starts without it.
    renderer.end();
  }

  private void logUserData(Trackable trackable) {
    String userData = (String) trackable.getUserData();
    Timber.d("UserData:Retreived User Data\t\"" + userData + "\"");
  }

  /**
   * A static entry point that the capture lambda uses to run the save on the background thread.
   */
  public static void saveImageFor(ImageTargetRenderer r, int size, int w, int h, ObservableEmitter emitter){
    r.saveCapturedImage(size, w, h, emitter);
  }
}
