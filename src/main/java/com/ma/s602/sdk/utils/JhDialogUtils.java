package com.ma.s602.sdk.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class JhDialogUtils {
    /** A progress dialog with the message; the caller shows and dismisses it. */
    public static Dialog progressLoding(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Neither the back key nor an outside touch closes it, so the caller must always dismiss
        // it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
