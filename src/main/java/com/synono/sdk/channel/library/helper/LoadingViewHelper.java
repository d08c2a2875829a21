/*
 * Keeps at most one loading dialog on screen at a time, held in a static field that both methods
 * touch only inside runOnUiThread. Showing closes any current dialog first, then builds a new one
 * with a localized tip. A null activity makes both calls do nothing.
 */
package com.synono.sdk.channel.library.helper;

import android.app.Activity;

import com.synono.sdk.channel.library.ui.dialog.LoadingViewDialog;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

public class LoadingViewHelper {

    private static LoadingViewDialog loadingViewDialog;

    /**
     * 显示提示信息Dialog
     *
     * @param activity 上下文
     */
    public static void showLoadingViewDialog(Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Already on the UI thread here, so runOnUiThread runs this close at once and the
                // old dialog is gone before the field is reassigned.
                closeLoadingViewDialog(activity);
                loadingViewDialog = new LoadingViewDialog(activity);
                loadingViewDialog.setContentTip(ResourcesUtils.getStringFromResources(activity, "jychannel_library_sdk_loading"));
                loadingViewDialog.setOnDismissListener(dialog -> {
                    // The identity check stops a late dismiss of an older dialog from clearing the
                    // newer one stored in the field.
                    if (loadingViewDialog == dialog) {
                        loadingViewDialog = null;
                    }
                });
                loadingViewDialog.show();
            });
        }
    }

    /**
     * 关闭提示信息Dialog
     *
     * @param activity 上下文
     */
    public static void closeLoadingViewDialog(Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (loadingViewDialog != null) {
                    loadingViewDialog.dismiss();
                    loadingViewDialog = null;
                }
            });
        }
    }
}
