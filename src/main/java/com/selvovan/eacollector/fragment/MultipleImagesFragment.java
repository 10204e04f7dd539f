/*
 * Shows the image paths from the subclass's initImageList in a grid, loading each file with Glide,
 * and hides the activity's form button. A tap on a cell goes through a click object created with
 * this fragment and that cell's path, and openSingleImage puts the photo screen above this
 * fragment on the back stack. showImages builds a new adapter each time, so calling it again
 * reloads the list.
 */
package com.selvovan.eacollector.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvovan.eacollector.R;

import java.io.File;
import java.util.List;

import unnamed.MultipleImagesFragmentClick;

/**
 * A grid of image files; a tap opens the image on the photo screen. Subclasses supply the files.
 */
public abstract class MultipleImagesFragment extends BaseFragment {

    private GridView gvImages;

    public abstract List<String> initImageList();

    @Override
    int getLayoutId() {
        return R.layout.fragment_multiple_images;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        gvImages = rootView.findViewById(R.id.gv_images);
        showImages();
        mMainActivity.hideFormBtn();
        return rootView;
    }

    void showImages() {
        // Layout resource 0 is never inflated because getView is overridden to build plain
        // ImageViews.
        gvImages.setAdapter(new ArrayAdapter<String>(getActivity(), 0, initImageList()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused; the image and the click listener are set again each
                // time, so a reused cell never keeps an earlier path.
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                imageView.setAdjustViewBounds(true);
                String image = getItem(position);
                // Glide is tied to this fragment, so pending loads follow the fragment's
                // lifecycle.
                Glide.with(MultipleImagesFragment.this).load(new File(image)).into(imageView);
                imageView.setOnClickListener(MultipleImagesFragmentClick.create(MultipleImagesFragment.this, image));
                return imageView;
            }
        });
    }

    /**
     * Opens the photo screen above this fragment; going back shows this fragment again.
     */
    public static void openSingleImage(MultipleImagesFragment fragment, String image, View view) {
        fragment.mMainActivity.addFragment(SingleImageWithPaddingFragment.newInstance(image))
                .hide(fragment)
                .addToBackStack("")
                .commit();
    }
}
