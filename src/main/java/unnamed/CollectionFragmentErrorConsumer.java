package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.CollectionFragment;

import io.reactivex.functions.Consumer;

/**
 * Error consumer that hands the failure to onRedemptionFailure together with the fragment and view
 * captured at creation.
 */
public final class CollectionFragmentErrorConsumer implements Consumer {
    private final CollectionFragment collectionFragment;
    private final View view;

    private CollectionFragmentErrorConsumer(CollectionFragment collectionFragment, View view) {
        this.collectionFragment = collectionFragment;
        this.view = view;
    }

    public static Consumer create(CollectionFragment collectionFragment, View view) {
        return new CollectionFragmentErrorConsumer(collectionFragment, view);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) {
        // The cast holds because error callbacks receive a Throwable.
        CollectionFragment.onRedemptionFailure(this.collectionFragment, this.view, (Throwable) obj);
    }
}
