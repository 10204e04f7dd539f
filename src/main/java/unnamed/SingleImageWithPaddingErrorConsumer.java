/*
 * Adapts SingleImageWithPaddingFragment.bridgeUploadError to an RxJava Consumer of Throwable,
 * binding the fragment and a view at creation so each error is delivered with both.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.SingleImageWithPaddingFragment;

import io.reactivex.functions.Consumer;

public final class SingleImageWithPaddingErrorConsumer implements Consumer<Throwable> {
    private final SingleImageWithPaddingFragment singleImageWithPaddingFragment;
    /**
     * Captured when the consumer is built, so the error handler gets the same view that was
     * current when the work started.
     */
    private final View view;

    private SingleImageWithPaddingErrorConsumer(SingleImageWithPaddingFragment singleImageWithPaddingFragment, View view) {
        this.singleImageWithPaddingFragment = singleImageWithPaddingFragment;
        this.view = view;
    }

    public static Consumer<Throwable> create(SingleImageWithPaddingFragment singleImageWithPaddingFragment, View view) {
        return new SingleImageWithPaddingErrorConsumer(singleImageWithPaddingFragment, view);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Throwable throwable) {
        // The throwable is forwarded unchanged, in third position after the fragment and the bound
        // view.
        SingleImageWithPaddingFragment.bridgeUploadError(this.singleImageWithPaddingFragment, this.view, throwable);
    }
}
