/*
 * Click listener that opens one image by calling the static MultipleImagesFragment.openSingleImage
 * with the fragment, an image string fixed at creation, and the clicked view.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.MultipleImagesFragment;

public final class MultipleImagesFragmentClick implements View.OnClickListener {
    /**
     * Bound once per listener, so building one listener per image lets each view open its own
     * image.
     */
    private final String image;
    private final MultipleImagesFragment multipleImagesFragment;

    private MultipleImagesFragmentClick(MultipleImagesFragment multipleImagesFragment, String image) {
        this.image = image;
        this.multipleImagesFragment = multipleImagesFragment;
    }

    public static View.OnClickListener create(MultipleImagesFragment multipleImagesFragment, String image) {
        return new MultipleImagesFragmentClick(multipleImagesFragment, image);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The clicked view is passed on after the image, in a different order from create's
        // parameters.
        MultipleImagesFragment.openSingleImage(this.multipleImagesFragment, this.image, v);
    }
}
