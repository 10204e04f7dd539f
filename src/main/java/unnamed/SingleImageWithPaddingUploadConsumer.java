/*
 * Adapts SingleImageWithPaddingFragment.bridgeUploadSuccess to an RxJava Consumer of
 * UploadCollection, so each upload result arrives together with the fragment and view bound at
 * creation.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.SingleImageWithPaddingFragment;
import com.selvovan.eacollector.model.UploadCollection;

import io.reactivex.functions.Consumer;

public final class SingleImageWithPaddingUploadConsumer implements Consumer<UploadCollection> {
    private final SingleImageWithPaddingFragment singleImageWithPaddingFragment;
    /**
     * Fixed when the consumer is built, so the success handler receives the view that was in use
     * when the upload was set up, not one looked up later.
     */
    private final View view;

    private SingleImageWithPaddingUploadConsumer(SingleImageWithPaddingFragment singleImageWithPaddingFragment, View view) {
        this.singleImageWithPaddingFragment = singleImageWithPaddingFragment;
        this.view = view;
    }

    public static Consumer<UploadCollection> create(SingleImageWithPaddingFragment singleImageWithPaddingFragment, View view) {
        return new SingleImageWithPaddingUploadConsumer(singleImageWithPaddingFragment, view);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(UploadCollection result) {
        // The result is forwarded unchanged, after the fragment and the bound view.
        SingleImageWithPaddingFragment.bridgeUploadSuccess(this.singleImageWithPaddingFragment, this.view, result);
    }
}
