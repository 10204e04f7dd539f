/*
 * Wraps the Retrofit ApiService so screens can call the backend without handling tokens or request
 * bodies. A lazily created singleton holds one shared ApiService. Each endpoint method reads the
 * current token from LocalFlagManager and passes it as a URL path segment. Form fields are copied
 * into a map for a form-encoded post, and the collection image is decoded, scaled, PNG-encoded and
 * sent as a multipart body. isNetworkAvailable is a separate static check on the device's active
 * connection.
 */
package com.selvovan.eacollector.networking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.selvovan.eacollector.data.AppConstants;
import com.selvovan.eacollector.data.LocalFlagManager;
import com.selvovan.eacollector.image.ImageFileUtils;
import com.selvovan.eacollector.model.FormInput;
import com.selvovan.eacollector.model.FormSubmitResult;
import com.selvovan.eacollector.model.GetRedemption;
import com.selvovan.eacollector.model.TokenResult;
import com.selvovan.eacollector.model.UpdateCollection;
import com.selvovan.eacollector.model.UploadCollection;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import timber.log.Timber;

public class ApiManager {
    /**
     * Both fields are static, and apiService is assigned only in getInstance, so the instance
     * methods rely on getInstance having run before them.
     */
    private static ApiManager instance = null;
    private static ApiService apiService = null;

    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }

        if (apiService == null) {
            apiService = RetroClient.getApiService();
        }

        return instance;
    }

    /**
     * Returns true only when an active network exists and its type is Wi-Fi or mobile. No active
     * network, or any other type such as Ethernet, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isAvailable = true;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                isAvailable = true;
            }
        }

        return isAvailable;
    }

    public Observable<TokenResult> createToken() {
        return apiService.createToken();
    }

    public Observable<FormSubmitResult> formSubmit(Context context,
                                                   FormInput formInput) {
        // Eleven fields go into the map under the server's snake_case keys, and the getter values
        // are passed as they are, with no trimming or checks.
        HashMap<String, String> reqField = new HashMap<>();
        reqField.put("title", formInput.getTitle());
        reqField.put("first_name", formInput.getFirstName());
        reqField.put("last_name", formInput.getLastName());
        reqField.put("email", formInput.getEmail());
        reqField.put("mobile_phone", formInput.getMobilePhone());
        reqField.put("dob_year", formInput.getDobYear());
        reqField.put("dob_month", formInput.getDobMonth());
        reqField.put("dob_day", formInput.getDobDay());
        reqField.put("agree_t_c", formInput.getAgreeTC());
        reqField.put("area", formInput.getArea());
        reqField.put("province", formInput.getProvince());

        // The token is read on every call, so whatever LocalFlagManager holds at call time is
        // used.
        String token = LocalFlagManager.getInstance(context).getToken();
        return apiService.formSubmit(token, reqField);
    }

    public Observable<UpdateCollection> updateCollection(Context context,
                                                         String updateCollectionId) {
        String token = LocalFlagManager.getInstance(context).getToken();
        return apiService.updateCollection(token, updateCollectionId);
    }

    /**
     * Returns null instead of an Observable when the file is missing or any step throws, so
     * callers must check for null before subscribing. The image work runs on the calling thread,
     * and the upload starts only when the returned Observable is subscribed.
     */
    public Observable<UploadCollection> uploadCollection(Context context,
                                                         Uri collectImgUri) {
        Bitmap bitmap = null;
        try {
            // The URI's string form is used directly as the file path, so the URI must hold a
            // plain path for exists() to find the file.
            String filePath = collectImgUri.toString();

            File imageFile = new File(filePath);
            if (!imageFile.exists()) {
                Timber.e("uploadCollection: file cannot be null; uri -> %s", collectImgUri.toString());
                return null;
            }

            bitmap = BitmapFactory.decodeFile(filePath);
            bitmap = ImageFileUtils.doScaleBitmap(bitmap,
                    AppConstants.MAX_BITMAP_LENGTH_IN_PX);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 0 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
            byte[] byteArr = byteArrayOutputStream.toByteArray();
            try {
                byteArrayOutputStream.close();
            } catch (Exception e) {}

            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), byteArr);

            String token = LocalFlagManager.getInstance(context).getToken();
            return apiService.collectionSubmit(token, requestBody);
        } catch (Exception e) {
            Timber.e("uploadCollection got exception: " + e.getMessage());
            return null;
        }
        finally {
            // The bytes are already copied into byteArr, so recycling the scaled bitmap here frees
            // its pixel memory on both the success and exception paths.
            if ( (null != bitmap) && !bitmap.isRecycled() ) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    public Observable<GetRedemption> getRedemption(Context context) {
        String token = LocalFlagManager.getInstance(context).getToken();
        return apiService.getRedemption(token);
    }

}
