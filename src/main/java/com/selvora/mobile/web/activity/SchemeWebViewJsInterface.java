/*
 * Declares eleven void calls a page's bridge can make: opening URIs, optionally with a request
 * code, showing SDK web pages, navigating, running script and showing tips.
 */
package com.selvora.mobile.web.activity;

/**
 * The JS bridge ("AndroidCallBack") of the SDK's web pages.
 */
public interface SchemeWebViewJsInterface {

    void gotoUri(String uri);

    void gotoUriForResult(String uri, int requestCode);

    void showSDKWeb(String url);

    void showNoCloseSDKWeb(String url);

    void showSDKWebWithHost(String url, String host, boolean showClose);

    void open(String url);

    void close();

    void back();

    void load(String url);

    void loadJs(String js);

    void showTips(String message);
}
