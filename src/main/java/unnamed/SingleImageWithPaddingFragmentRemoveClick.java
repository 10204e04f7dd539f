/*
 * Click listener that forwards each click to the static
 * SingleImageWithPaddingFragment.bridgeConfirmRemovePic, along with the fragment supplied to
 * create.
 */
package unnamed;

import android.view.View;

import com.selvovan.eacollector.fragment.SingleImageWithPaddingFragment;

public final class SingleImageWithPaddingFragmentRemoveClick implements View.OnClickListener {
    private final SingleImageWithPaddingFragment singleImageWithPaddingFragment;

    private SingleImageWithPaddingFragmentRemoveClick(SingleImageWithPaddingFragment singleImageWithPaddingFragment) {
        this.singleImageWithPaddingFragment = singleImageWithPaddingFragment;
    }

    /**
     * Each call allocates a new listener whose only state is the fragment, kept for as long as the
     * listener is referenced.
     */
    public static View.OnClickListener create(SingleImageWithPaddingFragment singleImageWithPaddingFragment) {
        return new SingleImageWithPaddingFragmentRemoveClick(singleImageWithPaddingFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        SingleImageWithPaddingFragment.bridgeConfirmRemovePic(this.singleImageWithPaddingFragment, v);
    }
}
