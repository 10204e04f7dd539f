/*
 * Displays one image chosen by the fragment arguments: either a drawable resource id or an image
 * file path. Each factory stores exactly one of the two keys. onCreateView reads them after the
 * base onCreateView returns, so ivFragment is already bound when the image is set. If both keys
 * were present, the resource key would win. Only the file branch fills imageFileUriStr, which
 * subclasses read later to act on the same file.
 */
package com.selvovan.eacollector.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.selvovan.eacollector.R;
import com.bumptech.glide.Glide;

import java.io.File;

public class SingleImageFragment extends BaseFragment {

    /**
     * Null until onCreateView finds a non-null file path argument, and it stays null for
     * resource-backed instances.
     */
    protected String imageFileUriStr = null;
    @BindView(R.id.iv_fragment)
    ImageView ivFragment;

    public static SingleImageFragment newInstance(int imageResId) {
        Bundle args = new Bundle();
        args.putInt("imageId", imageResId);
        SingleImageFragment fragment = new SingleImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SingleImageFragment newInstance(String imageFileUriStr) {
        Bundle args = new Bundle();
        args.putString("imageFileUriStr", imageFileUriStr);
        SingleImageFragment fragment = new SingleImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_single_image;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("imageId")) {
                // The -1 default is never reached because the key was just checked, and the
                // drawable is set synchronously.
                ivFragment.setImageDrawable(ContextCompat.getDrawable(getActivity(), getArguments()
                        .getInt("imageId", -1)));
            } else if (getArguments().containsKey("imageFileUriStr")
                    && getArguments().getString("imageFileUriStr") != null) {
                imageFileUriStr = getArguments().getString("imageFileUriStr");
                // The string is opened as a filesystem path through File rather than parsed as a
                // URI, and Glide fills the view once decoding finishes.
                Glide.with(getActivity()).load(new File(imageFileUriStr))
                        .into(ivFragment);
            }
        }
        return result;
    }
}
