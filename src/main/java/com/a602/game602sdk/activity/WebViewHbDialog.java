/*
 * Shows a URL in a non-cancelable dialog using its own layout, without resizing, without changing
 * the user agent and without appending device parameters. getIntence caches one instance and
 * rebuilds it whenever the activity, title or url differs from the cached one, and the constructor
 * inflates the layout, configures the WebView and loads the URL as given. The back view always
 * dismisses the dialog and destroys the WebView, and the dismiss listener clears the cache so a
 * closed instance is not handed out again.
 */
package com.a602.game602sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;

public class WebViewHbDialog {
    private Activity activity;
    private Dialog dialog;
    private LinearLayout baseLayout;
    private View ivPublicBack;
    private View inflate;
    private WebView webView;
    private final String title;
    private final String url;
    private ProgressBar progress;
    /**
     * Cached instance, valid only for the activity, title and url it was built with.
     */
    private static WebViewHbDialog webViewDialog;

    private WebViewHbDialog(Activity activity, String title, String url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        initDialog();
    }

    /**
     * Unlike the other web dialogs, a different title or url also forces a new instance, so each
     * call shows the page that was asked for.
     */
    public static WebViewHbDialog getIntence(Activity activity, String title, String url) {
        if (isStale(activity, title, url)) {
            synchronized (WebViewHbDialog.class) {
                // The check is repeated inside the lock so that two threads passing the first
                // check do not both build a dialog.
                if (isStale(activity, title, url)) {
                    webViewDialog = new WebViewHbDialog(activity, title, url);
                }
            }
        }
        return webViewDialog;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null title matches a cached null title,
     * while null against any string counts as a change.
     */
    private static boolean isStale(Activity activity, String title, String url) {
        return webViewDialog == null || webViewDialog.activity != activity
                || !TextUtils.equals(webViewDialog.title, title)
                || !TextUtils.equals(webViewDialog.url, url);
    }

    /**
     * 初始化 dialog
     */
    private void initDialog() {
        dialog = new Dialog(activity,
                CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        // Neither outside touches nor the back key close the dialog; only the back view or a
        // navigation to a URL containing "url" do.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The identity check stops a replaced instance from clearing a newer one when it
                // is dismissed later.
                if (webViewDialog == WebViewHbDialog.this) {
                    webViewDialog = null;
                }
            }
        });
        // setView must follow dialog creation because it sets the dialog's content view.
        setView();
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void setData() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        // 设置是否启用应用缓存，默认是false。
        // 如果设置为true，WebView将启动应用缓存。
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        if (!TextUtils.isEmpty(title)) {
            if (title.contains("协议")) {
            }
        }

        // JavaScriptObject is reachable as AndroidObject from every page loaded here.
        webView.addJavascriptInterface(new JavaScriptObject(activity), "AndroidObject");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any target containing the substring "url" is cancelled and closes the dialog;
                // other targets go through the bridge and load normally.
                if (url.contains("url")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    return true;
                }
                JavaScriptObject.updateBridge(view, activity, WebViewHbDialog.this.url, url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Exceptions while toggling the progress bar are swallowed so the callbacks never
                // throw.
                try {
                    progress.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    progress.setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }

            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    progress.setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Not wrapped in try/catch; it depends on progress being set in setView.
                progress.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles containing the w668_wywfdk string text or "404" hide the bar, covering
                // error pages that never reach onReceivedError.
                if (title.contains(CommonUtils.getStringId(activity, "w668_wywfdk")) || title.contains("404")) {
                    try {
                        progress.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {

                    }
                }
            }


        });

        // The URL is loaded exactly as given, with no query parameters added, as soon as the
        // instance is constructed.
        webView.loadUrl(url);

    }

    private void setView() {
        inflate = View.inflate(activity, CommonUtils
                .getLyoutId(activity, "s668wan_hb_web_view_activity_layout"), null);
        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_web_base_layout"));

        // The back view is always shown, and its click closes the dialog outright with no WebView
        // history navigation.
        ivPublicBack = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));
        ivPublicBack.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(title)) {
            ((TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title")))
                    .setText(title);
        }
        webView = (WebView) inflate.findViewById(CommonUtils.getVId(activity, "web_view"));
        progress = (ProgressBar) inflate.findViewById(CommonUtils.getVId(activity, "web_progressBar"));
        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Destroying the WebView here makes this instance unusable; it is not shown again
                // only because the dismiss above clears the cache.
                webView.destroy();
            }
        });

        dialog.setContentView(inflate);
        // setData runs last because it needs webView and progress and starts the page load.
        setData();
    }


    /**
     * Showing does not reload the page, which was already requested in the constructor.
     */
    public void showDia() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
