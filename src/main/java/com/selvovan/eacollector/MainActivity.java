/*
 * Runs the app's single camera screen: a Vuforia AR camera under a photo frame mask, with a drawer
 * menu that swaps content fragments, an HTML overlay, share buttons and bottom button bars.
 * onCreate binds the views, requests or resets the server token, builds the overlay, drawer and
 * share controls, empties the fragment state and starts AR setup when camera permission is
 * granted. The AR session calls back through the SampleApplicationControl methods to set up
 * trackers and report that setup has finished, and onResume and onPause resume and pause it on a
 * background thread. fragmentStack mirrors fragments pushed with addFragment and decides whether
 * the toolbar shows the menu icon or the back arrow. Taking a picture stores the mask geometry,
 * the mask bitmap and a capture flag in public fields for other code to read.
 */
package com.selvovan.eacollector;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvovan.eacollector.data.AppConstants;
import com.selvovan.eacollector.data.LocalFlagManager;
import com.selvovan.eacollector.fragment.BaseFragment;
import com.selvovan.eacollector.fragment.CollectionFragment;
import com.selvovan.eacollector.fragment.GalleryFragment;
import com.selvovan.eacollector.fragment.SignUpFragment;
import com.selvovan.eacollector.fragment.SingleImageWithPaddingFragment;
import com.selvovan.eacollector.fragment.TutorialFragment;
import com.selvovan.eacollector.fragment.WebViewFragment;
import com.selvovan.eacollector.image.ImageFileUtils;
import com.selvovan.eacollector.model.TokenResult;
import com.selvovan.eacollector.model.UpdateCollection;
import com.selvovan.eacollector.networking.ApiManager;
import com.selvovan.eacollector.networking.RetroClient;
import com.selvovan.eacollector.sharing.SharingManager;
import com.selvovan.eacollector.vuforia.SampleApplicationControl;
import com.selvovan.eacollector.vuforia.SampleApplicationException;
import com.selvovan.eacollector.vuforia.SampleApplicationSession;
import com.selvovan.eacollector.vuforia.utils.LoadingDialogHandler;
import com.selvovan.eacollector.vuforia.utils.SampleApplicationGLView;
import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.DataSet;
import com.qualcomm.vuforia.ObjectTracker;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Trackable;
import com.qualcomm.vuforia.Tracker;
import com.qualcomm.vuforia.TrackerManager;
import com.qualcomm.vuforia.Vuforia;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Implements SampleApplicationControl so the AR session can call back for tracker setup, init
 * completion and per-frame updates, and WbShareCallback to receive Weibo share results.
 */
public class MainActivity extends AppCompatActivity implements SampleApplicationControl, WbShareCallback {

    /**
     * Stays null until initWechatApi runs with READ_PHONE_STATE already granted.
     */
    public IWXAPI mWechatApi;

    public AuthInfo mWeiboAuthInfo;
    /**
     * onNewIntent hands every new intent to this handler, so initWeiboApi must have run before
     * such an intent arrives.
     */
    public WbShareHandler mWbShareHandler;

