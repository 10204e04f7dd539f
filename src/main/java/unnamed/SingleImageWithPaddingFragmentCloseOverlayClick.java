/*
 * Lets a view click reach SingleImageWithPaddingFragment.bridgeCloseOverlay. create binds one
 * fragment through the private constructor, and each onClick sends that fragment along with the
 * clicked view, so an instance serves only the fragment it was made for.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.SingleImageWithPaddingFragment;

/**
 * Click handler bound to one SingleImageWithPaddingFragment.
 */
public final class SingleImageWithPaddingFragmentCloseOverlayClick implements View.OnClickListener {
    /**
     * Held strongly for as long as the view keeps this listener.
     */
    private final SingleImageWithPaddingFragment singleImageWithPaddingFragment;

    private SingleImageWithPaddingFragmentCloseOverlayClick(SingleImageWithPaddingFragment singleImageWithPaddingFragment) {
        this.singleImageWithPaddingFragment = singleImageWithPaddingFragment;
    }

    public static View.OnClickListener create(SingleImageWithPaddingFragment singleImageWithPaddingFragment) {
        return new SingleImageWithPaddingFragmentCloseOverlayClick(singleImageWithPaddingFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Passes the fragment and the clicked view on to bridgeCloseOverlay.
        SingleImageWithPaddingFragment.bridgeCloseOverlay(this.singleImageWithPaddingFragment, v);
    }
}
