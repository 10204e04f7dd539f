package com.selvovan.eacollector.model;

/**
 * What a share action sends: the photo's file path.
 */
public class SharingPackage {
    private String imageFilePath;

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }
}
