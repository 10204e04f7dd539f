package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.CollectionFragment;

/**
 * Click handler bound to one CollectionFragment that forwards the fragment and the clicked view to
 * navigateToSubmitForm.
 */
public final class CollectionFragmentClickB implements View.OnClickListener {
    private final CollectionFragment collectionFragment;

    private CollectionFragmentClickB(CollectionFragment collectionFragment) {
        this.collectionFragment = collectionFragment;
    }

    public static View.OnClickListener create(CollectionFragment collectionFragment) {
        return new CollectionFragmentClickB(collectionFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        CollectionFragment.navigateToSubmitForm(this.collectionFragment, v);
    }
}
