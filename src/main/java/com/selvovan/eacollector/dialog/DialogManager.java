package com.selvovan.eacollector.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;

import com.selvovan.eacollector.R;

import unnamed.DialogManagerClickA;
import unnamed.DialogManagerClickB;
import unnamed.DialogManagerShowA;
import unnamed.DialogManagerShowB;

/**
 * Builds and shows the app's simple alert dialogs.
 */
public class DialogManager {

    /**
     * A message with one button that dismisses the dialog.
     */
    public static AlertDialog getSimpleAlertDialog(Context context, String message, String okLabel) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okLabel, DialogManagerClickA.getInstance())
                .create();
        dialog.setOnShowListener(DialogManagerShowA.create(dialog, context));
        dialog.show();
        return dialog;
    }

    /**
     * A message with a positive button running the listener and a negative button that only
     * dismisses the dialog.
     */
    public static AlertDialog getSimpleAlertDialog(Context context, String message, String positiveLabel,
                                                   String negativeLabel, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveLabel, listener)
                .setNegativeButton(negativeLabel, DialogManagerClickB.getInstance())
                .create();
        dialog.setOnShowListener(DialogManagerShowB.create(dialog, context));
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    public static void dismissDialog2(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    public static void setButtonTextColors(AlertDialog alertDialog, Context context, DialogInterface dialogInterface) {
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(context, R.color.dialog_button_text));
    }

    public static void setButtonTextColors2(AlertDialog alertDialog, Context context, DialogInterface dialogInterface) {
        setButtonTextColors(alertDialog, context, dialogInterface);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(context, R.color.dialog_button_text));
    }
}
