/*
 * Hosts a single WebView as its whole content and picks its start URL from preferences by the
 * intent's serviceType. File-input picks are routed through a WebFileChooserClient, whose results
 * come back via onActivityResult.
 */
package com.selvora.mobile.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.web.wk.WebFileChooserClient;

/**
 * The online customer service page in landscape: extra "serviceType" 0 opens the service URL the
 * platform gave (pref yj_customer_url), 2 the QQ service (pref yj_customer_qq). Links that are not
 * web pages go to the app that handles them.
 */
public class YJOnlineActivity extends Activity {

    private WebView webView;
    private WebFileChooserClient chooserClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is called before super.onCreate and setContentView, because a window feature can no
        // longer be requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs starting with "http" (https included) load in the page. Any other URL
                // goes to Utils.jumpUri, which closes this screen when it returns true. True is
                // returned either way, so the WebView never tries to load such a URL itself.
                if (!url.startsWith("http")) {
                    if (Utils.jumpUri(YJOnlineActivity.this, url, null)) {
                        finish();
                    }
                    return true;
                }
                return false;
            }
        });
        chooserClient = new WebFileChooserClient(this, webView);
        webView.setWebChromeClient(chooserClient);
        setContentView(webView);

        int type = getIntent().getIntExtra("serviceType", 0);
        // Any serviceType other than 2, including a missing extra, reads yj_customer_url; a
        // missing preference makes the page load "".
        String url = type == 2 ? YJSharePreferences.getString(this, "yj_customer_qq")
                : YJSharePreferences.getString(this, "yj_customer_url");
        webView.loadUrl(url == null ? "" : url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        chooserClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
