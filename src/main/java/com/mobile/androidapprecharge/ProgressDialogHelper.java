/*
 * Shares one helper, created on the first getInstance call, that holds at most one progress
 * dialog. show first dismisses any dialog the helper holds, then opens a new one for the given
 * context. dismiss does nothing if no dialog is showing and always drops the reference.
 */
package com.mobile.androidapprecharge;

import android.app.ProgressDialog;
import android.content.Context;

// the progress dialog shown while a request runs
public class ProgressDialogHelper {
    private static ProgressDialogHelper instance;
    private ProgressDialog dialog;

    public static ProgressDialogHelper getInstance() {
        if (instance == null) {
            instance = new ProgressDialogHelper();
        }
        return instance;
    }

    public void show(Context context, String message, boolean cancelable) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
