/*
 * Makes a spinner report a selection even when the chosen position is already selected. Both
 * setSelection overloads record whether the position equals the current one before delegating. In
 * that case they then call the item-selected listener themselves.
 */
package com.selvovan.eacollector;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

public class NDSpinner extends AppCompatSpinner {
  public NDSpinner(Context context) {
    super(context);
  }

  public NDSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NDSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void setSelection (int position, boolean animate) {
    // This is checked before super changes the selection, since afterwards the two positions would
    // always match.
    boolean sameSelected = position == getSelectedItemPosition();
    super.setSelection(position, animate);
    OnItemSelectedListener listener = getOnItemSelectedListener();
    if (sameSelected && listener != null) {
      listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
    }
  }
  @Override
  public void setSelection (int position) {
    // Same pre-check as the two-argument overload. Reselecting position 2 while 2 is shown still
    // notifies the listener.
    boolean sameSelected = position == getSelectedItemPosition();
    super.setSelection(position);
    OnItemSelectedListener listener = getOnItemSelectedListener();
    if (sameSelected && listener != null) {
      listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
    }
  }
}
