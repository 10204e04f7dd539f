/*
 * Gives the app's fragments a shared lifecycle: onAttach keeps the host as a MainActivity,
 * onCreateView inflates the layout from getLayoutId and binds its views, and onDestroyView
 * releases those bindings.
 */
package com.selvovan.eacollector.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selvovan.eacollector.MainActivity;

/**
 * Base of the app's fragments: inflates the subclass's layout, binds its views with ButterKnife
 * and keeps the host activity.
 */
public abstract class BaseFragment extends Fragment {

    protected MainActivity mMainActivity;
    private Unbinder unbinder;

    abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        mMainActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView once the fragment's view is gone.
        unbinder.unbind();
    }
}
