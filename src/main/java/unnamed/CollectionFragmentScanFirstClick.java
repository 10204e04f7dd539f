/*
 * Click listener that forwards each click to the static CollectionFragment.showScanFirstDialog,
 * together with the fragment supplied to create.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.CollectionFragment;

public final class CollectionFragmentScanFirstClick implements View.OnClickListener {
    private final CollectionFragment collectionFragment;

    private CollectionFragmentScanFirstClick(CollectionFragment collectionFragment) {
        this.collectionFragment = collectionFragment;
    }

    /**
     * Each listener is bound to one fragment for its whole life; the clicked view is the only
     * value that changes between calls.
     */
    public static View.OnClickListener create(CollectionFragment collectionFragment) {
        return new CollectionFragmentScanFirstClick(collectionFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        CollectionFragment.showScanFirstDialog(this.collectionFragment, v);
    }
}
