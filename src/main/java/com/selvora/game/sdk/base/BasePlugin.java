package com.selvora.game.sdk.base;

/**
 * Base of the user plugins: the presenter given at init, and the SDK (ISDK) the plugin drives.
 */
public abstract class BasePlugin implements IPlugin {

    protected IPresenter iPresenter;

    @Override
    public void init(IPresenter presenter) {
        this.iPresenter = presenter;
    }

    /**
     * The SDK whose account flow this plugin drives.
     */
    protected abstract ISDK getOwnerSDK();

    /**
     * The hook that subclasses override; by default it is the owner SDK.
     */
    protected ISDK getSDK() {
        return getOwnerSDK();
    }

    /**
     * True (the default) when the SDK's own plugin of this slot is to be used instead of this one;
     * a plugin that must stay in use returns false.
     */
    public boolean isOverride() {
        return true;
    }

    /**
     * The owner SDK when it is a BaseSDK, else null.
     */
    public BaseSDK getBaseSDK() {
        ISDK sdk = getOwnerSDK();
        // An owner that is not a BaseSDK gives null, so callers check it.
        return sdk instanceof BaseSDK ? (BaseSDK) sdk : null;
    }

    /**
     * The BaseSDK that the SDK's init started, null before init.
     */
    protected BaseSDK loadBaseSDK() {
        // This is the SDK that ran init last, which need not be the one getOwnerSDK returns.
        return BaseSDK.loaded;
    }
}
