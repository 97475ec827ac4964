/*
 * Provides static helpers that show a spinner-style progress dialog and a null-tolerant dismiss.
 * The cancelDialog overloads show an indeterminate dialog that the user can cancel. The dialog
 * overloads use the four-argument show, which makes it neither indeterminate nor cancelable. The
 * int overloads look up their text as string resources.
 */
package com.belvilor.android.general.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载条
 *
 */
public class MProgressDialog {

	public static ProgressDialog cancelDialog(Context context, String msg) {
		// The two trues set indeterminate and cancelable, and a null title leaves the title area
		// empty.
		return ProgressDialog.show(context, null, msg, true, true);
	}

	public static ProgressDialog cancelDialog(Context context, String title, String msg) {
		return ProgressDialog.show(context, title, msg, true, true);
	}

	public static ProgressDialog cancelDialog(Context context, int msg) {
		return ProgressDialog.show(context, null, context.getString(msg), true, true);
	}

	public static ProgressDialog cancelDialog(Context context, int title, int msg) {
		return ProgressDialog.show(context, context.getString(title),
				context.getString(msg), true, true);
	}

	public static ProgressDialog dialog(Context context, String msg) {
		// No cancelable argument is passed, so back cannot close this dialog, and the caller must
		// pass it to dismiss.
		return ProgressDialog.show(context, null, msg, false);
	}

	public static ProgressDialog dialog(Context context, String title, String msg) {
		return ProgressDialog.show(context, title, msg, false);
	}

	public static ProgressDialog dialog(Context context, int msg) {
		return ProgressDialog.show(context, null, context.getString(msg), false);
	}

	public static ProgressDialog dialog(Context context, int title, int msg) {
		return ProgressDialog.show(context, context.getString(title),
				context.getString(msg), false);
	}

	/**
	 * A null dialog is ignored. Any exception from dismiss is printed and swallowed, so the
	 * failure does not reach the caller.
	 */
	public static void dismiss(ProgressDialog dialog) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
