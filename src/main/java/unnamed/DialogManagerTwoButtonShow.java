/*
 * Delays a styling step until an AlertDialog is displayed: the dialog and a Context are stored at
 * creation and passed to DialogManager together with the interface Android hands to onShow.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selvovan.eacollector.dialog.DialogManager;

/**
 * Show listener that calls DialogManager.setBothButtonTextColors once the dialog is shown.
 */
public final class DialogManagerTwoButtonShow implements DialogInterface.OnShowListener {
    /**
     * Stored with its AlertDialog type so DialogManager receives it directly, alongside the
     * callback's plain DialogInterface argument.
     */
    private final AlertDialog alertDialog;
    private final Context context;

    private DialogManagerTwoButtonShow(AlertDialog alertDialog, Context context) {
        this.alertDialog = alertDialog;
        this.context = context;
    }

    public static DialogInterface.OnShowListener create(AlertDialog alertDialog, Context context) {
        return new DialogManagerTwoButtonShow(alertDialog, context);
    }

    @Override // android.content.DialogInterface.OnShowListener
    public void onShow(DialogInterface dialogInterface) {
        // The listener must be set on the dialog before show is called, or this callback never
        // runs.
        DialogManager.setBothButtonTextColors(this.alertDialog, this.context, dialogInterface);
    }
}