    // Our OpenGL view:
    private SampleApplicationGLView glView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_share)
    ImageView toolbarShare;
    @BindView(R.id.toolbar_weibo)
    ImageView weiboSharingBtn;
    @BindView(R.id.toolbar_wechat)
    ImageView wechatSharingBtn;
    @BindView(R.id.ll_share_list)
    LinearLayout llShareList;
    /**
     * Shown and hidden together with the share list; tapping it closes the list and hides this
     * view.
     */
    @BindView(R.id.v_trigger_close_share_list)
    View vTriggerCloseShareList;

    @BindView(R.id.toolbar_menu)
    ImageView toolbarMenu;

    /**
     * Hidden 1.5 seconds after creation by scheduleSplashHide.
     */
    @BindView(R.id.fl_splash_screen)
    FrameLayout flSplashScreen;
    /**
     * Holds the start-up tutorial fragment under the tag "initTutorialFragment", which
     * removeInitTutorial uses to find it again.
     */
    @BindView(R.id.fl_init_tutorial)
    FrameLayout flInitTutorialLayout;

    @BindView(R.id.wv)
    WebView wvOverlay;
    @BindView(R.id.cl_overlay)
    ConstraintLayout clOverlay;
    @BindView(R.id.iv_close_overlay)
    ImageView ivOverlayCloseBtn;

    /**
     * Rows come from LeftMenuListAdapter, and the row position is used directly as the menu id.
     */
    @BindView(R.id.lv_left_menu)
    ListView lvLeftMenu;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    /**
     * Container that the menu fragments are replaced into or added onto; it is hidden while the
     * camera screen is active.
     */
    @BindView(R.id.main_content)
    FrameLayout mainLayout;


    /**
     * The frame drawn over the camera. The intrinsic size of its drawable defines the capture
     * rectangle, and touches on it go to the tap-to-focus detector.
     */
    @BindView(R.id.camera_mask_content)
    ImageView cameraMaskContent;
    /**
     * Passed to loadingDialogHandler as its container so the handler can show the indicator while
     * AR starts.
     */
    @BindView(R.id.pb_camera_loading)
    ProgressBar pbCameraLoading;

    @BindView(R.id.take_pic_bottom_bar)
    RelativeLayout takePicBottomBar;
    @BindView(R.id.iv_take_pic)
    ImageView ivTakePic;
    @BindView(R.id.iv_remove_pic)
    ImageView ivRemovePic;

    /**
     * Holds the four form buttons; showFormBtn makes exactly one of them visible.
     */
    @BindView(R.id.form_btn_bottom_bar)
    RelativeLayout formBtnBottomBar;
    /**
     * Covers the content while AR resumes; onBackPressed ignores back presses while it is visible.
     */
    @BindView(R.id.rl_main_content_loading)
    RelativeLayout rlMainContentLoading;

    @BindView(R.id.iv_form_register_btn)
    ImageView ivFormRegisterBtn;
    @BindView(R.id.iv_form_submit_btn)
    ImageView ivFormSubmitBtn;
    @BindView(R.id.iv_form_redem_btn)
    ImageView ivFormRedemBtn;
    @BindView(R.id.iv_form_confirm_btn)
    ImageView ivFormConfirmBtn;

    /**
     * Collects the token and collection-upload subscriptions. onDestroy disposes it and sets it to
     * null.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Created only when camera permission is granted in initCameraAr, which is why the lifecycle
     * methods check that permission before touching it.
     */
    SampleApplicationSession arSession;
    /**
     * doLoadTrackersData only ever reads the first entry; initCameraAr adds "ARDemo.xml" each time
     * it runs with permission.
     */
    private ArrayList<String> datasetPaths = new ArrayList<>();
    /**
     * Created lazily in doLoadTrackersData and reused on later loads; doUnloadTrackersData sets it
     * back to null.
     */
    private DataSet dataSet;
    private ImageTargetRenderer renderer; // The renderer class for the ImageTargets sample.
    private GestureDetector gestureDetector;
    private AlertDialog errorDialog;
    /**
     * Read and cleared in onQCARUpdate; while true, the next update unloads and reloads the
     * tracker data.
     */
    private boolean datasetSwapPending = false;
    /**
     * When true, doLoadTrackersData starts extended tracking on every trackable it loads.
     */
    private boolean extendedTrackingEnabled = false;

    LoadingDialogHandler loadingDialogHandler = new LoadingDialogHandler(this);

    /**
     * True when the lowercased device model starts with "droid"; resumeArAsync then briefly
     * switches to landscape and back.
     */
    boolean needsOrientationFix = false;

    /**
     * Set on a background thread in captureMaskInfo after the geometry and bitmap are stored.
     * Being volatile, the write is seen by other threads together with those earlier stores.
     */
    public volatile boolean capture = false;
    /**
     * Capture rectangle in view pixels. For example, a mask view 1080 wide holding a drawable 800
     * wide gives screenCapX = (1080 - 800) / 2 = 140, and screenCapY is the view's top edge.
     */
    public int screenCapW = 0, screenCapH = 0, screenCapX = 0, screenCapY = 0;
    public Bitmap maskBmp = null;

    /**
     * Holds the drawer position last chosen. AR is only resumed, and the GL view only shown, while
     * this equals MENU_BACK_TO_CAMERA.
     */
    private int currentMenuId = AppConstants.MENU_BACK_TO_CAMERA;
    /**
     * Null until initFragmentList runs. addFragment pushes onto it, replaceFragment clears it, and
     * onBackPressed pops it; a non-empty stack means the toolbar shows the back arrow.
     */
    private List<Fragment> fragmentStack = null;


    /**
     * Called when the activity first starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Must follow setContentView and come before any bound view field is used by the setup
        // calls below.
        ButterKnife.bind(this);

        scheduleSplashHide();
        checkAuthState();

        setupOverlay();
        setupDrawerMenu();
        setupShareButtons();
        // Runs before initFragmentList, so only fragments still held by the fragment manager (for
        // example after state restore) are removed; the stack list does not exist yet.
        clearFragments();
        initFragmentList();
        // Every back stack change re-checks fragmentStack, so the list has to be created before
        // this listener can fire.
        getSupportFragmentManager().addOnBackStackChangedListener(this::refreshMenuIcon);

        initCameraAr();

        // The start-up tutorial is placed over the camera on every creation, and leaves when a
        // non-camera menu item is chosen.
        showInitTutorial();
    }

    private void scheduleSplashHide() {
        // The Handler is created on the main thread, so the delayed hide also runs there.
        new Handler().postDelayed(this::hideSplashScreen, 1500);
    }

    private void hideSplashScreen() {
        // Skips the view update if the activity is already finishing when the delay ends.
        if (!this.isFinishing()) {
            flSplashScreen.setVisibility(View.GONE);
        }
    }

    public void initWechatApi() {
        // Without READ_PHONE_STATE this requests it with code 103. On a grant,
        // onRequestPermissionsResult retries the WeChat click on the top
        // SingleImageWithPaddingFragment rather than calling this method again.
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            mWechatApi = WXAPIFactory.createWXAPI(this, BuildConfig.WECHAT_APP_ID, true);
            mWechatApi.registerApp(BuildConfig.WECHAT_APP_ID);
        } else {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 103);
        }
    }

    public void initWeiboApi() {
        mWeiboAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", BuildConfig.WEIBO_REDIRECT_URI, BuildConfig.WEIBO_SCOPE);
        // The SDK is installed with the auth info before the share handler is created and
        // registered.
        WbSdk.install(this, mWeiboAuthInfo);

        mWbShareHandler = new WbShareHandler(this);
        mWbShareHandler.registerApp();
    }


    private void checkAuthState() {
        // With no network, neither the token request nor the reset runs.
        if (ApiManager.isNetworkAvailable(this)) {
            Timber.d("start getting token...");
            // Request a new token if none is stored; otherwise reset the local state once when the install flag is set
            if ("".equals(LocalFlagManager.getInstance(MainActivity.this).getToken())) {
                Timber.d("doGetToken: calling get token");
                // The request runs on an IO thread and its result is handled on the main thread,
                // through saveToken on success or handleError on failure.
                Disposable d = ApiManager.getInstance().createToken()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::saveToken, this::handleError);
                compositeDisposable.add(d);
            } else {
                // Reached only when a token is already stored and the install flag is set. This
                // clears the user state and the install flag, so the reset runs once.
                if (LocalFlagManager.getInstance(MainActivity.this).getInstall()) {
                    LocalFlagManager.getInstance(MainActivity.this).setToken("");
                    //该用户没有兑换码
                    LocalFlagManager.getInstance(MainActivity.this).setRedemptionCode("");
                    LocalFlagManager.getInstance(MainActivity.this).setIsRegistered(false);

                    //an array list to record user's collection
                    //all four entries start as 'false' -> not unlocked / not uploaded yet
                    ArrayList<Boolean> list = new ArrayList<>(Arrays.asList(new Boolean[4]));
                    // Arrays.asList over a new Boolean[4] holds four nulls. Filling with false
                    // avoids null unboxing when tryUploadLocalUnlockedCollection reads the entries
                    // as booleans.
                    Collections.fill(list, false);
                    LocalFlagManager.getInstance(MainActivity.this).setLocalCollectionUploadedIndexList(list);
                    LocalFlagManager.getInstance(MainActivity.this).setLocalCollectionUnlockedIndexList(list);

                    //cleared the token
                    LocalFlagManager.getInstance(MainActivity.this).setToken("");
                    //set install as 'false'
                    LocalFlagManager.getInstance(MainActivity.this).setInstall(false);
                }
            }
        } else {
            Timber.d("Cannot get token (no network available)");
        }
    }

    private void saveToken(TokenResult result) {
        // Runs on the main thread because the request observes on AndroidSchedulers.mainThread().
        LocalFlagManager.getInstance(MainActivity.this).setToken(result.getToken());
        Timber.d("doGetToken: get token successfully");
    }

    private void handleError(Throwable e) {
        RetroClient.doHandleError(MainActivity.this, e);
    }


    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(WebView webview) {
        // Public so the same settings can be applied to other WebViews. JavaScript is on so the
        // bundled HTML pages can run their scripts.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(false);
    }

    private void setupOverlay() {
        initWebView(wvOverlay);
        // A transparent background lets the camera and mask show through the parts of the overlay
        // page that are not drawn.
        wvOverlay.setBackgroundColor(Color.TRANSPARENT);
        wvOverlay.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The overlay loads assets/html/ea-collector.html and is shown as soon as the activity is
        // created.
        loadShowOverlay("ea-collector.html");
        // Raises the overlay above its siblings; onInitARDone raises it again after the GL view
        // has been added.
        clOverlay.bringToFront();
        // selectMenuItem later rebinds this button to onOverlayBackClicked, which also hides the
        // overlay and clears the page.
        ivOverlayCloseBtn.setOnClickListener(this::onOverlayCloseClicked);
    }

    private void onOverlayCloseClicked(View v) {
        hideOverlay(true);
    }

    private void initCameraAr() {
        // Resets the mask to the default photo frame and greys out and disables the shutter until
        // a frame is chosen.
        changeCameraMask(-1);
        currentMenuId = AppConstants.MENU_BACK_TO_CAMERA;

        // Without camera permission this asks with code 101. A grant calls this method again, and
        // that second run creates the AR session.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Timber.d("onCreate");
            // Create an AR session object to handle all application lifecycle tasks internally
            arSession = new SampleApplicationSession(this);

            setupCameraPlaceholder();

            datasetPaths.add("ARDemo.xml");
            // The session reports the outcome of this setup through onInitARDone.
            arSession.initAR(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            gestureDetector = new GestureDetector(this, new TapFocusListener());
            // The detector's result is returned as the touch result. Because
            // TapFocusListener.onDown returns true, the detector receives the whole gesture and
            // can report a single tap.
            cameraMaskContent.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

            needsOrientationFix = Build.MODEL.toLowerCase().startsWith("droid");

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA},
                    101);
        }
        // The shutter listener is attached even when permission is still pending, but
        // applyCameraMask keeps the button disabled while the mask id is -1.
        ivTakePic.setOnClickListener(this::onTakePicClicked);
    }

    private void onTakePicClicked(View v) {
        Timber.d("do take pic begins...");
        // captureMaskInfo runs on an IO thread, and completion is handled on the main thread. Any
        // exception thrown inside it, such as a failed cast, reaches onError.
        Observable.create(this::captureMaskInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("error when taking pic: %s", e.getMessage());
                        RetroClient.doHandleError(MainActivity.this, e);
                        // The shutter stays disabled after a capture, whether it succeeded or
                        // failed; applyCameraMask enables it again when a mask id other than -1 is
                        // applied.
                        ivTakePic.setEnabled(false);
                    }

                    @Override
                    public void onComplete() {
                        Timber.d("do take pic done -> show take pic animation");
                        ivTakePic.setEnabled(false);
                        doTakePicFlashAnimation();
                    }
                });
    }

    /**
     * The capture width and height come from the mask drawable's intrinsic size, X centres that
     * width inside the view's measured width, and Y is the view's top. For example, a 1080-wide
     * view with a 900-wide frame gives X = 90.
     */
    private void captureMaskInfo(ObservableEmitter<Void> e) {
        Drawable cropItemdrawable = cameraMaskContent.getDrawable();
        screenCapW = cropItemdrawable.getIntrinsicWidth();
        screenCapH = cropItemdrawable.getIntrinsicHeight();
        screenCapX = (cameraMaskContent.getMeasuredWidth() - screenCapW)/2;
        screenCapY = cameraMaskContent.getTop();
        Timber.e("screenCap-> %s %s %s %s ",screenCapX,screenCapY,screenCapW,screenCapH);
        // The cast requires the current mask drawable to be a BitmapDrawable; any other drawable
        // type throws here, and the Observable routes that to onError.
        maskBmp = ((BitmapDrawable) cameraMaskContent.getDrawable()).getBitmap();
        // The flag is set only after the geometry and bitmap are stored, so anything that sees it
        // true also sees those values.
        capture = true;
        e.onComplete();
    }


    @BindView(R.id.fl_flash)
    FrameLayout flashView;



    /**
     * Shows the flash view at full opacity, fades it to transparent over the flash_duration
     * integer resource in milliseconds, and hides it again when the fade ends.
     */
    public void doTakePicFlashAnimation() {
        flashView.setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(1, 0);
        fade.setDuration(getResources().getInteger(R.integer.flash_duration));
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flashView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        flashView.startAnimation(fade);
    }


    private void showInitTutorial() {
        // newInstance(true) marks this as the start-up tutorial; the drawer's tutorial entry
        // passes false instead.
        getSupportFragmentManager().beginTransaction()
                .replace(flInitTutorialLayout.getId(), TutorialFragment.newInstance(true), "initTutorialFragment")
                .commit();
    }

    private void removeInitTutorial() {
        // Finding nothing under the tag is a no-op, for example when the tutorial was already
        // removed.
        Fragment f = getSupportFragmentManager().findFragmentByTag("initTutorialFragment");
        if (f != null) {
            getSupportFragmentManager().beginTransaction().remove(f)
                    .commit();
        }
    }

    private void clearFragments() {
        // Every fragment the manager holds, including the start-up tutorial, is removed in one
        // transaction.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            for (Fragment itemFrag : getSupportFragmentManager().getFragments()) {
                fragmentTransaction.remove(itemFrag);
            }
            fragmentTransaction.commit();
        }
        if (fragmentStack != null) {
            fragmentStack.clear();
        }
    }

    private void initFragmentList() {
        fragmentStack = new ArrayList<>();
    }

    public void refreshMenuIcon() {
        // Reads only this class's fragmentStack, not the fragment manager's own back stack, so
        // fragments added without addFragment do not change the icon.
        if (fragmentStack.size() > 0) {
            showBackButton();
        } else {
            showMenuButton();
        }
    }

    /**
     * Returns an uncommitted transaction for the caller to commit. Because replace empties
     * main_content, the tracked stack is cleared as well, and the simple class name used as the
     * tag lets other code find the fragment.
     */
    public FragmentTransaction replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        try {
            transaction.replace(R.id.main_content, fragment, fragment.getClass().getSimpleName());
            fragmentStack.clear();
        } catch (Exception ex) {
        }
        return transaction;
    }

    /**
     * Adds the fragment on top of whatever is in main_content and records it as the top of
     * fragmentStack. The caller must commit the returned transaction.
     */
    public FragmentTransaction addFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        try {
            transaction.add(R.id.main_content, fragment, fragment.getClass().getSimpleName());
            fragmentStack.add(fragment);
        } catch (Exception ex) {
        }
        return transaction;
    }

    public FragmentTransaction removeFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        try {
            transaction.remove(fragment);
            // Untracked fragments are still removed from the container; only fragments that were
            // pushed with addFragment are dropped from the list.
            if (fragmentStack != null && fragmentStack.contains(fragment)) {
                fragmentStack.remove(fragment);
            }
        } catch (Exception ex) {
        }
        return transaction;
    }

    /**
     * Show sharing list when share btn is clicked
     * Hide sharing list when the trigger-close view is clicked
     */
    private void setupShareButtons() {
        toolbarShare.setOnClickListener(this::onShareToggleClicked);
        vTriggerCloseShareList.setOnClickListener(this::onShareCloseClicked);
    }

    private void onShareToggleClicked(View view) {
        // The visibility of the share list decides whether this tap opens or closes it.
        if (llShareList.getVisibility() == View.VISIBLE) {
            closeSharingList();
        } else {
            openSharingList();
        }
    }

    private void onShareCloseClicked(View view) {
        closeSharingList();
        view.setVisibility(View.GONE);
    }

    /**
     * Set up the drawer menu; selecting an item shows the matching screen
     */
    private void setupDrawerMenu() {
        // A transparent scrim leaves the content behind the open drawer undimmed.
        drawer.setScrimColor(ContextCompat.getColor(this, android.R.color.transparent));
        // The order of these icons fixes each row's position, and selectMenuItem compares that
        // position with the AppConstants MENU_ ids.
        ArrayList<Integer> iconIds = new ArrayList<>();
        iconIds.add(R.drawable.menu_b1_gallery);
        iconIds.add(R.drawable.menu_b2_collection);
        iconIds.add(R.drawable.menu_b3_tutorial);
        iconIds.add(R.drawable.menu_b4_tnc);
        iconIds.add(R.drawable.menu_b5_enquiry);
        iconIds.add(R.drawable.menu_b6_back);
        lvLeftMenu.setAdapter(new LeftMenuListAdapter(this, iconIds));
        lvLeftMenu.setOnItemClickListener(MainActivity::logItemPosition);
        // Item clicks pass the row position to selectMenuItem as the menu id.
        lvLeftMenu.setOnItemClickListener(new MenuItemListener());
        showMenuButton();
    }

    private static void logItemPosition(AdapterView<?> adapterView, View view, int i, long l) {
        Timber.d("pos %s", i);
    }

    private void showMenuButton() {
        // Undoes any lock set by showBackButton, so the drawer can open again.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        Drawable iconDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_menu_with_padding, getTheme());
        toolbarMenu.setImageDrawable(iconDrawable);
        toolbarMenu.setOnClickListener(this::onMenuButtonClicked);
    }

    private void onMenuButtonClicked(View view) {
        // The same button toggles the drawer: a visible drawer is closed, otherwise it is opened.
        if (drawer.isDrawerVisible(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    private void showBackButton() {
        Drawable iconDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_arrow, getTheme());
        // The drawer is locked closed only when it was open at this moment; a drawer that is
        // already closed keeps its current lock mode.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        toolbarMenu.setImageDrawable(iconDrawable);
        toolbarMenu.setOnClickListener(this::onBackButtonClicked);
    }

    private void onBackButtonClicked(View v) {
        // Closes any soft keyboard left open by a form fragment before the back handling runs.
        hideKeyboard();
        onBackPressed(); // Replicate default behavior for back button event.
    }

    @Override
    public void onWbShareSuccess() {
        Timber.d("weibo share succeeded");
    }

    @Override
    public void onWbShareCancel() {
        Timber.d("weibo share cancelled");
    }

    @Override
    public void onWbShareFail() {
        Timber.d("weibo share failed");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * @param menuId depends on which item is being selected
     */
    private void selectMenuItem(
            int menuId) {
        BaseFragment fragment = null;
        // Stored before branching so onResume, which showCameraView calls, sees the new screen.
        this.currentMenuId = menuId;
        // From now on the overlay close button only hides the overlay and clears the page.
        ivOverlayCloseBtn.setOnClickListener(this::onOverlayBackClicked);
        if (currentMenuId == AppConstants.MENU_BACK_TO_CAMERA) {
            drawer.closeDrawer(lvLeftMenu);
            // showCameraView calls onResume directly, which resumes AR because currentMenuId is
            // already the camera id.
            showCameraView();
            changeCameraMask(-1);
            if (renderer != null) {
                // The renderer exists only once AR setup has succeeded, hence the null check.
                renderer.resetMaskId();
            }
            mainLayout.setVisibility(View.GONE);
            takePicBottomBar.setVisibility(View.VISIBLE);
        } else {
            // Calls onPause directly, which pauses the GL view and the AR session while a fragment
            // screen is shown.
            hideCamerView();
            mainLayout.setVisibility(View.VISIBLE);
            hideTakePicBtn();

            hideOverlay(true);
            removeInitTutorial();

            if (currentMenuId == AppConstants.MENU_GALLERY) {
                fragment = GalleryFragment.newInstance();
            } else if (currentMenuId == AppConstants.MENU_COLLECTION) {
                fragment = new CollectionFragment();
            } else if (currentMenuId == AppConstants.MENU_TUTORIAL) {
                fragment = TutorialFragment.newInstance(false);
            } else if (currentMenuId == AppConstants.MENU_TNC) {
                hideOverlay(true);
                fragment = WebViewFragment.newInstance("app-tnc.html");
            } else if (currentMenuId == AppConstants.MENU_ENQUIRY) {
                hideOverlay(true);
                fragment = WebViewFragment.newInstance("contact.html");
            }

            // An id that matches none of the entries above leaves fragment null, so no transaction
            // is made and only the drawer closes.
            if (fragment != null) {
                Timber.d("selectItem fragment tag -> %s", fragment.getClass().getSimpleName());
                // An existing SignUpFragment, found by its simple-class-name tag, is removed in
                // the same transaction as the replacement, so both changes commit together.
                Fragment sf = getSupportFragmentManager()
                        .findFragmentByTag(SignUpFragment.class.getSimpleName());
                FragmentTransaction ft = replaceFragment(fragment);
                if (sf != null) {
                    ft.remove(sf);
                }
                ft.commit();
            }
            drawer.closeDrawer(lvLeftMenu);
        }
    }

    private void onOverlayBackClicked(View v) {
        hideOverlay(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void changeCameraMask(int maskId) {
        // Can be called from any thread: runOnUiThread runs at once on the main thread and
        // otherwise posts the update there.
        runOnUiThread(() -> applyCameraMask(maskId));
    }

    /**
     * Ids 0 to 3 pick frame_01 to frame_04, and any other id shows the default photo mask. Only -1
     * also greys out and disables the shutter, so for example 5 shows the default mask with the
     * shutter enabled.
     */
    private void applyCameraMask(int maskId) {
        switch (maskId) {
            case 0: {
                cameraMaskContent.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.frame_01));
                break;
            }
            case 1: {
                cameraMaskContent.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.frame_02));
                break;
            }
            case 2: {
                cameraMaskContent.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.frame_03));
                break;
            }
            case 3: {
                cameraMaskContent.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.frame_04));
                break;
            }
            default: {
                cameraMaskContent.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.mask_photo));
            }
        }
        ivTakePic.setImageDrawable(ContextCompat.getDrawable(this,
                (maskId == -1) ? R.drawable.btn_take_grey : R.drawable.btn_take));
        ivTakePic.setEnabled(maskId != -1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Code 101 comes from initCameraAr. A granted entry reruns that method, which now creates
        // the AR session.
        if (requestCode == 101) {
            for (int i = 0; i < grantResults.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                    if (showRequestPermission) {
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {

                        }
                    } else {

                    }
                }
                // permission was granted
                else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    initCameraAr();
                }
            }
        } else if (requestCode == 102) {
            // Code 102 is requested outside this class. A grant lets ImageFileUtils resume its
            // pending save task.
            for (int i = 0; i < grantResults.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                    if (showRequestPermission) {
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {

                        }
                    } else {

                    }
                }
                // permission was granted
                else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    ImageFileUtils.resumeSaveTaskAfterGrantPermission(this);
                }
            }
        } else if (requestCode == 103) {
            for (int i = 0; i < grantResults.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                    if (showRequestPermission) {
                        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {

                        }
                    } else {

                    }
                }
                // permission was granted
                else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // Only the most recently added tracked fragment is checked. If it is a
                    // SingleImageWithPaddingFragment, its WeChat share is retried now that the
                    // permission is granted.
                    if (fragmentStack != null && fragmentStack.size() > 0) {
                        Fragment thefragment = fragmentStack.get(fragmentStack.size() - 1);
                        if (thefragment != null && (thefragment instanceof SingleImageWithPaddingFragment)) {
                            ((SingleImageWithPaddingFragment) thefragment).onWeChatClick();
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // Back presses are ignored while the loading view covers the content, for example during
        // an AR resume.
        if (rlMainContentLoading.getVisibility() == View.VISIBLE) {

            Timber.d("Showing loading page...onBackPress do nothing");
            return;
        }

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (clOverlay.getVisibility() == View.VISIBLE) {
                // Runs whichever listener the close button currently has, so back closes the
                // overlay the same way a tap would.
                ivOverlayCloseBtn.callOnClick();
            } else {
                if (fragmentStack != null && fragmentStack.size() > 0) {
                    Timber.d("onBackPressed before: bglist.size->%s, [0]->%s", fragmentStack.size(), fragmentStack.get(0).getClass().getSimpleName());
                    // The top tracked fragment is dropped before the default handling pops the
                    // fragment manager's back stack; the back-stack listener then updates the
                    // toolbar icon from this list. When the manager has no back stack entry, the
                    // default handling finishes the activity.
                    fragmentStack.remove(fragmentStack.size() - 1);
                    if (fragmentStack.size() > 0) {
                        Timber.d("onBackPressed after: bglist.size->%s, [0]->%s", fragmentStack.size(), fragmentStack.get(0).getClass().getSimpleName());
                    } else {
                        Timber.d("onBackPressed after: bglist.size->%s", fragmentStack.size());
                    }
                }
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home item opens the drawer.
                drawer.openDrawer(GravityCompat.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onResume() {
        Timber.d("onResume");
        super.onResume();

        // The loading view stays up while the AR resume runs off the main thread.
        showMainContentLoading(true);
        // Runs on every resume, including the direct calls from showCameraView and from
        // onInitARDone's retry.
        Observable.create(this::resumeArAsync)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        RetroClient.doHandleError(MainActivity.this, e);
                    }

                    @Override
                    public void onComplete() {
                        Timber.d("onResume -> onComplete called");
                        if (glView != null) {
                            // The GL view is shown and resumed only when the camera screen is
                            // current; on fragment screens it stays hidden.
                            if (currentMenuId == AppConstants.MENU_BACK_TO_CAMERA) {
                                glView.setVisibility(View.VISIBLE);
                                glView.onResume();
                            }
                        }
                        showMainContentLoading(false);
                    }
                });
    }

    private void resumeArAsync(ObservableEmitter<Void> e) {
        // Requests landscape and then portrait in succession to work around orientation handling
        // on Droid devices.
        if (needsOrientationFix) {
            // Workaround for Droid devices: switch to landscape and back to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        try {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // Only the camera screen resumes the AR session, so selecting a fragment screen
                // does not restart the camera.
                if (currentMenuId == AppConstants.MENU_BACK_TO_CAMERA) {
                    arSession.resumeAR();
                }
            }
        } catch (SampleApplicationException exception) {
            // A resume failure is only logged; the emitter still completes, so the loading view is
            // hidden.
            Timber.e(exception.getString());
        }
        e.onComplete();
    }

    // Called whenever the device orientation or screen resolution changes
    @Override
    public void onConfigurationChanged(Configuration config) {
        Timber.d("onConfigurationChanged");
        super.onConfigurationChanged(config);
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Lets the session react to rotation or resolution changes, but only when camera
            // permission means the session was created.
            arSession.onConfigurationChanged();
        }
    }


    @Override
    protected void onPause() {
        Timber.d("onPause");
        super.onPause();

        if (glView != null) {
            // The GL view is hidden and its rendering paused before the AR session is paused.
            glView.setVisibility(View.INVISIBLE);
            glView.onPause();
        }

        try {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                arSession.pauseAR();
            }
        } catch (SampleApplicationException e) {
            Timber.e(e.getString());
        }
    }


    @Override
    protected void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();

        try {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // Stops the AR session only when permission means it was created.
                arSession.stopAR();
            }
        } catch (SampleApplicationException e) {
            Timber.e(e.getString());
        }

        // Asks the runtime for a garbage collection after AR shutdown; the VM may ignore the
        // request.
        System.gc();

        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // Cancels any token request or collection upload still running, so their callbacks do
            // not reach the destroyed activity.
            compositeDisposable.dispose();
        }
        compositeDisposable = null;
    }

    public ImageView showToolbarShareBtn(boolean show) {
        // Returns the button so the caller can attach its own click listener.
        toolbarShare.setVisibility(show ? View.VISIBLE : View.GONE);
        return toolbarShare;
    }


    public void showTakePicBtn() {
        takePicBottomBar.setVisibility(View.VISIBLE);
        ivTakePic.setVisibility(View.VISIBLE);
        formBtnBottomBar.setVisibility(View.GONE);
    }

    public void hideTakePicBtn() {
        takePicBottomBar.setVisibility(View.GONE);
    }

    public ImageView getFormBtn(AppConstants.BottomButtonType type) {
        // Only returns a button without changing visibility, defaulting to the register button.
        ImageView rtn = ivFormRegisterBtn;
        switch (type) {
            case REGISTER: {
                rtn = ivFormRegisterBtn;
                break;
            }
            case CONFIRM: {
                rtn = ivFormConfirmBtn;
                break;
            }
            case SUBMIT: {
                rtn = ivFormSubmitBtn;
                break;
            }
            case REDEMPTION: {
                rtn = ivFormRedemBtn;
                break;
            }
        }
        return rtn;
    }

    /**
     * Hides the shutter bar and shows the form bar with exactly one of the four buttons visible.
     * Any other type returns a new ImageView that is not in the layout, so callers always get a
     * non-null view.
     */
    public ImageView showFormBtn(AppConstants.BottomButtonType type) {
        hideTakePicBtn();
        formBtnBottomBar.setVisibility(View.VISIBLE);
        ImageView rtn;
        switch (type) {
            case REGISTER: {
                ivFormRegisterBtn.setVisibility(View.VISIBLE);
                ivFormConfirmBtn.setVisibility(View.GONE);
                ivFormSubmitBtn.setVisibility(View.GONE);
                ivFormRedemBtn.setVisibility(View.GONE);
                rtn = ivFormRegisterBtn;
                break;
            }
            case CONFIRM: {
                ivFormRegisterBtn.setVisibility(View.GONE);
                ivFormConfirmBtn.setVisibility(View.VISIBLE);
                ivFormSubmitBtn.setVisibility(View.GONE);
                ivFormRedemBtn.setVisibility(View.GONE);
                rtn = ivFormConfirmBtn;
                break;
            }
            case SUBMIT: {
                ivFormRegisterBtn.setVisibility(View.GONE);
                ivFormConfirmBtn.setVisibility(View.GONE);
                ivFormSubmitBtn.setVisibility(View.VISIBLE);
                ivFormRedemBtn.setVisibility(View.GONE);
                rtn = ivFormSubmitBtn;
                break;
            }
            case REDEMPTION: {
                ivFormRegisterBtn.setVisibility(View.GONE);
                ivFormConfirmBtn.setVisibility(View.GONE);
                ivFormSubmitBtn.setVisibility(View.GONE);
                ivFormRedemBtn.setVisibility(View.VISIBLE);
                rtn = ivFormRedemBtn;
                break;
            }
            default: {
                rtn = new ImageView(this);
                break;
            }
        }
        return rtn;
    }

    public void hideFormBtn() {
        formBtnBottomBar.setVisibility(View.GONE);
    }

    public void showCameraView() {
        cameraMaskContent.setVisibility(View.VISIBLE);
        // Calls the lifecycle method directly, which shows the loading view and resumes AR on a
        // background thread.
        onResume();
        showTakePicBtn();
    }

    public void hideCamerView() {
        cameraMaskContent.setVisibility(View.GONE);
        // Calls the lifecycle method directly, which hides and pauses the GL view and pauses AR.
        onPause();
    }

    public void showRemovePic(boolean show) {
        ivRemovePic.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public ImageView getRemovePic() {
        return ivRemovePic;
    }

    public void showOverlay() {
        clOverlay.setVisibility(View.VISIBLE);
    }

    public void hideOverlay(boolean clearpage) {
        clOverlay.setVisibility(View.GONE);
        // Loading about:blank clears the old page, so the next time the overlay is shown it does
        // not display stale content.
        if (clearpage) {
            wvOverlay.loadUrl("about:blank");
        }
    }

    public void loadOverlay(String htmlStr) {
        // Names are relative to the assets/html folder, for example "contact.html".
        wvOverlay.loadUrl("file:///android_asset/html/" + htmlStr);
    }

    public void loadShowOverlay(String htmlStr) {
        loadOverlay(htmlStr);
        showOverlay();
    }

    public ImageView getOverlayCloseBtn() {
        return ivOverlayCloseBtn;
    }

    public void showMainContentLoading(boolean show) {
        rlMainContentLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void openSharingList() {
        // The selected state of the toolbar button mirrors whether the list is open.
        toolbarShare.setSelected(true);
        llShareList.setVisibility(View.VISIBLE);
        vTriggerCloseShareList.setVisibility(View.VISIBLE);
    }

    public void closeSharingList() {
        toolbarShare.setSelected(false);
        llShareList.setVisibility(View.GONE);
        vTriggerCloseShareList.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to use, so nothing happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Uploads collection entries that are unlocked locally but not yet uploaded, and only for a
     * registered user. Synchronized so two concurrent calls cannot read the same pending entries
     * at once.
     */
    public synchronized void tryUploadLocalUnlockedCollection() {
        if (LocalFlagManager.getInstance(MainActivity.this).getIsRegistered()) {  //用户登记过
            Timber.d("User has been registered; try update collection...");
            // Copies are taken so the stored lists stay unchanged until every upload succeeds.
            ArrayList<Boolean> localUnlockIndexList = new ArrayList<>();
            localUnlockIndexList.addAll(LocalFlagManager.getInstance(MainActivity.this).getLocalCollectionUnlockedIndexList());
            ArrayList<Boolean> oldUploadedIndexList = new ArrayList<>();
            oldUploadedIndexList.addAll(LocalFlagManager.getInstance(MainActivity.this).getLocalCollectionUploadedIndexList());

            ArrayList<Integer> indexList = new ArrayList<>();
            // Exactly four entries are checked, so both stored lists must hold at least four. For
            // example, unlocked [T,T,F,T] and uploaded [T,F,F,F] give indexList [1,3].
            for (int j = 0; j < 4; j++) {
                if (localUnlockIndexList.get(j) && !oldUploadedIndexList.get(j)) {
                    indexList.add(j);
                }
            }

            if (indexList.size() > 0) {
                Timber.d("calling api to upload unlocked collection: size -> %s", indexList.size());
                // Convert the list to an Observable stream and map each index to its request:
                Disposable d = Observable.fromIterable(indexList)
                        .flatMap(new Function<Integer, Observable<UpdateCollection>>() {
                            @Override
                            public Observable<UpdateCollection> apply(Integer integer) {
                                Timber.d("calling update collection to index %s", integer);
                                // The server id is one-based and sent as a string, so index 1 is
                                // sent as "2" and index 3 as "4".
                                return ApiManager.getInstance().updateCollection(MainActivity.this, integer + 1 + "");
                            }
                        })
                        // Then, collect the results:
                        .toList()
                        // This gives a Single<List<UpdateCollection>> holding all results.
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        // Finally, mark the uploaded indices once all requests succeeded:
                        .subscribe(
                                results -> markUploadedIndices(indexList, oldUploadedIndexList, results),
                                this::handleUploadError);
                // Disposed in onDestroy if it is still running.
                compositeDisposable.add(d);
            } else {
                Timber.d("collection has already been updated");
            }
        } else {
            Timber.d("User has not been registered; try update collection failed");
        }
    }

    /**
     * The result list itself is not read. Each uploaded index is set to true in the copied list,
     * which is then saved; for example [T,F,F,F] with indices [1,3] becomes [T,T,F,T].
     */
    private void markUploadedIndices(ArrayList<Integer> indexList, ArrayList<Boolean> oldUploadedIndexList, List<UpdateCollection> results) {
        for (Integer index : indexList) {
            oldUploadedIndexList.set(index, true);
        }
        LocalFlagManager.getInstance(MainActivity.this).setLocalCollectionUploadedIndexList(oldUploadedIndexList);
    }



    private void handleUploadError(Throwable t) {
        // If any single request fails, toList fails as a whole and no index is marked, so every
        // pending entry is tried again on the next call.
        RetroClient.doHandleError(MainActivity.this, t);
    }

    private static void onWeiboButtonClicked(SharingManager.OnSharingListener listener, View view) {
        listener.onWeiboClick();
    }

    /**
     * Each call replaces the two toolbar share listeners and the overlay's WebViewClient, so only
     * the latest listener receives clicks.
     */
    public void setShareBtnsAction(SharingManager.OnSharingListener listener) {

        weiboSharingBtn.setOnClickListener(view -> onWeiboButtonClicked(listener, view));
        wechatSharingBtn.setOnClickListener(view -> onWeChatButtonClicked(listener, view));
        wvOverlay.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Overlay links are matched exactly, ignoring case. A matched link returns true so
                // the WebView does not navigate; any other URL returns false and loads normally.
                if (url != null && url.equalsIgnoreCase("eacollector://btn-fb")) {
                    Timber.d("intercept fb");
                    listener.onFacebookClick();
                    return true;
                } else if (url != null && url.equalsIgnoreCase("eacollector://btn-ig")) {
                    Timber.d("intercept ig");
                    listener.onInstagramClick();
                    return true;
                } else if (url != null && url.equalsIgnoreCase("eacollector://btn-weibo")) {
                    Timber.d("intercept weibo");
                    listener.onWeiboClick();
                    return true;
                } else if (url != null && url.equalsIgnoreCase("eacollector://btn-wechat")) {
                    Timber.d("intercept wechat");
                    listener.onWeChatClick();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private static void onWeChatButtonClicked(SharingManager.OnSharingListener listener, View view) {
        listener.onWeChatClick();
    }

    private void setupCameraPlaceholder() {
        cameraMaskContent.setVisibility(View.VISIBLE);
        // Black stays behind the mask until onInitARDone makes the background transparent.
        cameraMaskContent.setBackgroundColor(Color.BLACK);
        // Gets a reference to the loading dialog container
        loadingDialogHandler.mLoadingDialogContainer = pbCameraLoading;
        // Shows the loading indicator at start
        loadingDialogHandler.sendEmptyMessage(1);
    }

    /**
     * Must run before the renderer is used; onInitARDone enables the renderer right after this
     * call.
     */
    private void initGlView() {
        // Configure the rendering of the video background
        boolean translucent = Vuforia.requiresAlpha();
        glView = new SampleApplicationGLView(this);
        // Translucency follows Vuforia.requiresAlpha(), with a 16-bit depth buffer and no stencil
        // buffer.
        glView.init(translucent, 16 /* depth bits */, 0 /* stencil bits */);

        // Sets the renderer to the GL View
        renderer = new ImageTargetRenderer(this, arSession);
        glView.setRenderer(renderer);
    }

    @Override
    // Load the tracker data.
    public boolean doLoadTrackersData() {
        TrackerManager tManager = TrackerManager.getInstance();
        ObjectTracker objectTracker = (ObjectTracker) tManager
                .getTracker(ObjectTracker.getClassType());
        if (objectTracker == null)
            return false;

        if (dataSet == null) {
            dataSet = objectTracker.createDataSet();
        }

        if (dataSet == null) {
            return false;
        }

        // Load the data set from the app's asset folder:
        if (!dataSet.load(datasetPaths.get(0), 1)) {
            return false;
        }

        if (!objectTracker.activateDataSet(dataSet)) {
            return false;
        }

        int numTrackables = dataSet.getNumTrackables();
        for (int count = 0; count < numTrackables; count++) {
            Trackable trackable = dataSet.getTrackable(count);
            if (isExtendedTrackingEnabled()) {
                trackable.startExtendedTracking();
            }

            String name = "Current Dataset : " + trackable.getName();
            // Each trackable is tagged with "Current Dataset : " followed by its name.
            trackable.setUserData(name);
            Timber.d("UserData:Set the following user data " + trackable.getUserData());
        }

        return true;
    }

    @Override
    // Unload the tracker data.
    public boolean doUnloadTrackersData() {
        // Indicate if the trackers were unloaded correctly
        boolean result = true;

        ObjectTracker objectTracker = (ObjectTracker) TrackerManager
                .getInstance().getTracker(ObjectTracker.getClassType());
        if (objectTracker == null)
            return false;

        if (dataSet != null && dataSet.isActive()) {
            if (objectTracker.getActiveDataSet().equals(dataSet)
                    && !objectTracker.deactivateDataSet(dataSet)) {
                result = false;
            } else if (!objectTracker.destroyDataSet(dataSet)) {
                result = false;
            }

            dataSet = null;
        }

        return result;
    }

    @Override
    public void onInitARDone(SampleApplicationException e) {

        if (e == null) {
            // On success the GL view is built, enabled and added on top of the layout; on failure
            // a blocking error dialog is shown.
            initGlView();

            renderer.enabled = true;


            addContentView(glView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // addContentView puts the GL view above the existing layout, so the drawer, menu list
            // and overlay are raised again to draw above it.
            drawer.bringToFront();
            lvLeftMenu.bringToFront();

            clOverlay.bringToFront();
            cameraMaskContent.setBackgroundColor(Color.TRANSPARENT);
            cameraMaskContent.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.mask_photo));

            try {
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    arSession.startAR(0);
                }
            } catch (SampleApplicationException ex) {
                Timber.e(ex.getString());
                // When starting AR fails, pausing and resuming runs the resume path, which tries
                // the AR session again.
                onPause();
                onResume();
            }

            // A device that cannot use continuous autofocus keeps its default focus mode; this is
            // only logged.
            if (!CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO)) {
                Timber.e("Unable to enable continuous autofocus");
            }
        } else {
            Timber.e(e.getString());
            showInitializationErrorMessage(e.getString());
        }
    }

    public void showInitializationErrorMessage(String message) {
        // Posts the dialog to the main thread, since the session may report errors from another
        // thread.
        runOnUiThread(() -> showErrorDialog(message));
    }

    private void showErrorDialog(String message) {
        // Dismissing any earlier dialog keeps at most one error dialog on screen.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setMessage(message)
                .setTitle(getString(R.string.label_btn_error))
                .setCancelable(false)
                .setIcon(0)
                .setPositiveButton(
                        getString(R.string.label_btn_ok),
                        this::onErrorDialogOk);
        errorDialog = builder.create();
        errorDialog.show();
    }

    private void onErrorDialogOk(DialogInterface dialog, int which) {
        // Cannot be cancelled, so tapping OK, which finishes the activity, is the only way out.
        finish();
    }

    @Override
    public void onQCARUpdate(State state) {

        if (datasetSwapPending) {
            // Cleared before the checks, so a failed swap is not retried on every later update.
            datasetSwapPending = false;

            TrackerManager tManager = TrackerManager.getInstance();
            ObjectTracker objectTracker = (ObjectTracker) tManager
                    .getTracker(ObjectTracker.getClassType());

            if (objectTracker == null || dataSet == null
                    || objectTracker.getActiveDataSet() == null) {
                Timber.d("Failed to swap datasets");
                return;
            }

            // Unloading and then loading reloads the dataset from the first entry of datasetPaths.
            doUnloadTrackersData();

            doLoadTrackersData();
        }
    }

    @Override
    public boolean doInitTrackers() {
        // Indicate if the trackers were initialized correctly
        boolean result = true;

        TrackerManager tManager = TrackerManager.getInstance();
        Tracker tracker;

        // initTracker returns null when it fails, for example when the tracker already exists or
        // the camera has already started.
        tracker = tManager.initTracker(ObjectTracker.getClassType());
        if (tracker == null) {
            Timber.e("Tracker not initialized. Tracker already initialized or the camera is already started");
            result = false;
        } else {
            Timber.i("Tracker successfully initialized");
        }
        return result;
    }

    @Override
    public boolean doStartTrackers() {
        // Indicate if the trackers were started correctly
        boolean result = true;

        // Returns false when no object tracker has been initialized.
        Tracker objectTracker = TrackerManager.getInstance().getTracker(
                ObjectTracker.getClassType());
        if (objectTracker != null)
            objectTracker.start();
        else
            result = false;

        return result;
    }

    @Override
    public boolean doStopTrackers() {
        // Indicate if the trackers were stopped correctly
        boolean result = true;

        Tracker objectTracker = TrackerManager.getInstance().getTracker(
                ObjectTracker.getClassType());
        if (objectTracker != null)
            objectTracker.stop();
        else
            result = false;

        return result;
    }

    @Override
    public boolean doDeinitTrackers() {
        // Always reports success
        TrackerManager tManager = TrackerManager.getInstance();
        // The deinit result is not checked, so this always returns true.
        tManager.deinitTracker(ObjectTracker.getClassType());

        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The share handler reads the result from the intent and reports it to the onWbShare
        // callbacks of this activity.
        mWbShareHandler.doResultIntent(intent, this);
    }


    /**
     * A GestureDetector extension to focus on a tap.
     */
    public class TapFocusListener extends GestureDetector.SimpleOnGestureListener {
        private final Handler handler = new Handler();

        /**
         * Only MainActivity creates this listener, in initCameraAr.
         */
        private TapFocusListener() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is what lets the detector go on to report onSingleTapUp.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Timber.d("onSingleTapUp");
            // The delay lets the tap finish before the single autofocus is triggered.
            handler.postDelayed(TapFocusListener::focusOnTap, 1000);
            return true;
        }

        public static void focusOnTapDelayed() {
            // Triggers the focus right away, without the delay that onSingleTapUp uses.
            focusOnTap();
        }

        private static void focusOnTap() {
            if (!CameraDevice.getInstance()
                    .setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_TRIGGERAUTO)) {
                Log.e("SingleTapUp", "Unable to trigger focus");
            }
        }
    }


    /**
     * Static entry points called by the listener objects of the unnamed package.
     */
    public static void onTakePicClicked(MainActivity activity, View v) {
        activity.onTakePicClicked(v);
    }

    public static void onShareToggleClicked(MainActivity activity, View v) {
        activity.onShareToggleClicked(v);
    }

    public static void onShareCloseClicked(MainActivity activity, View v) {
        activity.onShareCloseClicked(v);
    }

    public static void onMenuButtonClicked(MainActivity activity, View v) {
        activity.onMenuButtonClicked(v);
    }

    public static void logMenuItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        logItemPosition(adapterView, view, i, l);
    }

    boolean isExtendedTrackingEnabled() {
        return extendedTrackingEnabled;
    }

    /**
     * Builds one ImageView per drawer row from the icon resource ids, using the row position as
     * its id.
     */
    public class LeftMenuListAdapter extends BaseAdapter {

        ArrayList<Integer> iconIds;
        private Context context;

        public LeftMenuListAdapter(Context context, ArrayList<Integer> iconIdList) {
            this.context = context;
            this.iconIds = iconIdList;
        }

        @Override
        public int getCount() {
            return iconIds.size();
        }

        @Override
        public Integer getItem(int position) {
            return iconIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call and its root cast to ImageView, so
            // item_left_menu's root view must be an ImageView.
            ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_left_menu, null);
            imageView.setImageDrawable(ContextCompat.getDrawable(this.context, getItem(position)));
            return imageView;
        }

    }

    class MenuItemListener implements AdapterView.OnItemClickListener {
        private MenuItemListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position is passed as the menu id, so row order must match the AppConstants
            // MENU_ values.
            selectMenuItem(position);
        }
    }
}
