/*
 * Delays a styling step until an AlertDialog is on screen: the listener stores the dialog and a
 * Context and passes both, plus the interface Android supplies, to DialogManager.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selvovan.eacollector.dialog.DialogManager;

/**
 * Show listener that calls DialogManager.setPositiveButtonTextColor once the dialog is shown.
 */
public final class DialogManagerOneButtonShow implements DialogInterface.OnShowListener {
    /**
     * Kept alongside the callback's own DialogInterface argument, so the dialog is used with its
     * AlertDialog type and needs no cast.
     */
    private final AlertDialog alertDialog;
    private final Context context;

    private DialogManagerOneButtonShow(AlertDialog alertDialog, Context context) {
        this.alertDialog = alertDialog;
        this.context = context;
    }

    public static DialogInterface.OnShowListener create(AlertDialog alertDialog, Context context) {
        return new DialogManagerOneButtonShow(alertDialog, context);
    }

    @Override // android.content.DialogInterface.OnShowListener
    public void onShow(DialogInterface dialogInterface) {
        // Android only fires this if the listener was registered on the dialog before the dialog
        // was shown.
        DialogManager.setPositiveButtonTextColor(this.alertDialog, this.context, dialogInterface);
    }
}
