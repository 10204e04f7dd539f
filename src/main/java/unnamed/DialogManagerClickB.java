package unnamed;

import android.content.DialogInterface;

import com.selvovan.eacollector.dialog.DialogManager;

/**
 * Stateless dialog-button handler, one shared instance, that passes the dialog and button index to
 * dismissDialog2.
 */
public final class DialogManagerClickB implements DialogInterface.OnClickListener {
    private static final DialogManagerClickB instance = new DialogManagerClickB();

    private DialogManagerClickB() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        DialogManager.dismissDialog2(dialogInterface, i);
    }
}
