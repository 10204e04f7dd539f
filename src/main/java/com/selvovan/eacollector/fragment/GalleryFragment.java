package com.selvovan.eacollector.fragment;

import com.selvovan.eacollector.image.ImageFileUtils;

import java.util.List;

/**
 * The saved photos, newest first.
 */
public class GalleryFragment extends MultipleImagesFragment {

    /**
     * Set when a photo was removed; the list reloads when the gallery shows again.
     */
    public static boolean updateView = false;

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    @Override
    public List<String> initImageList() {
        return ImageFileUtils.getImageFilePathList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && updateView) {
            updateView = false;
            showImages();
        }
    }
}
