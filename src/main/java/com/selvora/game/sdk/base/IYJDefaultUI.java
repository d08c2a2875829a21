/*
 * Adds the SDK's own exit and pay dialogs to the IUI contract.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.mobile.fragment.YJExitDialogFragment;

/**
 * The SDK's own pay and exit screens.
 */
public interface IYJDefaultUI extends IUI {

    void showExitDialog(Activity activity, Bundle config, YJExitDialogFragment.OnExitListener listener);

    /**
     * payType is an int, while subTitle and payIcon are plain strings rather than resource ids.
     */
    void showPayDialog(Activity activity, SDKOrderParams orderParams, int payType, String subTitle, String payIcon);
}
