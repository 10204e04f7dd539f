/*
 * Click listener that hands each click to the static CollectionFragment.handleRedemptionClick,
 * along with the fragment it was created for.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.CollectionFragment;

public final class CollectionFragmentRedemptionClick implements View.OnClickListener {
    private final CollectionFragment collectionFragment;

    private CollectionFragmentRedemptionClick(CollectionFragment collectionFragment) {
        this.collectionFragment = collectionFragment;
    }

    /**
     * A new listener per call; it keeps the fragment reachable for as long as the listener itself
     * is reachable.
     */
    public static View.OnClickListener create(CollectionFragment collectionFragment) {
        return new CollectionFragmentRedemptionClick(collectionFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        CollectionFragment.handleRedemptionClick(this.collectionFragment, v);
    }
}
