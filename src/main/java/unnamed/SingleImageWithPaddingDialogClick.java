/*
 * Dialog-button listener that hands each button press to the static
 * SingleImageWithPaddingFragment.bridgeRemovePicture, along with the fragment it was created for,
 * the dialog and the button index.
 */
package unnamed;

import android.content.DialogInterface;

import com.selvovan.eacollector.fragment.SingleImageWithPaddingFragment;

public final class SingleImageWithPaddingDialogClick implements DialogInterface.OnClickListener {
    private final SingleImageWithPaddingFragment singleImageWithPaddingFragment;

    private SingleImageWithPaddingDialogClick(SingleImageWithPaddingFragment singleImageWithPaddingFragment) {
        this.singleImageWithPaddingFragment = singleImageWithPaddingFragment;
    }

    public static DialogInterface.OnClickListener create(SingleImageWithPaddingFragment singleImageWithPaddingFragment) {
        return new SingleImageWithPaddingDialogClick(singleImageWithPaddingFragment);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // Under the Android contract, i identifies the pressed button or list item; it is passed
        // through unchanged, so any choice based on it is made in bridgeRemovePicture.
        SingleImageWithPaddingFragment.bridgeRemovePicture(this.singleImageWithPaddingFragment, dialogInterface, i);
    }
}
