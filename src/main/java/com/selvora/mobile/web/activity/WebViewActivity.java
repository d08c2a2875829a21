/*
 * Configures a WebView for script-driven pages and exposes the page-callable bridge methods of
 * SchemeWebViewJsInterface. Each bridge method except close forwards to one DefaultJsInterface
 * built lazily from this activity and the webView field, so a subclass must assign webView before
 * the first bridge call.
 */
package com.selvora.mobile.web.activity;

import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvora.mobile.activity.ActionActivity;

public class WebViewActivity extends ActionActivity implements SchemeWebViewJsInterface {
    protected WebView webView;

    /**
     * Returns null while webView is unassigned, so callers must check the result; otherwise the
     * changes go straight onto the view's own settings object, which is also what is returned.
     */
    protected WebSettings defaultSetting() {
        if (webView == null) return null;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setLoadsImagesAutomatically(true); // 设置自动加载图片
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        return settings;
    }

    /**
     * The cast holds because the private delegate field is only ever filled, by
     * getWebViewJsInterface, with a DefaultJsInterface.
     */
    protected void evaluateJs(String method, ValueCallback<String> callback) {
        ((DefaultJsInterface) getWebViewJsInterface()).evaluateJs(method, callback);
    }

    /**
     * The delegate is created once, on first use, with the webView reference current at that
     * moment; reassigning webView later does not change the reference already handed over.
     */
    protected final SchemeWebViewJsInterface getWebViewJsInterface() {
        if (defJsInterface == null) {
            defJsInterface = new DefaultJsInterface(this, webView);
        }
        return defJsInterface;
    }

    private DefaultJsInterface defJsInterface = null;

    @JavascriptInterface
    @Override
    public void back() {
        getWebViewJsInterface().back();
    }

    @JavascriptInterface
    @Override
    public void close() {
        // Unlike the other bridge methods, close ends the activity itself instead of going through
        // the delegate.
        finish();
    }

    @JavascriptInterface
    @Override
    public void gotoUri(String uri) {
        getWebViewJsInterface().gotoUri(uri);
    }

    @JavascriptInterface
    @Override
    public void gotoUriForResult(String uri, int requestCode) {
        getWebViewJsInterface().gotoUriForResult(uri, requestCode);
    }

    @JavascriptInterface
    @Override
    public void load(String url) {
        getWebViewJsInterface().load(url);
    }

    @JavascriptInterface
    @Override
    public void loadJs(String url) {
        getWebViewJsInterface().loadJs(url);
    }

    @JavascriptInterface
    @Override
    public void open(String url) {
        getWebViewJsInterface().open(url);
    }

    @JavascriptInterface
    @Override
    public void showNoCloseSDKWeb(String url) {
        getWebViewJsInterface().showNoCloseSDKWeb(url);
    }

    @JavascriptInterface
    @Override
    public void showSDKWeb(String url) {
        getWebViewJsInterface().showSDKWeb(url);
    }

    @JavascriptInterface
    @Override
    public void showSDKWebWithHost(String url, String host, boolean isWithSdkParams) {
        getWebViewJsInterface().showSDKWebWithHost(url, host, isWithSdkParams);
    }

    @JavascriptInterface
    @Override
    public void showTips(String tips) {
        getWebViewJsInterface().showTips(tips);
    }
}
