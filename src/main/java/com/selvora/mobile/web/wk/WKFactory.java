/*
 * Builds the IWebView that H5 pages run in, backed by a plain WebView with JavaScript, DOM
 * storage, UTF-8 text and default caching. The web view client asks the OpenUrlHandler before each
 * navigation and tells the PageDoneHandler when a page finishes; exceptions from either handler
 * are logged and never reach the WebView. A WebFileChooserClient subclass serves file inputs and
 * drives an optional progress bar, and file picks return only if the activity forwards its results
 * through onActivityResult. Bridge objects are exposed to pages as AndroidCallBack. getExtras
 * merges the WebActivity's extras into one Bundle that is kept across calls.
 */
package com.selvora.mobile.web.wk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selvora.common.Log;
import com.selvora.mobile.web.activity.WebActivity;
import com.selvora.mobile.web.handler.OpenUrlHandler;
import com.selvora.mobile.web.handler.PageDoneHandler;
import com.selvora.mobile.web.wk.view.WebViewJsInterface;

/**
 * Makes the web views of H5 pages: the system WebView with JavaScript and storage on.
 */
public final class WKFactory {

    private WKFactory() {
    }

    public static IWebView createWebView(Activity activity) {
        return new SystemWebView(activity);
    }

    private static final class SystemWebView implements IWebView {
        private static final String JS_NAME = "AndroidCallBack";

        private final Activity activity;
        private final WebView webView;
        private final WebFileChooserClient chromeClient;
        private final Bundle extras = new Bundle();
        private ProgressBar progressBar;
        private OpenUrlHandler openUrlHandler;
        private PageDoneHandler pageDoneHandler;
        private WebViewJsInterface jsInterface;

        SystemWebView(Activity activity) {
            this.activity = activity;
            webView = new WebView(activity);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // True from the handler keeps the WebView from loading the URL; with no
                    // handler, or when the handler throws, the WebView loads it itself.
                    return handleUrl(request.getUrl().toString());
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (pageDoneHandler != null) {
                        try {
                            pageDoneHandler.handle(url);
                        } catch (Exception e) {
                            Log.w("page done " + url + ": " + e);
                        }
                    }
                }
            });
            chromeClient = new WebFileChooserClient(activity, webView) {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (progressBar != null) {
                        progressBar.setProgress(newProgress);
                        // The bar shows while loading and hides at 100: a value of 40 shows it at
                        // 40, and 100 hides it.
                        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            };
            webView.setWebChromeClient(chromeClient);
        }

        private boolean handleUrl(String url) {
            if (openUrlHandler == null) {
                return false;
            }
            try {
                return openUrlHandler.handle(url);
            } catch (Exception e) {
                Log.w("open " + url + ": " + e);
                return false;
            }
        }

        @Override
        public void addTo(ViewGroup parent, FrameLayout.LayoutParams params) {
            // Index 0 puts the web view beneath any views the parent already holds.
            parent.addView(webView, 0, params);
        }

        @Override
        public void noScroll() {
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        @Override
        public void addProgressBar(ProgressBar bar) {
            progressBar = bar;
            // The bar becomes a child of the WebView itself rather than of its parent.
            webView.addView(bar);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void syncCookie() {
            // This only flushes the WebView's cookies to storage; it sets none.
            CookieManager.getInstance().flush();
        }

        @Override
        public void load(String url) {
            // A "javascript:" URL is run rather than loaded: "javascript:f()" becomes
            // runJS("f()"). A null url falls through to loadUrl.
            if (url != null && url.startsWith("javascript:")) {
                runJS(url.substring("javascript:".length()));
            } else {
                webView.loadUrl(url);
            }
        }

        @Override
        public void setOpenUrlHandler(OpenUrlHandler handler) {
            openUrlHandler = handler;
        }

        @Override
        public void setPageDoneHandler(PageDoneHandler handler) {
            pageDoneHandler = handler;
        }

        @Override
        public void addJavascriptInterface(Object object) {
            // Any object is exposed to the page, but only a WebViewJsInterface is remembered for
            // getWebViewJsInterface.
            if (object instanceof WebViewJsInterface) {
                jsInterface = (WebViewJsInterface) object;
            }
            webView.addJavascriptInterface(object, JS_NAME);
        }

        @Override
        public WebViewJsInterface getWebViewJsInterface() {
            return jsInterface;
        }

        @Override
        public void onResume() {
            webView.onResume();
        }

        @Override
        public void onPause() {
            webView.onPause();
        }

        @Override
        public WebView getWebView() {
            return webView;
        }

        @Override
        public boolean tryGoBack() {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        }

        @Override
        public void runJS(String js) {
            // The callback is null, so the script's result is dropped.
            webView.evaluateJavascript(js, null);
        }

        @Override
        public Bundle getExtras() {
            // Each call copies the activity's current extras over the kept Bundle. Keys the bridge
            // added stay unless the activity holds the same key, in which case the activity's
            // value wins.
            if (activity instanceof WebActivity) {
                Bundle current = ((WebActivity) activity).getWebExtras();
                if (current != null) {
                    extras.putAll(current);
                }
            }
            return extras;
        }
    }
}
