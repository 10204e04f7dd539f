/*
 * Connects PagerFragment's six view fields to the inflated layout and clears them again. The
 * constructor looks up each id under source and assigns the view to the target. Butter Knife's
 * findRequiredView helpers throw, naming the field, when a view is missing or has the wrong type.
 * unbind sets every field back to null, so the fragment keeps no views after teardown.
 */
package com.selvovan.eacollector.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvovan.eacollector.R;

public class PagerFragment_ViewBinding implements Unbinder {
  private PagerFragment target;

  @UiThread
  public PagerFragment_ViewBinding(PagerFragment target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.tabDots = Utils.findRequiredViewAsType(source, R.id.tab_dots, "field 'tabDots'", TabLayout.class);
    target.ivClosePager = Utils.findRequiredViewAsType(source, R.id.iv_close_pager, "field 'ivClosePager'", ImageView.class);
    target.titleSpacing = Utils.findRequiredView(source, R.id.title_spacing, "field 'titleSpacing'");
    target.ivPagerTitle = Utils.findRequiredViewAsType(source, R.id.iv_pager_title, "field 'ivPagerTitle'", ImageView.class);
    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PagerFragment target = this.target;
    // target is cleared on the first call, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.tabDots = null;
    target.ivClosePager = null;
    target.titleSpacing = null;
    target.ivPagerTitle = null;
    target.titleBar = null;
  }
}
