/*
 * Builds the sign-up form screen and submits the form. It collects a title, names, contact
 * details, date of birth, an area, an optional province and terms consent. onCreateView builds two
 * spinners whose first entry is a hint, and wires the radio group, checkbox, terms link and the
 * main activity's confirm and overlay-close buttons. It also adds a layout listener that hides the
 * bottom button while the soft keyboard is up. Confirm first makes sure a token is stored in
 * LocalFlagManager, fetching one when the stored value is empty. buildFormInput and submitForm
 * then send the form. Results come back on the main thread through the static bridges, and each
 * Disposable goes into the activity's compositeDisposable.
 */
package com.selvovan.eacollector.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.selvovan.eacollector.R;
import com.selvovan.eacollector.data.AppConstants;
import com.selvovan.eacollector.data.LocalFlagManager;
import com.selvovan.eacollector.dialog.DialogManager;
import com.selvovan.eacollector.model.FormInput;
import com.selvovan.eacollector.model.FormSubmitResult;
import com.selvovan.eacollector.model.TokenResult;
import com.selvovan.eacollector.networking.ApiManager;
import com.selvovan.eacollector.networking.RetroClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import unnamed.SignUpFragmentCheckedChange;
import unnamed.SignUpFragmentTokenConsumer;
import unnamed.SignUpFragmentTokenErrorConsumer;
import unnamed.SignUpFragmentCheckboxClick;
import unnamed.SignUpFragmentTncLinkClick;
import unnamed.SignUpFragmentOverlayCloseClick;
import unnamed.SignUpFragmentConfirmClick;
import unnamed.SignUpFragmentLayoutListener;
import unnamed.SignUpFragmentFormConsumer;
import unnamed.SignUpFragmentFormErrorConsumer;
import unnamed.SignUpFragmentOverlayHideClick;

public class SignUpFragment extends BaseFragment {

    /**
     * Rebuilt from the current view state on every submit.
     */
    private FormInput formInput = null;
    /**
     * Set by setTitleIndex to 0, 1 or 2 (Mrs, Ms, Mr). onCreateView sets it to -1, meaning no
     * choice, which gives an empty title.
     */
    private int selectedTitleIndex = 0;

    @BindView(R.id.rgp)  RadioGroup radioGroup;
    @BindView(R.id.et_first_name) EditText etFirstName;
    @BindView(R.id.et_last_name) EditText etLastName;
    @BindView(R.id.et_email)  EditText etEmail;
    @BindView(R.id.et_mobile)  EditText etMobile;
    @BindView(R.id.et_dob_day) EditText etDobDay;
    @BindView(R.id.et_dob_month) EditText etDobMonth;
    @BindView(R.id.et_dob_year) EditText etDobYear;
    @BindView(R.id.iv_checkbox) ImageView ivCheckbox;
    /**
     * Flipped by each checkbox click and sent as "1" or "0".
     */
    private boolean tncChecked = false;
    @BindView(R.id.area) Spinner areaSpinner;
    @BindView(R.id.area2) Spinner provinceSpinner;
    /**
     * A Spinner calls onItemSelected once for its first position when laid out. These flags absorb
     * that call so the hint row is not recorded as a choice.
     */
    Boolean firstAreaSelection = true;
    Boolean firstProvinceSelection = true;
    /**
     * Stays "" until the user picks a real entry.
     */
    private String selectedArea = "";
    private String selectedProvince = "";
    @BindView(R.id.tv_tnc_link) TextView tvTncLink;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Spinner Drop down elements
        selectedTitleIndex = -1;
        // A fresh view starts with no title and unchecked terms, so submitting at once sends an
        // empty title and "0".
        tncChecked = false;
        String[] areaItems = new String[]{"\u5730\u533a Area", "\u4e2d\u56fd\u5927\u9646 Mainland China", "\u6e2f\u6fb3 Hong Kong/ Macau"};
        // Creating adapter for spinner
        final ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(getActivity(), R.layout.contact_spinner_row_nothing_selected, areaItems) {
            // Hint row 0 is grey and every other row black. The view is cast to TextView, so the
            // dropdown row layout must be a TextView.
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;

                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }

