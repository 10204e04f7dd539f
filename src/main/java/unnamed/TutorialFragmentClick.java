/*
 * Click listener that forwards each click to the static TutorialFragment.bridgeCloseFragment,
 * together with the fragment it was created for.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.TutorialFragment;

public final class TutorialFragmentClick implements View.OnClickListener {
    private final TutorialFragment tutorialFragment;

    private TutorialFragmentClick(TutorialFragment tutorialFragment) {
        this.tutorialFragment = tutorialFragment;
    }

    /**
     * Returns a new listener per call; it keeps its fragment reachable for as long as the listener
     * is held.
     */
    public static View.OnClickListener create(TutorialFragment tutorialFragment) {
        return new TutorialFragmentClick(tutorialFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        TutorialFragment.bridgeCloseFragment(this.tutorialFragment, v);
    }
}
