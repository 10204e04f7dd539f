/*
 * Keeps the app's persistent flags in one private SharedPreferences file, behind a process-wide
 * singleton built from the application context. Each getter reads one key with a default (an empty
 * string or false), and each setter writes one key with apply(), which updates the in-memory
 * values at once and writes to disk in the background. The two collection lists are stored as
 * comma-joined text by putList and parsed back into booleans by getList.
 */
package com.selvovan.eacollector.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Flags kept in SharedPreferences: the backend token, the install flag, the redemption code, the
 * registration state and the two four-entry lists of the collection (unlocked, uploaded).
 */
public class LocalFlagManager {
    private static final String PREFS_NAME = "local_flags";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_INSTALL = "install";
    private static final String KEY_REDEMPTION_CODE = "redemption_code";
    private static final String KEY_IS_REGISTERED = "is_registered";
    private static final String KEY_UNLOCKED_LIST = "collection_unlocked";
    private static final String KEY_UPLOADED_LIST = "collection_uploaded";

    /**
     * Created lazily by the first getInstance call; later calls ignore their context argument.
     */
    private static LocalFlagManager instance = null;
    private final SharedPreferences prefs;

    private LocalFlagManager(Context context) {
        // Taking the application context keeps the singleton from holding on to whichever activity
        // first asked for it.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized LocalFlagManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalFlagManager(context);
        }
        return instance;
    }

    public String getToken() {
        // Returns an empty string, not null, when no token has been stored yet.
        return prefs.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }

    public boolean getInstall() {
        return prefs.getBoolean(KEY_INSTALL, false);
    }

    public void setInstall(boolean install) {
        prefs.edit().putBoolean(KEY_INSTALL, install).apply();
    }

    public String getRedemptionCode() {
        return prefs.getString(KEY_REDEMPTION_CODE, "");
    }

    public void setRedemptionCode(String code) {
        prefs.edit().putString(KEY_REDEMPTION_CODE, code).apply();
    }

    public boolean getIsRegistered() {
        return prefs.getBoolean(KEY_IS_REGISTERED, false);
    }

    public void setIsRegistered(boolean isRegistered) {
        prefs.edit().putBoolean(KEY_IS_REGISTERED, isRegistered).apply();
    }

    public ArrayList<Boolean> getLocalCollectionUnlockedIndexList() {
        return getList(KEY_UNLOCKED_LIST);
    }

    public void setLocalCollectionUnlockedIndexList(ArrayList<Boolean> list) {
        putList(KEY_UNLOCKED_LIST, list);
    }

    public ArrayList<Boolean> getLocalCollectionUploadedIndexList() {
        return getList(KEY_UPLOADED_LIST);
    }

    public void setLocalCollectionUploadedIndexList(ArrayList<Boolean> list) {
        putList(KEY_UPLOADED_LIST, list);
    }

    /**
     * Stored as comma-separated values; four false entries until a list is first written.
     */
    private ArrayList<Boolean> getList(String key) {
        // Example: nothing stored gives [false, false, false, false]; stored
        // "true,false,true,true" gives [true, false, true, true]. Any value other than a
        // case-insensitive "true" parses to false, and once text is stored the length follows that
        // text rather than being fixed at four.
        ArrayList<Boolean> list = new ArrayList<>();
        String stored = prefs.getString(key, "");
        if (TextUtils.isEmpty(stored)) {
            list.addAll(Collections.nCopies(4, false));
        } else {
            for (String value : stored.split(",")) {
                list.add(Boolean.parseBoolean(value));
            }
        }
        return list;
    }

    private void putList(String key, ArrayList<Boolean> list) {
        // TextUtils.join calls toString on each Boolean, so [true, false] becomes "true,false",
        // the form getList reads back.
        prefs.edit().putString(key, TextUtils.join(",", list)).apply();
    }
}
