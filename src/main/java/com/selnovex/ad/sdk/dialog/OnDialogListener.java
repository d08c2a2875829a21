package com.selnovex.ad.sdk.dialog;

/**
 * Told when the button of a tip dialog (IAdSDK.showTipDialog) is pressed, with the status the dialog was shown with.
 */
public interface OnDialogListener {

    /**
     * status is the value the dialog was shown with.
     */
    void onConfirm(long status);
}
