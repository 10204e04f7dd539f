/*
 * Click listener that routes each click to the static CollectionFragment.navigateToSubmitForm,
 * passing the fragment bound at creation and the clicked view.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.CollectionFragment;

public final class CollectionFragmentRegisterClick implements View.OnClickListener {
    private final CollectionFragment collectionFragment;

    private CollectionFragmentRegisterClick(CollectionFragment collectionFragment) {
        this.collectionFragment = collectionFragment;
    }

    /**
     * Returns a fresh instance typed only as View.OnClickListener, so callers cannot reach the
     * fragment it holds.
     */
    public static View.OnClickListener create(CollectionFragment collectionFragment) {
        return new CollectionFragmentRegisterClick(collectionFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        CollectionFragment.navigateToSubmitForm(this.collectionFragment, v);
    }
}
