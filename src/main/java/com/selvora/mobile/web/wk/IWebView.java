package com.selvora.mobile.web.wk;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selvora.mobile.web.handler.OpenUrlHandler;
import com.selvora.mobile.web.handler.PageDoneHandler;
import com.selvora.mobile.web.wk.view.WebViewJsInterface;

/**
 * The web view an H5 page runs in (WKFactory.createWebView).
 */
public interface IWebView {

    /**
     * The web view goes in as the parent's first child, so earlier children stay drawn above it.
     */
    void addTo(ViewGroup parent, FrameLayout.LayoutParams params);

    void noScroll();

    void addProgressBar(ProgressBar bar);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Writes the cookies held in memory to storage.
     */
    void syncCookie();

    void load(String url);

    void setOpenUrlHandler(OpenUrlHandler handler);

    void setPageDoneHandler(PageDoneHandler handler);

    /**
     * Adds the page's JS bridge, under the name "AndroidCallBack".
     */
    void addJavascriptInterface(Object jsInterface);

    /**
     * Null until a WebViewJsInterface is passed to addJavascriptInterface.
     */
    WebViewJsInterface getWebViewJsInterface();

    void onResume();

    void onPause();

    WebView getWebView();

    /**
     * Goes back a page when there is one; false when there is none.
     */
    boolean tryGoBack();

    void runJS(String js);

    /**
     * The page's parameters: what the activity gives (WebActivity.getWebExtras) and what the
     * bridge adds.
     */
    Bundle getExtras();
}
