/*
 * Bridges JavaScript calls from a WebView page to the hosting Activity. Each bridged method does
 * one thing: hands a URI to the Utils jump helpers, opens another web activity, finishes the
 * activity, steps back in the WebView's history, loads a URL or script, or shows a toast. The
 * activity and WebView are fixed at construction and shared by all calls, and the methods that
 * touch the WebView return quietly when it is null. Subclasses can pass extras to opened pages
 * through getCurrentExtras and run script with a result through evaluateJs.
 */
package com.selvora.mobile.web.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.utils.Utils;

public class DefaultJsInterface implements SchemeWebViewJsInterface {

    private Activity activity;
    private WebView webView;

    public DefaultJsInterface(Activity obj, WebView webView) {
        this.activity = obj;
        this.webView = webView;
    }

    @Override
    @JavascriptInterface
    public void gotoUri(String strUri) {
        Utils.jumpUri(activity, strUri, null);
    }

    @Override
    @JavascriptInterface
    public void gotoUriForResult(String strUri, int requestCode) {
        Utils.jumpUriForResult(activity, strUri, null, requestCode);
    }

    /**
     * Returns null here, so showSDKWebWithHost passes null extras unless a subclass overrides
     * this.
     */
    protected Bundle getCurrentExtras() {
        return null;
    }

    @Override
    @JavascriptInterface
    public void showSDKWeb(String url) {
        openH5WebActivity(url, true);
    }

    @Override
    @JavascriptInterface
    public void showNoCloseSDKWeb(String url) {
        openH5WebActivity(url, false);
    }

    @Override
    @JavascriptInterface
    public void showSDKWebWithHost(String url, String host, boolean showClose) {
        Utils.openWebActivity(this.activity, url, host, showClose, getCurrentExtras());
    }

    @Override
    @JavascriptInterface
    public void open(String url) {
        Utils.openWebActivity(activity, url, null, null);
    }

    /**
     * Takes only the host part of the configured H5 domain, and status becomes the showClose flag:
     * true from showSDKWeb, false from showNoCloseSDKWeb.
     */
    private void openH5WebActivity(String url, boolean status) {
        showSDKWebWithHost(url, Uri.parse(YJState.get().getH5Domain()).getHost(), status);
    }

    @Override
    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    @Override
    @JavascriptInterface
    public void back() {
        if (webView == null) {
            return;
        }
        // With no history the call does nothing, so back on the first page leaves that page in
        // place.
        if (!webView.canGoBack()) {
            return;
        }
        webView.goBack();
    }

    @Override
    @JavascriptInterface
    public void load(String loadUrl) {
        if (webView != null)
            webView.loadUrl(loadUrl);
    }

    @Override
    @JavascriptInterface
    public void loadJs(String js) {
        // Runs the script by loading it as a javascript: URL, which yields no return value;
        // evaluateJs is the variant that can report one.
        if (webView != null)
            webView.loadUrl("javascript:" + js);
    }

    protected void evaluateJs(String js, final ValueCallback<String> callback) {

        // evaluateJavascript exists only from KitKat on, so on older devices or without a WebView
        // the callback is never invoked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || webView == null) {
            return;
        }

        webView.evaluateJavascript(String.format("javascript:%s", js), callback);

    }

    @Override
    @JavascriptInterface
    public void showTips(String message) {
        ToastUtils.toastShow(activity, message);
    }
}
