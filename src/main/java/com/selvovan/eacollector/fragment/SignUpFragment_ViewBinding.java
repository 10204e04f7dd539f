/*
 * Connects SignUpFragment's twelve view fields to the inflated sign-up layout and clears them
 * again. The constructor looks up each id under source, including the area and area2 spinners, and
 * assigns the view to the target. Butter Knife's findRequiredViewAsType throws, naming the field,
 * when a view is missing or has the wrong type. unbind sets every bound field back to null, so the
 * fragment keeps no views after teardown. The non-view state in the fragment, such as selections
 * and flags, is left alone.
 */
package com.selvovan.eacollector.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvovan.eacollector.R;

public class SignUpFragment_ViewBinding implements Unbinder {
  private SignUpFragment target;

  @UiThread
  public SignUpFragment_ViewBinding(SignUpFragment target, View source) {
    this.target = target;

    // The title radio group is bound first; its checked-change listener is set later in
    // onCreateView.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rgp, "field 'radioGroup'", RadioGroup.class);
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.et_first_name, "field 'etFirstName'", EditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'etLastName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etDobYear = Utils.findRequiredViewAsType(source, R.id.et_dob_year, "field 'etDobYear'", EditText.class);
    target.etDobMonth = Utils.findRequiredViewAsType(source, R.id.et_dob_month, "field 'etDobMonth'", EditText.class);
    target.etDobDay = Utils.findRequiredViewAsType(source, R.id.et_dob_day, "field 'etDobDay'", EditText.class);
    target.ivCheckbox = Utils.findRequiredViewAsType(source, R.id.iv_checkbox, "field 'ivCheckbox'", ImageView.class);
    target.areaSpinner = Utils.findRequiredViewAsType(source, R.id.area, "field 'areaSpinner'", Spinner.class);
    // The province spinner uses the id area2.
    target.provinceSpinner = Utils.findRequiredViewAsType(source, R.id.area2, "field 'provinceSpinner'", Spinner.class);
    target.tvTncLink = Utils.findRequiredViewAsType(source, R.id.tv_tnc_link, "field 'tvTncLink'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragment target = this.target;
    // target is cleared on the first call, so calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.etEmail = null;
    target.etMobile = null;
    target.etDobYear = null;
    target.etDobMonth = null;
    target.etDobDay = null;
    target.ivCheckbox = null;
    target.areaSpinner = null;
    target.provinceSpinner = null;
    target.tvTncLink = null;
  }
}
