package com.selvora.game.sdk.base;

/**
 * Resource lookups by name for the SDK's screens.
 */
public interface IResourceStore {

    /**
     * getString returns the text itself, while loadString returns the string's resource id.
     */
    String getString(String name);

    int loadAnim(String name);

    int loadColor(String name);

    int loadDimen(String name);

    int loadDrawable(String name);

    int loadId(String name);

    int loadLayout(String name);

    int loadString(String name);

    int loadStyle(String name);
}
