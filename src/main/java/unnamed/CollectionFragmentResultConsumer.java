/*
 * Adapts CollectionFragment.onRedemptionResponse to an RxJava Consumer of GetRedemption, binding a
 * fragment and a view at creation so each emitted result arrives together with both.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.CollectionFragment;
import com.selvovan.eacollector.model.GetRedemption;

import io.reactivex.functions.Consumer;

public final class CollectionFragmentResultConsumer implements Consumer<GetRedemption> {
    private final CollectionFragment collectionFragment;
    private final View view;

    private CollectionFragmentResultConsumer(CollectionFragment collectionFragment, View view) {
        this.collectionFragment = collectionFragment;
        this.view = view;
    }

    /**
     * Allocates a new consumer per call; two subscriptions that need different views need two
     * separate consumers.
     */
    public static Consumer<GetRedemption> create(CollectionFragment collectionFragment, View view) {
        return new CollectionFragmentResultConsumer(collectionFragment, view);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(GetRedemption result) {
        // No check or transformation happens here, so the result reaches onRedemptionResponse
        // exactly as it was emitted.
        CollectionFragment.onRedemptionResponse(this.collectionFragment, this.view, result);
    }
}
