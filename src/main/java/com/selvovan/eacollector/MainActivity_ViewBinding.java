/*
 * Binds MainActivity's view fields to the views in its layout, and clears them again. A
 * constructor looks up each id under a root view and assigns the cast view to the matching field
 * of the activity. unbind later sets every one of those same fields to null. Every lookup is
 * required, so the activity's content view must already be inflated when a binding is constructed.
 */
package com.selvovan.eacollector;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only until unbind. It is null afterwards, which is how a second unbind is
   * detected.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the window's decor view, so views anywhere in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts the view to the given class. A missing view,
    // or one of another class, fails here rather than showing up later as a null field. The quoted
    // string names the field in that failure message.
    target.flSplashScreen = Utils.findRequiredViewAsType(source, R.id.fl_splash_screen, "field 'flSplashScreen'", FrameLayout.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarShare = Utils.findRequiredViewAsType(source, R.id.toolbar_share, "field 'toolbarShare'", ImageView.class);
    target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbar_menu, "field 'toolbarMenu'", ImageView.class);
    target.lvLeftMenu = Utils.findRequiredViewAsType(source, R.id.lv_left_menu, "field 'lvLeftMenu'", ListView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainLayout'", FrameLayout.class);
    target.flInitTutorialLayout = Utils.findRequiredViewAsType(source, R.id.fl_init_tutorial, "field 'flInitTutorialLayout'", FrameLayout.class);
    target.cameraMaskContent = Utils.findRequiredViewAsType(source, R.id.camera_mask_content, "field 'cameraMaskContent'", ImageView.class);
    target.flashView = Utils.findRequiredViewAsType(source, R.id.fl_flash, "field 'flashView'", FrameLayout.class);
    target.clOverlay = Utils.findRequiredViewAsType(source, R.id.cl_overlay, "field 'clOverlay'", ConstraintLayout.class);
    // Ids and field names do not always match: R.id.wv fills wvOverlay, and R.id.toolbar_weibo
    // fills weiboSharingBtn. Search by id when renaming anything in the layout.
    target.wvOverlay = Utils.findRequiredViewAsType(source, R.id.wv, "field 'wvOverlay'", WebView.class);
    target.ivOverlayCloseBtn = Utils.findRequiredViewAsType(source, R.id.iv_close_overlay, "field 'ivOverlayCloseBtn'", ImageView.class);
    target.pbCameraLoading = Utils.findRequiredViewAsType(source, R.id.pb_camera_loading, "field 'pbCameraLoading'", ProgressBar.class);
    target.rlMainContentLoading = Utils.findRequiredViewAsType(source, R.id.rl_main_content_loading, "field 'rlMainContentLoading'", RelativeLayout.class);
    target.takePicBottomBar = Utils.findRequiredViewAsType(source, R.id.take_pic_bottom_bar, "field 'takePicBottomBar'", RelativeLayout.class);
    target.formBtnBottomBar = Utils.findRequiredViewAsType(source, R.id.form_btn_bottom_bar, "field 'formBtnBottomBar'", RelativeLayout.class);
    target.ivTakePic = Utils.findRequiredViewAsType(source, R.id.iv_take_pic, "field 'ivTakePic'", ImageView.class);
    target.ivRemovePic = Utils.findRequiredViewAsType(source, R.id.iv_remove_pic, "field 'ivRemovePic'", ImageView.class);
    target.ivFormRegisterBtn = Utils.findRequiredViewAsType(source, R.id.iv_form_register_btn, "field 'ivFormRegisterBtn'", ImageView.class);
    target.ivFormConfirmBtn = Utils.findRequiredViewAsType(source, R.id.iv_form_confirm_btn, "field 'ivFormConfirmBtn'", ImageView.class);
    target.ivFormSubmitBtn = Utils.findRequiredViewAsType(source, R.id.iv_form_submit_btn, "field 'ivFormSubmitBtn'", ImageView.class);
    target.ivFormRedemBtn = Utils.findRequiredViewAsType(source, R.id.iv_form_redem_btn, "field 'ivFormRedemBtn'", ImageView.class);
    // No class is given here, so this field receives the view as a plain View without a cast.
    target.vTriggerCloseShareList = Utils.findRequiredView(source, R.id.v_trigger_close_share_list, "field 'vTriggerCloseShareList'");
    target.llShareList = Utils.findRequiredViewAsType(source, R.id.ll_share_list, "field 'llShareList'", LinearLayout.class);
    target.weiboSharingBtn = Utils.findRequiredViewAsType(source, R.id.toolbar_weibo, "field 'weiboSharingBtn'", ImageView.class);
    target.wechatSharingBtn = Utils.findRequiredViewAsType(source, R.id.toolbar_wechat, "field 'wechatSharingBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Reading target and then clearing it makes unbind single-use. A second call finds null and
    // throws instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from holding these views after unbinding. Any
    // later use of the fields by the activity will see null.
    target.flSplashScreen = null;
    target.drawer = null;
    target.toolbar = null;
    target.toolbarShare = null;
    target.toolbarMenu = null;
    target.lvLeftMenu = null;
    target.mainLayout = null;
    target.flInitTutorialLayout = null;
    target.cameraMaskContent = null;
    target.flashView = null;
    target.clOverlay = null;
    target.wvOverlay = null;
    target.ivOverlayCloseBtn = null;
    target.pbCameraLoading = null;
    target.rlMainContentLoading = null;
    target.takePicBottomBar = null;
    target.formBtnBottomBar = null;
    target.ivTakePic = null;
    target.ivRemovePic = null;
    target.ivFormRegisterBtn = null;
    target.ivFormConfirmBtn = null;
    target.ivFormSubmitBtn = null;
    target.ivFormRedemBtn = null;
    target.vTriggerCloseShareList = null;
    target.llShareList = null;
    target.weiboSharingBtn = null;
    target.wechatSharingBtn = null;
  }
}
