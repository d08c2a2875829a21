package com.a602.game602sdk.xpermission;

import java.util.List;

/**
 * The answer to XXPermissions.request. One request may call both methods.
 */
public interface OnPermissionCallback {
    /** The permissions granted; all is true when every requested one was. */
    void onGranted(List<String> permissions, boolean all);

    /** The permissions denied; never is true when one of them was denied for good. */
    void onDenied(List<String> permissions, boolean never);
}
