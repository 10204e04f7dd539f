/*
 * Binds and releases SingleImageFragment's image view. The constructor looks up iv_fragment in the
 * inflated view and casts it, failing if it is missing. unbind drops the target before clearing
 * the field, so a second unbind throws IllegalStateException.
 */
package com.selvovan.eacollector.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvovan.eacollector.R;

public class SingleImageFragment_ViewBinding implements Unbinder {
  private SingleImageFragment target;

  @UiThread
  public SingleImageFragment_ViewBinding(SingleImageFragment target, View source) {
    this.target = target;

    target.ivFragment = Utils.findRequiredViewAsType(source, R.id.iv_fragment, "field 'ivFragment'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFragment = null;
  }
}
