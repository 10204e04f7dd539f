/*
 * Click listener that forwards each click to the static PagerFragment.onCloseClick, along with the
 * fragment supplied when it was built.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.PagerFragment;

public final class PagerFragmentClick implements View.OnClickListener {
    private final PagerFragment pagerFragment;

    private PagerFragmentClick(PagerFragment pagerFragment) {
        this.pagerFragment = pagerFragment;
    }

    /**
     * Returns a new listener per call; it keeps its fragment reachable for as long as the listener
     * is held.
     */
    public static View.OnClickListener create(PagerFragment pagerFragment) {
        return new PagerFragmentClick(pagerFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        PagerFragment.onCloseClick(this.pagerFragment, v);
    }
}
