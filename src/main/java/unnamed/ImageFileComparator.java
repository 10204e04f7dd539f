/*
 * Single shared Comparator of File that orders each pair by delegating to
 * ImageFileUtils.compareFileModifiedTime.
 */
package unnamed;

import com.selvovan.eacollector.image.ImageFileUtils;

import java.io.File;
import java.util.Comparator;

public final class ImageFileComparator implements Comparator<File> {
    private static final ImageFileComparator instance = new ImageFileComparator();

    private ImageFileComparator() {
    }

    public static Comparator<File> getInstance() {
        return instance;
    }

    @Override // java.util.Comparator
    public int compare(File file1, File file2) {
        // The sign of the helper's result is returned unchanged, so whether newer or older files
        // sort first is decided there.
        return ImageFileUtils.compareFileModifiedTime(file1, file2);
    }
}
