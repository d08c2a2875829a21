package com.selnovex.ad.sdk.model;

import android.content.Context;

import com.selnovex.ad.sdk.core.AdAdapter;
import com.selnovex.ad.sdk.core.IAdSDK;

/**
 * The ad IAdSDK.createAd hands out: a BaseAd over the adapter of its type.
 */
public class DFAd extends BaseAd {

    public DFAd(Context context, AdAdapter adapter, IAdSDK adSDK) {
        // All behaviour is BaseAd's; this class only gives it a public constructor.
        super(context, adapter, adSDK);
    }
}
