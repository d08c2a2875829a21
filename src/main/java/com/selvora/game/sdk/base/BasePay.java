package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.common.Log;
import com.selvora.game.sdk.SDKOrderParams;

/**
 * Base of the pay plugins; by default a pay goes to the SDK's own pay (BaseSDK.pay).
 */
public abstract class BasePay implements IPay {

    protected IPresenter iPresenter;

    @Override
    public void init(IPresenter presenter) {
        this.iPresenter = presenter;
    }

    /**
     * See BasePlugin.isOverride.
     */
    public boolean isOverride() {
        return true;
    }

    @Override
    public void pay(Activity activity, SDKOrderParams params) {
        // Set only by BaseSDK.init. Before any init, the pay is logged and dropped, and the game
        // gets no pay result.
        BaseSDK sdk = BaseSDK.loaded;
        if (sdk == null) {
            Log.e("pay: the SDK is not inited");
            return;
        }
        sdk.pay(activity, params);
    }
}
