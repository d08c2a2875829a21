/*
 * Stand-in for the MIIT OAID SDK's com.bun.miitmdid.core.JLibrary (not served by any registry).
 * Called members only: logs the call.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
    private JLibrary() {
    }

    /**
     * Only logs; unlike the MSA SDK, nothing is loaded.
     */
    public static void InitEntry(Context context) {
        Log.i("JLibraryStandIn", "InitEntry " + context.getPackageName());
    }
}