                return view;
            }

            // Row 0 cannot be picked from the list.
            @Override
            public boolean isEnabled(int position) {
                // Disable the first item from Spinner
                // First item will be used for hint
                return position != 0;
            }
        };


        // Drop down layout style
        areaAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // attaching data adapter to spinner
        areaSpinner.setAdapter(areaAdapter);
        // Example: on creation the spinner reports position 0. The flag turns off and selectedArea
        // goes back to "". A later pick of position 2 stores that entry and turns the shown text
        // white.
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedArea = areaAdapter.getItem(position);
                // the province spinner is only shown for Mainland China
                if (selectedArea == "\u4e2d\u56fd\u5927\u9646 Mainland China") {
                    // Picking the Mainland China entry shows the province spinner. Any other entry
                    // hides it, and buildFormInput then sends an empty province.
                    provinceSpinner.setVisibility(View.VISIBLE);
                }
                else {
                    if (provinceSpinner.getVisibility() == View.VISIBLE) {
                        provinceSpinner.setVisibility(View.GONE);
                    }
                }
                // Child 0 of the spinner is the view of the selected item, so real choices show in
                // white while the first hint keeps its layout colour.
                if (!firstAreaSelection) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                }
                // The first callback only clears the flag and blanks the value.
                if (firstAreaSelection) {
                    firstAreaSelection = !firstAreaSelection;
                    selectedArea = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Spinner Drop down elements
        String[] provinceItems = new String[]{"\u7701\u4efd Province", "\u5b89\u5fbd Anhui", "\u5317\u4eac Beijing",
                "\u91cd\u5e86 Chongqing", "\u798f\u5efa Fujian", "\u7518\u8083 Gansu",
                "\u5e7f\u4e1c Guangdong", "\u5e7f\u897f Guangxi", "\u8d35\u5dde Guizhou",
                "\u6d77\u5357 Hainan", "\u6cb3\u5317 Hebei", "\u9ed1\u9f99\u6c5f Heilongjiang",
                "\u6cb3\u5357 Henan", "\u6e56\u5317 Hubei", "\u6e56\u5357 Hunan",
                "\u6c5f\u82cf Jiangsu", "\u6c5f\u897f Jiangxi", "\u5409\u6797 Jilin",
                "\u8fbd\u5b81 Liaoning", "\u5185\u8499\u53e4 Inner Mongolia", "\u5b81\u590f Ningxia",
                "\u9752\u6d77 Qinghai", "\u5c71\u4e1c Shandong", "\u4e0a\u6d77 Shanghai",
                "\u5c71\u897f Shanxi", "\u9655\u897f Shaanxi", "\u56db\u5ddd Sichuan",
                "\u5929\u6d25 Tianjin", "\u65b0\u7586 Xinjiang", "\u897f\u85cf Tibet",
                "\u4e91\u5357 Yunnan", "\u6d59\u6c5f Zhejiang", "\u5176\u4ed6 Others"};
        // Creating adapter for spinner
        final ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(getActivity(), R.layout.contact_spinner_row_nothing_selected,
                provinceItems) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;

                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }

                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // Disable the first item from Spinner
                // First item will be used for hint
                return position != 0;
            }
        };

        // Drop down layout style
        provinceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // attaching data adapter to spinner
        provinceSpinner.setAdapter(provinceAdapter);
        // Works like the area listener: the first callback is absorbed, and later picks are stored
        // and shown in white.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedProvince = provinceAdapter.getItem(position);
                if (!firstProvinceSelection) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                }
                if (firstProvinceSelection) {
                    firstProvinceSelection = !firstProvinceSelection;
                    selectedProvince = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        radioGroup.setOnCheckedChangeListener(SignUpFragmentCheckedChange.create(this));
        ivCheckbox.setOnClickListener(SignUpFragmentCheckboxClick.create(this));
        tvTncLink.setOnClickListener(SignUpFragmentTncLinkClick.create(this));

        // The overlay-close button belongs to the activity; onDestroy gives it another listener.
        mMainActivity.getOverlayCloseBtn().setOnClickListener(SignUpFragmentOverlayCloseClick.create(this));
        // showFormBtn returns the confirm button view, so its click handler can be set.
        View confirmButton = mMainActivity.showFormBtn(AppConstants.BottomButtonType.CONFIRM);
        confirmButton.setOnClickListener(SignUpFragmentConfirmClick.create(this));

        // Kept in a field so onDestroy can remove the same listener instance.
        globalLayoutListener = SignUpFragmentLayoutListener.create(this);
        containerRootView = getActivity().findViewById(R.id.container_root_view);
        // Without container_root_view no keyboard detection is attached.
        if (containerRootView != null) {
            containerRootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }

        mMainActivity.showRemovePic(false);
        mMainActivity.showToolbarShareBtn(false);
        return rootView;
    }

    /**
     * Unknown ids leave the previous index in place.
     */
    private void setTitleIndex(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_mrs:
                selectedTitleIndex = 0;
                break;
            case R.id.rbtn_ms:
                selectedTitleIndex = 1;
                break;
            case R.id.rbtn_mr:
                selectedTitleIndex = 2;
                break;
        }
    }

    /**
     * When checked, the image has no drawable; when unchecked, it is filled with the primary_white
     * colour.
     */
    private void toggleTnc(View v) {
        tncChecked = !tncChecked;
        if (tncChecked) {
            ivCheckbox.setImageDrawable(null);
        }
        else {
            ivCheckbox.setImageDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.primary_white)));
        }
    }

    /**
     * The confirm button is made INVISIBLE while the tnc.html overlay shows. onGlobalLayout keeps
     * that visibility, and onOverlayClose makes it VISIBLE again.
     */
    private void onTncLinkClick(View v) {
        mMainActivity.hideKeyboard();
        mMainActivity.getFormBtn(AppConstants.BottomButtonType.CONFIRM).setVisibility(View.INVISIBLE);
        mMainActivity.loadShowOverlay("tnc.html");
    }

    private void onOverlayClose(View view) {
        mMainActivity.hideOverlay(true);
        mMainActivity.getFormBtn(AppConstants.BottomButtonType.CONFIRM).setVisibility(View.VISIBLE);
    }

    /**
     * The pressed button is disabled to block repeat taps. onTokenError, onSubmitSuccess and
     * onSubmitError enable the confirm button again.
     */
    private void onConfirmClick(View view) {
        mMainActivity.showMainContentLoading(true);
        view.setEnabled(false);

        mMainActivity.hideKeyboard();

        String existingToken = LocalFlagManager.getInstance(mMainActivity).getToken();
        // An empty stored token triggers a token request first, and submitForm then runs from
        // onTokenReceived; otherwise the form is sent at once.
        if ("".equals(existingToken)) {
            Disposable d = ApiManager.getInstance()
                    .createToken()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SignUpFragmentTokenConsumer.create(this),
                            SignUpFragmentTokenErrorConsumer.create(this));
            // Added to the activity's composite so the activity can dispose of the request.
            mMainActivity.compositeDisposable.add(d);
        }
        else {
            submitForm();
        }
    }

    /**
     * The token is stored before submitting, so later confirms skip the token request.
     */
    private void onTokenReceived(TokenResult tokenResult) {
        LocalFlagManager.getInstance(mMainActivity).setToken(tokenResult.getToken());
        Timber.d("doGetToken: get token successfully");

        // token acquired, submit sign up form to server
        submitForm();
    }

    /**
     * Hands the error to RetroClient and enables the confirm button again so the user can retry.
     */
    private void onTokenError(Throwable e) {
        RetroClient.doHandleError(mMainActivity, e);
        mMainActivity.getFormBtn(AppConstants.BottomButtonType.CONFIRM).setEnabled(true);
    }

    View containerRootView;
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Example: 200dp at density 3.0 is 600px. With a root height of 2400 and a container height of
     * 1700, the difference of 700 is more than 600, so the keyboard counts as showing.
     */
    private void onGlobalLayout() {
        // a large height difference between the root view and the container means the soft keyboard is showing
        int heightDiff = containerRootView.getRootView().getHeight() - containerRootView.getHeight();

        int dpThreshHold = 200;
        float thresholdPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpThreshHold,
                getResources().getDisplayMetrics());

        boolean isKeyboardShowing = heightDiff > thresholdPx;

        if(isKeyboardShowing){
            // keyboard probably popped up
            Timber.d("probably showing keyboard");
            // Hides the bottom button while the keyboard takes up the screen.
            mMainActivity.hideFormBtn();
        } else {
            // keyboard is closed
            Timber.d("no keyboard showing");
            // The confirm button keeps its own visibility, so it stays hidden while the terms
            // overlay is shown (every layout pass comes here).
            int confirmVisibility = mMainActivity.getFormBtn(AppConstants.BottomButtonType.CONFIRM).getVisibility();
            mMainActivity.showFormBtn(AppConstants.BottomButtonType.CONFIRM).setVisibility(confirmVisibility);
        }
    }

    /**
     * Appending "" turns each Editable into a String. Any title index other than 0 to 2, such as
     * the initial -1, gives an empty title.
     */
    private void buildFormInput() {
        formInput = new FormInput();
        String title = "";
        switch (selectedTitleIndex) {
            case 0:
                title = getString(R.string.form_mrs);
                break;
            case 1:
                title = getString(R.string.form_ms);
                break;
            case 2:
                title = getString(R.string.form_mr);
                break;
            default:
                title = "";
                break;
        }
        formInput.setTitle(title);
        formInput.setFirstName(etFirstName.getText() + "");
        formInput.setLastName(etLastName.getText() + "");
        formInput.setEmail(etEmail.getText() + "");
        formInput.setMobilePhone(etMobile.getText() + "");
        formInput.setDobYear(etDobYear.getText() + "");
        formInput.setDobMonth(etDobMonth.getText() + "");
        formInput.setDobDay(etDobDay.getText() + "");
        formInput.setArea(selectedArea);
        // The province counts only while its spinner shows (Mainland China).
        formInput.setProvince(provinceSpinner.getVisibility() == View.VISIBLE ? selectedProvince : "");
        // The server gets the consent as the string "1" or "0".
        formInput.setAgreeTC(tncChecked ? "1" : "0");
    }

    /**
     * Builds the form from the current fields, runs the request on the io scheduler and delivers
     * the result on the main thread.
     */
    private void submitForm() {
        Timber.d("start doing form submit...");
        buildFormInput();

        Disposable d = ApiManager.getInstance()
                .formSubmit(getActivity(), formInput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SignUpFragmentFormConsumer.create(this),
                        SignUpFragmentFormErrorConsumer.create(this));
        mMainActivity.compositeDisposable.add(d);
    }

    /**
     * On success, the user is marked as registered, the activity tries to upload the local
     * unlocked collection and then goes back. On a server-side error, the error description is
     * passed to DialogManager.getSimpleAlertDialog.
     */
    private void onSubmitSuccess(FormSubmitResult result) {
        mMainActivity.showMainContentLoading(false);
        mMainActivity.getFormBtn(AppConstants.BottomButtonType.CONFIRM).setEnabled(true);

        if (!result.isError()) {
            Timber.d("submit form successfully; back to the previous page...");
            LocalFlagManager.getInstance(getActivity()).setIsRegistered(true);
            mMainActivity.tryUploadLocalUnlockedCollection();
            mMainActivity.onBackPressed();
        }
        else {
            DialogManager.getSimpleAlertDialog(getActivity(),
                    result.getErrorDescription(), getString(R.string.label_btn_ok));
        }
    }

    /**
     * Same handling as onTokenError: the error goes to RetroClient and the confirm button is
     * enabled again.
     */
    private void onSubmitError(Throwable e) {
        RetroClient.doHandleError(mMainActivity, e);
        mMainActivity.getFormBtn(AppConstants.BottomButtonType.CONFIRM).setEnabled(true);
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_sign_up;
    }

    /**
     * Replaces the overlay-close listener set in onCreateView with one built by
     * SignUpFragmentOverlayHideClick. It then removes the layout listener if the view, its
     * observer and the listener all exist.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMainActivity.getOverlayCloseBtn().setOnClickListener(SignUpFragmentOverlayHideClick.create(this));

        if (containerRootView != null &&
                containerRootView.getViewTreeObserver() != null &&
                globalLayoutListener != null) {
            containerRootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * Hides the overlay without touching the confirm button.
     */
    private void closeOverlay(View view) {
        this.mMainActivity.hideOverlay(true);
    }

    /**
     * Static entry points that forward their arguments to the private handlers, so code outside
     * the class can reach them.
     */
    public static void onCheckboxClick(SignUpFragment fragment, View view) {
        fragment.toggleTnc(view);
    }

    public static void onRadioChecked(SignUpFragment fragment, RadioGroup radioGroup, int checkedId) {
        fragment.setTitleIndex(radioGroup,checkedId);
    }

    public static void onSubmitResult(SignUpFragment fragment, FormSubmitResult result) {
        fragment.onSubmitSuccess(result);
    }

    public static void onTokenResult(SignUpFragment fragment, TokenResult tokenResult) {
        fragment.onTokenReceived(tokenResult);
    }

    public static void onSubmitFailure(SignUpFragment fragment, Throwable e) {
        fragment.onSubmitError(e);
    }

    public static void onGlobalLayoutChanged(SignUpFragment fragment) {
        fragment.onGlobalLayout();
    }

    public static void onTncLinkClicked(SignUpFragment fragment, View view) {
        fragment.onTncLinkClick(view);
    }

    public static void onTokenFailure(SignUpFragment fragment, Throwable e) {
        fragment.onTokenError(e);
    }

    public static void onOverlayCloseClicked(SignUpFragment fragment, View view) {
        fragment.onOverlayClose(view);
    }

    public static void onConfirmClicked(SignUpFragment fragment, View view) {
        fragment.onConfirmClick(view);
    }

    public static void onOverlayButtonClicked(SignUpFragment fragment, View view) {
        fragment.closeOverlay(view);
    }
}
