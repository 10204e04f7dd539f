package unnamed;

import com.selvovan.eacollector.image.ImageFileUtils;

import java.io.File;
import java.util.Comparator;

/**
 * Stateless comparator whose ordering comes entirely from compareFileModifiedTime.
 */
public final class ImageFileComparator implements Comparator {
    private static final ImageFileComparator instance = new ImageFileComparator();

    private ImageFileComparator() {
    }

    public static Comparator getInstance() {
        return instance;
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        // Non-File elements fail here with ClassCastException.
        return ImageFileUtils.compareFileModifiedTime((File) obj, (File) obj2);
    }
}
