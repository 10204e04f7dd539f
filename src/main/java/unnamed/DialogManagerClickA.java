package unnamed;

import android.content.DialogInterface;

import com.selvovan.eacollector.dialog.DialogManager;

/**
 * Stateless dialog-button handler shared by every dialog it is set on.
 */
public final class DialogManagerClickA implements DialogInterface.OnClickListener {
    private static final DialogManagerClickA instance = new DialogManagerClickA();

    private DialogManagerClickA() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index i goes to DialogManager.dismissDialog unchanged.
        DialogManager.dismissDialog(dialogInterface, i);
    }
}
