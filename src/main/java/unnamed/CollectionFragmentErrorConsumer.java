/*
 * Adapts CollectionFragment.onRedemptionFailure to an RxJava Consumer of Throwable, so an error
 * callback receives the fragment and a view that were fixed when the consumer was built.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.CollectionFragment;

import io.reactivex.functions.Consumer;

public final class CollectionFragmentErrorConsumer implements Consumer<Throwable> {
    private final CollectionFragment collectionFragment;
    private final View view;

    private CollectionFragmentErrorConsumer(CollectionFragment collectionFragment, View view) {
        this.collectionFragment = collectionFragment;
        this.view = view;
    }

    /**
     * Each call returns a new consumer, and the view is captured here rather than looked up when
     * the error arrives.
     */
    public static Consumer<Throwable> create(CollectionFragment collectionFragment, View view) {
        return new CollectionFragmentErrorConsumer(collectionFragment, view);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Throwable throwable) {
        CollectionFragment.onRedemptionFailure(this.collectionFragment, this.view, throwable);
    }
}
