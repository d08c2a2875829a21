/*
 * Shows a dialog that the user cannot cancel, whose WebView loads the verification notice page
 * from UrlUtils and hands an OnLoginYZBackListener to the page through a JavaScriptObject bridge
 * named AndroidObject. getIntence keeps one instance per Activity, and construction runs
 * initDialog, setView and setData in that order, so the page loads before showDia. Navigation
 * stays on the notice page's host, and dismissing the dialog clears the static instance.
 */
package com.a602.game602sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.a602.game602sdk.interf.OnLoginYZBackListener;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

public class WebViewYzDialog {
    private static WebViewYzDialog webViewDialog;
    private Activity activity;
    private LinearLayout baseLayout;
    private View inflate;
    private Dialog dialog;
    private WebView webView;
    private OnLoginYZBackListener onLoginYZBackListener;

    private WebViewYzDialog(Activity activity, OnLoginYZBackListener onLoginYZBackListener) {
        this.activity = activity;
        this.onLoginYZBackListener = onLoginYZBackListener;
        initDialog();
    }

    public static WebViewYzDialog getIntence(Activity activity, OnLoginYZBackListener onLoginYZBackListener) {
        // A new instance is built whenever the stored one is missing or belongs to another
        // Activity; otherwise the existing one is returned and the listener argument is ignored.
        if (webViewDialog == null || webViewDialog.activity != activity) {
            synchronized (WebViewYzDialog.class) {
                if (webViewDialog == null || webViewDialog.activity != activity) {
                    webViewDialog = new WebViewYzDialog(activity, onLoginYZBackListener);
                }
            }
        }
        return webViewDialog;
    }


    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The identity check stops a late dismiss of a replaced dialog from clearing a
                // newer instance.
                if (webViewDialog == WebViewYzDialog.this) {
                    webViewDialog = null;
                }
            }
        });

        setView();

    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setData() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The listener goes into the bridge, which gives the page a way to report back to the
        // caller.
        webView.addJavascriptInterface(new JavaScriptObject(activity, onLoginYZBackListener), "AndroidObject");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load fetch from the network instead of a cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the same host as SHOW_VERIFICATION_NOTICE are loaded in this WebView.
                // Because true is returned either way, any other URL is simply dropped and never
                // opens.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(UrlUtils.SHOW_VERIFICATION_NOTICE).getHost())) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // Starts loading during construction, before showDia is called.
        webView.loadUrl(UrlUtils.SHOW_VERIFICATION_NOTICE);



    }


    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s668wan_web_view_yz_layout"), null);
        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_web_base_layout"));
        ViewSizeUtils.setSizeR(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        View closeArea = inflate.findViewById(CommonUtils.getVId(activity, "ral_dia_yz_colose"));
        ViewSizeUtils.setSizeR(activity, closeArea, 32, 32, 320, 8, 0, 0);
        View closeIcon = inflate.findViewById(CommonUtils.getVId(activity, "iv_dia_yz_colose"));
        ViewSizeUtils.setSizeR(activity, closeIcon, 14, 14, 8, 8, 0, 0);
        webView = inflate.findViewById(CommonUtils.getVId(activity, "web_view"));
        dialog.setContentView(inflate);

        // This dialog has no isClose option, so the close area is always active.
        closeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        setData();
    }

    public void closDia() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Runs after the dismiss, whose onDismiss has already cleared the static instance, so this
        // object must not be shown again.
        webView.destroy();
    }

    public void showDia() {
        if (dialog != null) {
            // Calls show without checking isShowing first.
            dialog.show();
        }
    }

}
