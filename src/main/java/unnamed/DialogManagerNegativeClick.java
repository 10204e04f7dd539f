package unnamed;

import android.content.DialogInterface;

import com.selvovan.eacollector.dialog.DialogManager;

/**
 * Stateless dialog-button handler, one shared instance, that passes the dialog and button index to
 * dismissOnNegative.
 */
public final class DialogManagerNegativeClick implements DialogInterface.OnClickListener {
    private static final DialogManagerNegativeClick instance = new DialogManagerNegativeClick();

    private DialogManagerNegativeClick() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        DialogManager.dismissOnNegative(dialogInterface, i);
    }
}
