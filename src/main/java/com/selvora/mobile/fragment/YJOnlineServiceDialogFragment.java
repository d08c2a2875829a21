/*
 * A full-screen dialog that loads the customer-service page in a WebView. The type stored by
 * putArguments picks the URL source: 0 reads the "yj_customer_url" preference, 2 reads
 * "yj_customer_qq", and any other value keeps the initial URL. getContentView reads the type,
 * records the activity, resolves the URL, then configures the view through initWebView, which
 * first calls setWebView, and finally loads the URL. The chrome client drives the progress bar and
 * file choosing, and onActivityResult forwards picked results back to it. Links without an http
 * prefix are handed to Utils.jumpUri instead of being loaded.
 */
package com.selvora.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.WebViewKeyBoard;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.web.wk.WebFileChooserClient;
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * 在线客服对话框
 */

public class YJOnlineServiceDialogFragment extends YJBaseFragment {

    private static final String ARGUMENT_LOAD_STATE = "YJOnlineServiceDialogFragment.state";


    private WebView mWebView;
    private String onlineServiceUrl = "";

    private WebFileChooserClient webFileChooserClient;

    ImageView closeBtn;
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;
    /**
     * Defaults to 0 until getContentView reads it from the arguments.
     */
    private int type = 0;

    /**
     * Assigned in getContentView before loadType and initWebView, which both read it.
     */
    private Activity activity;


    private void loadType(WebView webView, View rootView) {

        // Type 1 and any other value fall through and keep the URL as initialised.
        if (type == 0) {
            onlineServiceUrl = YJSharePreferences.getString(activity, "yj_customer_url");
        } else if (type == 2) {
            String qq = YJSharePreferences.getString(activity, "yj_customer_qq");
            onlineServiceUrl = qq;
        }
        WebViewKeyBoard.assistActivity(rootView);
    }

    private void setWebView(WebView webView, final ProgressBar mLoadProgress) {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Caching is off, so every load fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        //启动软件盘输入
        webSettings.setNeedInitialFocus(true);
        //启动缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Pinch zoom stays on through the built-in controls while the on-screen zoom buttons are
        // hidden.
        if (Build.VERSION.SDK_INT > 11) {
            webSettings.setDisplayZoomControls(false);
        }

        // Remote WebView debugging is enabled only for debuggable app builds on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19 && activity != null
                && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Its onActivityResult is called from this fragment's onActivityResult to deliver picked
        // files.
        webFileChooserClient = new WebFileChooserClient(activity, webView) {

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
                // The bar stays visible for progress 0 to 99 and is hidden at 100.
                if (newProgress >= 0 && newProgress < 100) {
                    mLoadProgress.setVisibility(View.VISIBLE);
                } else {
                    mLoadProgress.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebChromeClient(webFileChooserClient);

    }


    @Override
    public boolean allowAccess() {
        return true;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before the dialog's content is set, which is why it is the first step.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        type = getArguments(ARGUMENT_LOAD_STATE, 0);
        View view = inflater.inflate(loadLayout(getSDKTheme().onlineServiceLayout()), container);
        final ProgressBar mLoadProgress = (ProgressBar) view.findViewById(loadId("gr_web_load_progress"));
        final View errorView = view.findViewById(loadId("gr_game_error_layout"));
        closeBtn = (ImageView) view.findViewById(loadId("gr_online_close_btn"));
        mWebView = (WebView) view.findViewById(loadId("gr_webview_online_service"));
        activity = getActivity();
        loadType(mWebView, view);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.requestFocus();
        initWebView(errorView, mWebView, mLoadProgress, true);
        mWebView.loadUrl(onlineServiceUrl);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    protected int getThemeStyle() {
        return android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;
    }

    public void initWebView(final View errorView, final WebView webView, final ProgressBar mLoadProgress, boolean isAgreement) {

        setWebView(webView, mLoadProgress);

        // The error view starts hidden and is only shown from onReceivedError.
        errorView.setVisibility(View.GONE);

        if (webView == null) {
            return;
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVisibility(View.VISIBLE);
        // Downloads are not handled in the WebView; the URL is opened with an ACTION_VIEW intent.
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
            public void onPageFinished(WebView arg0, String arg1) {
                super.onPageFinished(arg0, arg1);
                try {
                    // The close button appears after a load: always for type 0, and otherwise only
                    // when Utils.isQQClientAvailable returns false. An exception thrown there is
                    // printed and the button is left as it is.
                    if (type == 0) {
                        closeBtn.setVisibility(View.VISIBLE);
                    } else if (!Utils.isQQClientAvailable(activity)) {
                        closeBtn.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The WebView is replaced by the error view showing the error description, and
                // tapping the error view closes the dialog.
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
                // Every certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The "http" prefix also matches "https". Any other scheme, e.g. "tel:123", goes
                // to Utils.jumpUri and is never loaded in the WebView, since true is returned. The
                // dialog is dismissed only when jumpUri reports success.
                if (!(url.startsWith("http") || url.startsWith("https"))) {
                    if (Utils.jumpUri(activity, url, null)) {
                        dismiss();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFileChooserClient != null)
            webFileChooserClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the whole argument bundle, so it must be called before the dialog is shown for the
     * type to be read.
     */
    public void putArguments(int state) {
        Bundle data = new Bundle();
        data.putInt(ARGUMENT_LOAD_STATE, state);
        setArguments(data);
    }
}
