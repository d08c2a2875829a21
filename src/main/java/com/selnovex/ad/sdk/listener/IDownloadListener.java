package com.selnovex.ad.sdk.listener;

/**
 * Download progress of an app an ad offers (set on an ad through IAd.setDownloadListener).
 */
public interface IDownloadListener {
}
