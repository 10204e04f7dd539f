/*
 * Lets a view click reach SingleImageWithPaddingFragment.bridgeHideOverlay. The private
 * constructor leaves create as the only factory, which fixes one fragment; every onClick then
 * forwards that fragment and whichever view fired the click.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.SingleImageWithPaddingFragment;

/**
 * Click handler bound to one SingleImageWithPaddingFragment.
 */
public final class SingleImageWithPaddingFragmentHideOverlayClick implements View.OnClickListener {
    /**
     * Stays referenced for as long as the view holds this listener, so the fragment outlives the
     * click wiring.
     */
    private final SingleImageWithPaddingFragment singleImageWithPaddingFragment;

    private SingleImageWithPaddingFragmentHideOverlayClick(SingleImageWithPaddingFragment singleImageWithPaddingFragment) {
        this.singleImageWithPaddingFragment = singleImageWithPaddingFragment;
    }

    public static View.OnClickListener create(SingleImageWithPaddingFragment singleImageWithPaddingFragment) {
        return new SingleImageWithPaddingFragmentHideOverlayClick(singleImageWithPaddingFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Passes the fragment and the clicked view on to bridgeHideOverlay.
        SingleImageWithPaddingFragment.bridgeHideOverlay(this.singleImageWithPaddingFragment, v);
    }
}
