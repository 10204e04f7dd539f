/*
 * Builds, shows and returns two kinds of AlertDialog: a one-button notice and a two-button
 * confirmation whose positive button runs the caller's listener. Both recolour their buttons from
 * an on-show listener, because AlertDialog.getButton only returns buttons once the dialog is
 * shown. The static methods at the end take the arguments of a click callback (dialog, which) or
 * of a show callback, and apply the dismiss or the text colour.
 */
package com.selvovan.eacollector.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;

import com.selvovan.eacollector.R;

import unnamed.DialogManagerPositiveClick;
import unnamed.DialogManagerNegativeClick;
import unnamed.DialogManagerOneButtonShow;
import unnamed.DialogManagerTwoButtonShow;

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
                .setPositiveButton(okLabel, DialogManagerPositiveClick.getInstance())
                .create();
        // The colour is applied on show because the buttons do not exist before the dialog is
        // shown.
        dialog.setOnShowListener(DialogManagerOneButtonShow.create(dialog, context));
        // The dialog is already shown when returned, so callers need not call show(); the return
        // value lets them dismiss it later.
        dialog.show();
        return dialog;
    }

    /**
     * A message with a positive button running the listener and a negative button that only
     * dismisses the dialog.
     */
    public static AlertDialog getSimpleAlertDialog(Context context, String message, String positiveLabel,
                                                   String negativeLabel, DialogInterface.OnClickListener listener) {
        // The caller's listener is attached only to the positive button; the negative button gets
        // its own separate listener object.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveLabel, listener)
                .setNegativeButton(negativeLabel, DialogManagerNegativeClick.getInstance())
                .create();
        dialog.setOnShowListener(DialogManagerTwoButtonShow.create(dialog, context));
        dialog.show();
        return dialog;
    }

    public static void dismissOnPositive(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    public static void dismissOnNegative(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Must run after the dialog is shown; before that getButton returns null and setTextColor
     * throws a NullPointerException.
     */
    public static void setPositiveButtonTextColor(AlertDialog alertDialog, Context context, DialogInterface dialogInterface) {
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(context, R.color.dialog_button_text));
    }

    /**
     * Applies the same colour resource to both buttons, so it fits only dialogs that have a
     * negative button, such as the two-button one.
     */
    public static void setBothButtonTextColors(AlertDialog alertDialog, Context context, DialogInterface dialogInterface) {
        setPositiveButtonTextColor(alertDialog, context, dialogInterface);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(context, R.color.dialog_button_text));
    }
}
