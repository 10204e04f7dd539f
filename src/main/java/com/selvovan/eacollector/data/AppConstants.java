package com.selvovan.eacollector.data;

/**
 * App-wide constants. The MENU_* values are the drawer row positions set up in
 * MainActivity.setupDrawerMenu.
 */
public class AppConstants {
    public static final int MENU_GALLERY = 0;
    public static final int MENU_COLLECTION = 1;
    public static final int MENU_TUTORIAL = 2;
    public static final int MENU_TNC = 3;
    public static final int MENU_ENQUIRY = 4;
    public static final int MENU_BACK_TO_CAMERA = 5;

    /**
     * Longest side, in pixels, of a photo before it is uploaded.
     */
    public static final int MAX_BITMAP_LENGTH_IN_PX = 1024;

    /**
     * The buttons of the activity's form bar.
     */
    public enum BottomButtonType {
        REGISTER, CONFIRM, SUBMIT, REDEMPTION
    }
}
