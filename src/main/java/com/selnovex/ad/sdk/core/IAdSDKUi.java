package com.selnovex.ad.sdk.core;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * UI pieces the SDK draws itself.
 */
public interface IAdSDKUi {

    /**
     * Makes the progress dialog the SDK shows for the given context.
     */
    ProgressDialog createProgressDialog(Context context);
}
