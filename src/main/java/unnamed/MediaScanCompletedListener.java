/*
 * Shared, stateless media-scanner callback that hands the scanned path and its resulting Uri to
 * ImageFileUtils.onScanCompleted.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.selvovan.eacollector.image.ImageFileUtils;

public final class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    private static final MediaScanCompletedListener instance = new MediaScanCompletedListener();

    private MediaScanCompletedListener() {
    }

    public static MediaScannerConnection.OnScanCompletedListener getInstance() {
        return instance;
    }

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public void onScanCompleted(String str, Uri uri) {
        // Under the Android contract, uri is null when the scan failed; it is passed on as is,
        // with no check here.
        ImageFileUtils.onScanCompleted(str, uri);
    }
}
