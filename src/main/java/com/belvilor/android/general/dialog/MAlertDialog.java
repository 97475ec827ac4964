/*
 * Provides static helpers that build and show confirm dialogs and return them to the caller. Two
 * overloads add a title and a cancel button, with or without an icon. The third shows a single
 * confirm button under a message.
 */
package com.belvilor.android.general.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belvilor.android.general.R;

/**
 * 显示警告对话框
 */
public class MAlertDialog {

    public static AlertDialog showAlert(Context context, String title, String content,
                                            int icon, DialogInterface.OnClickListener confirmListener) {

        AlertDialog alertDialog = null;
        // A dialog is not shown on an Activity that is finishing, and the method then returns
        // null, so callers must check for null. Contexts that are not an Activity always get a
        // dialog.
        if (!(context instanceof Activity && ((Activity) context).isFinishing())) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setIcon(icon);
            alert.setMessage(content);
            alert.setTitle(title);
            alert.setPositiveButton(R.string.app_sure, confirmListener);
            // With a null listener the cancel button just closes the dialog.
            alert.setNegativeButton(R.string.app_cancel, null);
            alertDialog = alert.create();
            alertDialog.show();
        }
        return alertDialog;
    }

    public static AlertDialog showAlert(Context context, String title, String content,
                                        DialogInterface.OnClickListener confirmListener) {

        AlertDialog alertDialog = null;
        if (!(context instanceof Activity && ((Activity) context).isFinishing())) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setMessage(content);
            alert.setTitle(title);
            alert.setPositiveButton(R.string.app_sure, confirmListener);
            alert.setNegativeButton(R.string.app_cancel, null);
            alertDialog = alert.create();
            alertDialog.show();
        }
        return alertDialog;
    }

    /**
     * No title and no cancel button are set here, so the user can only confirm, or back out if the
     * dialog allows it.
     */
    public static AlertDialog showAlert(Context context, String message, DialogInterface.OnClickListener confirmListener) {

        AlertDialog alertDialog = null;
        if (!(context instanceof Activity && ((Activity) context).isFinishing())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.app_sure, confirmListener);
            alertDialog = builder.create();
            alertDialog.show();
        }
        return alertDialog;
    }
}
