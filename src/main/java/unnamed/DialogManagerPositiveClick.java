/*
 * Shared, stateless dialog-button listener that sends the clicked dialog and the button index to
 * DialogManager.dismissOnPositive.
 */
package unnamed;

import android.content.DialogInterface;

import com.selvovan.eacollector.dialog.DialogManager;

public final class DialogManagerPositiveClick implements DialogInterface.OnClickListener {
    /**
     * Created once when the class is initialised; because it has no fields, a single instance can
     * serve any number of dialogs.
     */
    private static final DialogManagerPositiveClick instance = new DialogManagerPositiveClick();

    private DialogManagerPositiveClick() {
    }

    /**
     * Returns the same object on every call, so no allocation happens.
     */
    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index i goes to DialogManager.dismissOnPositive unchanged.
        DialogManager.dismissOnPositive(dialogInterface, i);
    }
}
