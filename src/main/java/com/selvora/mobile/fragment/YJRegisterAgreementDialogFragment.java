/*
 * A full-screen dialog that shows the service agreement page from a URL set through setUrl.
 * getContentView reads that URL back from the arguments, wires the left title button to dismiss
 * and sets a fixed title. It then configures the WebView in initWebView and loads the page.
 * initWebView hides the error view until a load error occurs, sends downloads to other apps,
 * cancels loads on certificate errors, and shows the progress bar while loading.
 */
package com.selvora.mobile.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * 服务协议对话框
 */

public class YJRegisterAgreementDialogFragment extends YJBaseFragment {

    private static final String ARGUMENT_URL = "YJRegisterAgreementDialogFragment.url";

    private String url;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The arguments are read without a null check, so setUrl must be called before the dialog
        // is shown.
        url = getArguments().getString(ARGUMENT_URL);
        View v = inflater.inflate(loadLayout(getSDKTheme().agreementLayout()), container);
        final ProgressBar mLoadProgress = (ProgressBar) v.findViewById(loadId("gr_web_load_progress"));
        final View errorView = v.findViewById(loadId("gr_game_error_layout"));
        WebView contentWebView = (WebView) v.findViewById(loadId("gr_webview_register_agreement"));
        TextView titleLeftBtn = (TextView) v.findViewById(loadId("gr_title_bar_button_left"));
        TextView titleText = (TextView) v.findViewById(loadId("gr_title_bar_title"));
        titleLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The title is a fixed literal rather than a loaded string resource.
        titleText.setText("服务协议");
        WebSettings webSettings = contentWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        contentWebView.setBackgroundColor(Color.TRANSPARENT);
        contentWebView.requestFocus();
        contentWebView.setVerticalScrollBarEnabled(true);
        initWebView(errorView, contentWebView, mLoadProgress, true);
        contentWebView.loadUrl(url);
        return v;
    }

    @Override
    protected int getThemeStyle() {
        return android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    }

    public void initWebView(final View errorView, final WebView webView, final ProgressBar mLoadProgress, boolean isAgreement) {

        errorView.setVisibility(View.GONE);

        if (webView == null) {
            return;
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVisibility(View.VISIBLE);
        // Unlike the customer-service dialog, the normal cache mode is kept here, so cached pages
        // may be reused.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                webView.getContext().startActivity(intent);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the WebView is hidden and the description is shown. Tapping the
                // error view closes the dialog.
                errorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                TextView errorDesc = (TextView) errorView.findViewById(loadId("gr_error_desc"));
                errorDesc.setText(description);
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL gets the default handling; nothing is routed out of the WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onCloseWindow(WebView arg0) {
                YJInnerViewOperator.getInstance().init(null);
                super.onCloseWindow(arg0);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is visible for progress 0 to 99 and hidden at 100.
                if (newProgress >= 0 && newProgress < 100) {
                    mLoadProgress.setVisibility(View.VISIBLE);
                } else {
                    mLoadProgress.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Replaces the whole argument bundle with one holding only the URL.
     */
    public void setUrl(String url) {
        Bundle data = new Bundle();
        data.putString(ARGUMENT_URL, url);
        setArguments(data);
    }

}
