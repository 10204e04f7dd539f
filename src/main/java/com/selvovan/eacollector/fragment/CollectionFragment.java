/*
 * Shows the four collection items, each as its picture once unlocked or a lock image otherwise,
 * plus any stored redemption code, and sets the activity's form button according to registration
 * state. When a registered user taps the redeem button with all four items unlocked,
 * requestRedemption disables the button and calls the API on the io scheduler. It subscribes
 * consumer objects created with this fragment and the view; the static onRedemptionResponse and
 * onRedemptionFailure forward the outcome to onRedemptionResult or onRedemptionError, both of
 * which re-enable the button. The subscription goes into the activity's composite disposable.
 */
package com.selvovan.eacollector.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovan.eacollector.R;
import com.selvovan.eacollector.data.AppConstants;
import com.selvovan.eacollector.data.LocalFlagManager;
import com.selvovan.eacollector.dialog.DialogManager;
import com.selvovan.eacollector.model.GetRedemption;
import com.selvovan.eacollector.networking.ApiManager;
import com.selvovan.eacollector.networking.RetroClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import unnamed.CollectionFragmentRedemptionClick;
import unnamed.CollectionFragmentRegisterClick;
import unnamed.CollectionFragmentScanFirstClick;
import unnamed.CollectionFragmentErrorConsumer;
import unnamed.CollectionFragmentResultConsumer;

/**
 * The four collection items, locked or unlocked. Unregistered visitors get the register button,
 * registered ones the redeem button.
 */
public class CollectionFragment extends BaseFragment {

    /**
     * These are parallel arrays: index i pairs the i-th item view with its unlocked picture and
     * with entry i of the stored unlocked list.
     */
    private static final int[] ITEM_VIEW_IDS = {R.id.iv_collection_1, R.id.iv_collection_2,
            R.id.iv_collection_3, R.id.iv_collection_4};
    private static final int[] ITEM_IMAGE_IDS = {R.drawable.collection_01, R.drawable.collection_02,
            R.drawable.collection_03, R.drawable.collection_04};

    private TextView tvRedemptionCode;

    @Override
    int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        tvRedemptionCode = rootView.findViewById(R.id.tv_redemption_code);
        // A code saved by an earlier successful request is shown again whenever the view is
        // rebuilt.
        showRedemptionCode(LocalFlagManager.getInstance(mMainActivity).getRedemptionCode());
        showCollection(rootView);
        showBottomButton();
        return rootView;
    }

    private void showCollection(View rootView) {
        List<Boolean> unlocked = LocalFlagManager.getInstance(mMainActivity).getLocalCollectionUnlockedIndexList();
        // Loops over the four views, so the stored list needs at least four entries; the default
        // list has exactly four.
        for (int i = 0; i < ITEM_VIEW_IDS.length; i++) {
            ((ImageView) rootView.findViewById(ITEM_VIEW_IDS[i]))
                    .setImageResource(unlocked.get(i) ? ITEM_IMAGE_IDS[i] : R.drawable.collection_locked);
        }
    }

    /**
     * The redeem button fetches the code only once all four items are unlocked; before that it
     * says to scan them first.
     */
    private void showBottomButton() {
        LocalFlagManager flags = LocalFlagManager.getInstance(mMainActivity);
        if (!flags.getIsRegistered()) {
            mMainActivity.showFormBtn(AppConstants.BottomButtonType.REGISTER)
                    .setOnClickListener(CollectionFragmentRegisterClick.create(this));
        } else {
            // contains(false) is true while any entry is false; e.g. [true, true, false, true]
            // gives allUnlocked false, so the scan-first listener is attached.
            boolean allUnlocked = !flags.getLocalCollectionUnlockedIndexList().contains(false);
            mMainActivity.showFormBtn(AppConstants.BottomButtonType.REDEMPTION).setOnClickListener(allUnlocked
                    ? CollectionFragmentRedemptionClick.create(this) : CollectionFragmentScanFirstClick.create(this));
        }
    }

    private void showRedemptionCode(String code) {
        // A null or empty code leaves the label as the layout defines it, so nothing is set before
        // the first redemption.
        if (!TextUtils.isEmpty(code)) {
            tvRedemptionCode.setText(getString(R.string.label_redemption_code, code));
            tvRedemptionCode.setVisibility(View.VISIBLE);
        }
    }

    private void requestRedemption(View view) {
        mMainActivity.showMainContentLoading(true);
        // Disabled during the request so repeated taps do not start parallel requests; both result
        // paths enable it again.
        view.setEnabled(false);
        // The request runs on the io scheduler and its result is observed on the main thread,
        // where views may be touched.
        Disposable d = ApiManager.getInstance().getRedemption(mMainActivity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CollectionFragmentResultConsumer.create(this, view),
                        CollectionFragmentErrorConsumer.create(this, view));
        // Kept in the activity's composite disposable so the subscription can be disposed together
        // with the activity's other subscriptions.
        mMainActivity.compositeDisposable.add(d);
    }

    private void onRedemptionResult(View view, GetRedemption result) {
        mMainActivity.showMainContentLoading(false);
        view.setEnabled(true);
        if (!result.isError()) {
            // Stored before being shown so the code is still there after the fragment or the app
            // is restarted.
            LocalFlagManager.getInstance(mMainActivity).setRedemptionCode(result.getRedemptionCode());
            showRedemptionCode(result.getRedemptionCode());
        } else {
            // For a server-reported error, the reason text appears in a one-button dialog and
            // nothing is stored.
            DialogManager.getSimpleAlertDialog(mMainActivity, result.getReason(), getString(R.string.label_btn_ok));
        }
    }

    private void onRedemptionError(View view, Throwable e) {
        // All error reporting, including any message to the user, is left to
        // RetroClient.doHandleError.
        RetroClient.doHandleError(mMainActivity, e);
        view.setEnabled(true);
    }

    /**
     * Opens the sign-up form above this fragment; going back shows this fragment again.
     */
    private void openSignUpForm() {
        mMainActivity.addFragment(new SignUpFragment())
                .hide(this)
                .addToBackStack("")
                .commit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the form button when this fragment is shown again, e.g. after going back from
        // the sign-up form, where registration may have changed.
        if (!hidden) {
            showBottomButton();
        }
    }

    /**
     * Static entry points called by the listener and consumer objects created in this fragment.
     */
    public static void handleRedemptionClick(CollectionFragment fragment, View view) {
        // Forwarding through a static method lets the outside listener objects reach the private
        // method.
        fragment.requestRedemption(view);
    }

    public static void navigateToSubmitForm(CollectionFragment fragment, View view) {
        fragment.openSignUpForm();
    }

    public static void showScanFirstDialog(CollectionFragment fragment, View view) {
        // Reads strings and the activity from the fragment, so the fragment must still be attached
        // when this runs.
        DialogManager.getSimpleAlertDialog(fragment.mMainActivity, fragment.getString(R.string.msg_scan_first),
                fragment.getString(R.string.label_btn_ok));
    }

    public static void onRedemptionResponse(CollectionFragment fragment, View view, GetRedemption result) {
        fragment.onRedemptionResult(view, result);
    }

    public static void onRedemptionFailure(CollectionFragment fragment, View view, Throwable e) {
        fragment.onRedemptionError(view, e);
    }
}
