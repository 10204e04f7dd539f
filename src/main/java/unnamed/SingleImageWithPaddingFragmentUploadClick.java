/*
 * Click listener that calls the static SingleImageWithPaddingFragment.bridgeUploadImage with the
 * fragment, a view fixed at creation and the view that was clicked.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.SingleImageWithPaddingFragment;

public final class SingleImageWithPaddingFragmentUploadClick implements View.OnClickListener {
    private final SingleImageWithPaddingFragment singleImageWithPaddingFragment;
    /**
     * Bound at creation and separate from the clicked view, so the two can be different views;
     * both are passed on.
     */
    private final View view;

    private SingleImageWithPaddingFragmentUploadClick(SingleImageWithPaddingFragment singleImageWithPaddingFragment, View view) {
        this.singleImageWithPaddingFragment = singleImageWithPaddingFragment;
        this.view = view;
    }

    public static View.OnClickListener create(SingleImageWithPaddingFragment singleImageWithPaddingFragment, View view) {
        return new SingleImageWithPaddingFragmentUploadClick(singleImageWithPaddingFragment, view);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The stored view comes before the clicked one, in the same order the fields were set.
        SingleImageWithPaddingFragment.bridgeUploadImage(this.singleImageWithPaddingFragment, this.view, v);
    }
}
