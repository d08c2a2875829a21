package com.selnovex.ad.sdk.entity;

/**
 * Where an ad stands (IAd.checkStatus).
 */
public class AdStatusInfo {

    /**
     * Both are read from the network ad at the moment checkStatus runs.
     */
    public boolean loading;
    public boolean ready;
    /** The last ad shown, or null. */
    public AdInfo adInfo;
}
