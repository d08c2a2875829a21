package com.selvora.mobile.fragment;

import android.content.DialogInterface;

/**
 * Told when a dialog closes, with the button that closed it (DialogInterface.BUTTON_*, or -1/-2
 * as the screen reports it).
 */
public interface IDismissListener {
    void onDismiss(DialogInterface dialog, int which);
}
