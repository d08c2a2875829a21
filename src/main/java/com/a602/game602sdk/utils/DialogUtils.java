/*
 * Builds the SDK's dialogs from layouts, views and styles looked up by resource name through
 * CommonUtils, sized through ViewSizeUtils. Most methods inflate a fresh layout, create a new
 * Dialog, show it, and only then wire the buttons. showLeftDia and showSelectorFileDia return
 * their dialog unshown, so the caller must call show. showLeftDia keeps its dialog in a static
 * field so dismissLeftDia can close it later. Button handlers call into the Game602Sdk singleton
 * to hide or restore the floating view or report actions. The web pages get the login token, game
 * id and server id from ToolsBeanUtils.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.WebViewHbDialog;
import com.a602.game602sdk.bean.ExitBean;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.view.RadiuImageView;

public class DialogUtils {
    /**
     * Shared across calls and tied to one owner Activity; showLeftDia builds a new one when the
     * activity changes, and it stays set after dismissal.
     */
    private static Dialog dialogLeft;


    /**
     * 绑定微信
     *
     * @param context
     */
    public static Dialog showBindWx(Activity context) {


        View view = View.inflate(context, CommonUtils.getLyoutId(context, "s668wan_dia_bind_wx_layout"), null);

        RelativeLayout linearLayout = view.findViewById(CommonUtils.getVId(context, "rla_dia_bdwx_layout"));
        ViewSizeUtils.setSizeL(context, linearLayout, 360, 310, 0, 0, 0, 0);
        View btnBindNow = view.findViewById(CommonUtils.getVId(context, "btn_right_now_bind"));
        View btnBindLjxq = view.findViewById(CommonUtils.getVId(context, "btn_bind_ljxq"));


        // Neither an outside touch nor the back key closes this dialog, so it ends only through
        // one of its two buttons.
        Dialog dialog = new Dialog(context, CommonUtils.getStyleId(context, "w668_activity_login"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        btnBindLjxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
                RoleInfo roleInfo = ToolsBeanUtils.getIntence().getRoleInfo();
                StringBuffer stringBuffer=new StringBuffer();
                // The query is appended straight onto the base URL, so the base must already end
                // where a parameter can begin. gameUserBean and statistic are used without a null
                // check, so a logged-in user and statistics must exist. The server id is empty
                // until a role has been set.
                stringBuffer.append(UrlUtils.SHOW_FLAOT_VIEW_HB)
                        .append("login_token="+gameUserBean.getLogin_token())
                        .append("&game_id="+statistic.getGameid())
                        .append("&serverid="+(roleInfo!=null?roleInfo.getServerId():""));
                   WebViewHbDialog.getIntence(context,"红包",stringBuffer.toString()).showDia();
            }
        });
        btnBindNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the login starts, so it never stays behind the
                // login flow.
                Game602Sdk.getIntence().wxLogin();
            }
        });
        return dialog;
    }

    public static Dialog showExit(Activity context, ExitBean.DataBean dataBean) {


        View view = View.inflate(context, CommonUtils.getLyoutId(context, "s668wan_dia_exit_layout"), null);

        LinearLayout linearLayout = view.findViewById(CommonUtils.getVId(context, "lin_dia_exit_layout"));
        ViewSizeUtils.setSizeL(context, linearLayout, 360, 310, 0, 0, 0, 0);
        RadiuImageView ivPic = view.findViewById(CommonUtils.getVId(context, "iv_exit_pic"));
        ivPic.setRadiu(context, 10);
        ViewSizeUtils.setSizeL(context, ivPic, 360, 154, 0, 0, 0, 0);

        View btnDia = view.findViewById(CommonUtils.getVId(context, "btn_exit_dia"));
        ViewSizeUtils.setSizeL(context, btnDia, 280, 48, 0, 22, 0, 0);
        View btnCance = view.findViewById(CommonUtils.getVId(context, "btn_exit_cancel"));
        ViewSizeUtils.setSizeL(context, btnCance, 280, 48, 0, 16, 0, 0);

        // String.valueOf never yields null, so the image click's emptiness test only catches an
        // empty value.
        String key = String.valueOf(dataBean.getKey());
        String value = String.valueOf(dataBean.getValue());
        Dialog dialog = new Dialog(context, CommonUtils.getStyleId(context, "w668_activity_login"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Only outside touches are disabled here; the back key can still close this dialog.
        dialog.show();
        ImageUtils.getIntence().setImageExit(context, ivPic, key);
        // The floating view is hidden while the exit prompt is up. Cancel and the image click
        // restore it, while confirm finishes the activity instead.
        Game602Sdk.getIntence().hintFloatView();
        btnDia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityManagerUtils.getAppManager().finishActivity();
                Game602Sdk.getIntence().setAction(7);
            }
        });
        btnCance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Game602Sdk.getIntence().showFloatView();
                Game602Sdk.getIntence().setAction(9);
            }
        });
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty value leaves the dialog open and opens no page.
                if (!TextUtils.isEmpty(value)) {
                    dialog.dismiss();
                    Game602Sdk.getIntence().showFloatView();
                    CommonUtils.openSystemWeb(context, value);
                }

            }
        });
        return dialog;
    }

    public static Dialog showLeftDia(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The panel width is a share of the raw display width in pixels. For example, when
        // getScreenOrientation returns true, 1920 becomes 1920*2/3 = 1280; otherwise 1080 becomes
        // 1080*9/10 = 972.
        int width = display.getWidth();
        boolean screenOrientation = CommonUtils.getScreenOrientation(activity);
        int hight = 0;
        if (screenOrientation) {
            hight = width * 2 / 3;
        } else {
            hight = width * 9 / 10;
        }


        View leftView = View.inflate(activity, CommonUtils.getLyoutId(activity, "s668wan_left_dia_layout"), null);
        WebView webView = (WebView) leftView.findViewById(CommonUtils.getVId(activity, "left_dia_web"));
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        settings.setDefaultTextEncodingName("UTF-8");//设置默认的文本编码名称
        settings.setJavaScriptEnabled(true);//是否允许执行js
        settings.setAppCacheEnabled(true);//是否使用缓存
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 是否允许 JavaScript 开启新窗口
        settings.setDomStorageEnabled(true);//开启本地DOM存储
        settings.setBlockNetworkImage(false);//加载网络图片
        // Scripts in the page can call the JavaScriptObject bound to this activity under the name
        // AndroidObject.
        webView.addJavascriptInterface(new JavaScriptObject(activity), "AndroidObject");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Any URL containing the text "url" is consumed: returning true stops the WebView
                // from loading it and skips the bridge update. Other URLs pass through
                // updateBridge and then the default handling, which lets the WebView load them.
                if (url.contains("url")) {
                    return true;
                }
                JavaScriptObject.updateBridge(view, activity, UrlUtils.SHOW_FLAOT_VIEW_HB_H, url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (!title.contains(CommonUtils.getStringId(activity, "w668_wywfdk"))) {
                    if (title.contains("404")) {

                    }

                } else {

                }
            }
        });

        // This builds the same query as the bind prompt but on the other base URL; serverId stays
        // empty when no role is known.
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        RoleInfo roleInfo = ToolsBeanUtils.getIntence().getRoleInfo();
        String serverId="";
        if (roleInfo!=null){
            serverId=roleInfo.getServerId();
        }
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(UrlUtils.SHOW_FLAOT_VIEW_HB_H)
                .append("login_token="+gameUserBean.getLogin_token())
                .append("&game_id="+statistic.getGameid())
                .append("&serverid="+serverId);
       Log.e("string", "showLeftDia: "+UrlUtils.SHOW_FLAOT_VIEW_HB_H );
        // The page starts loading before any dialog exists. Each call inflates a new layout and
        // reloads the page, so page state is not carried over even when the dialog is reused.
        webView.loadUrl(stringBuffer.toString());

        // The dialog is reused only for the same owner activity; a different activity gets a new
        // one, built with that activity's context.
        if (dialogLeft == null || dialogLeft.getOwnerActivity() != activity) {
            dialogLeft = new Dialog(activity, CommonUtils.getStyleId(activity, "s668wan_dialog_left"));
            dialogLeft.setOwnerActivity(activity);
        }

        dialogLeft.setContentView(leftView);
        dialogLeft.setCanceledOnTouchOutside(true);
        //获得窗体
        Window window = dialogLeft.getWindow();
        // The window attributes are changed after setContentView. The dialog is pinned to the left
        // edge, spans the full height, and its width is the value computed above.
        WindowManager.LayoutParams attributes = window.getAttributes();
        //靠左显示
        attributes.gravity = Gravity.LEFT;
        //设置窗体宽高
        attributes.width = hight;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        //设置窗体属性
        window.setAttributes(attributes);

        // The listener is replaced on every call. Any way of closing the panel, whether an outside
        // touch, the back key, the close icon or dismissLeftDia, restores the floating view.
        dialogLeft.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Game602Sdk.getIntence().showFloatView();
            }
        });

        View ivDiaBack = leftView.findViewById(CommonUtils.getVId(activity, "iv_left_dia_close"));
        ivDiaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLeft.dismiss();

            }
        });

        return dialogLeft;
    }


    /**
     * Dismisses the left dialog if one was built, without rebuilding and reloading it.
     */
    public static void dismissLeftDia() {
        // This only dismisses the dialog; dialogLeft stays set, so repeated calls are harmless and
        // showLeftDia can reuse it for the same activity.
        if (dialogLeft != null) {
            dialogLeft.dismiss();
        }
    }

    /**
     * 显示loding
     *
     * @param context
     * @return
     */
    public static Dialog showLoading(Context context) {
        View view = View.inflate(context, CommonUtils.getLyoutId(context, "s668wan_dia_loading_layout"), null);

        // Only outside touches are blocked, so the back key can still cancel the loading dialog;
        // the caller dismisses it through the returned reference.
        Dialog dialog = new Dialog(context, CommonUtils.getStyleId(context, "s668wan_activity_dialog"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }

    /**
     * setCancelable(false) stops both the back key and outside touches from closing it. No buttons
     * are wired here, so the supplied view or the caller must dismiss the returned dialog.
     */
    public static Dialog showMassage(Context context, View view) {
        Dialog dialog = new Dialog(context, CommonUtils.getStyleId(context, "w668_activity_login"));
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }


    /**
     * 无网络弹窗
     *
     * @param context
     * @return
     */
    public static Dialog showNotNet(Context context) {


        View view = View.inflate(context, CommonUtils.getLyoutId(context, "s668wan_dia_show_no_net_layout"), null);
        // The OK button is the only way to close this dialog, since it cannot be cancelled.
        View tv_dia_ok = view.findViewById(CommonUtils.getVId(context, "tv_dia_ok"));

        Dialog dialog = new Dialog(context, CommonUtils.getStyleId(context, "s668wan_activity_dialog"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        tv_dia_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public static Dialog showNotice(Activity context, String url) {


        View view = View.inflate(context, CommonUtils.getLyoutId(context, "s668wan_dia_notice_layout"), null);

        RelativeLayout linearLayout = view.findViewById(CommonUtils.getVId(context, "lin_dia_notice_layout"));
        ViewSizeUtils.setSizeL(context, linearLayout, 360, 310, 0, 0, 0, 0);
        View ralClose = view.findViewById(CommonUtils.getVId(context, "ral_dia_notice_colose"));
        ViewSizeUtils.setSizeR(context, ralClose, 32, 32, 320, 8, 0, 0);
        ViewSizeUtils.setSizeR(context, view.findViewById(CommonUtils.getVId(context, "iv_dia_notice_colose")), 14, 14, 8, 8, 0, 0);
        WebView webView = view.findViewById(CommonUtils.getVId(context, "web_notice_dia"));

        WebSettings webSettings = webView.getSettings();
        //设置编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);// 是否可在web中访问内容
        //支持js
        webSettings.setJavaScriptEnabled(true);
        // The page cannot open windows on its own, and multiple windows are disabled below, so any
        // links stay in this single view.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //不支持缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        //适配
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Caches are turned on above, but this mode skips the cache for loads, so the notice is
        // always fetched fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportMultipleWindows(false);
        webView.loadUrl(url);


        Dialog dialog = new Dialog(context, CommonUtils.getStyleId(context, "w668_activity_login"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        ralClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing marks the notice as shown in the SDK and restores the floating view; the
                // close area is the only exit.
                Game602Sdk.getIntence().setShowNotice(true);
                Game602Sdk.getIntence().showFloatView();
            }
        });

        return dialog;
    }

    public static Dialog showRzNotice(Activity context, String str) {

        // This uses the same frame and close control as showNotice, but shows HTML text in place
        // of a web page.
        View view = View.inflate(context, CommonUtils.getLyoutId(context, "s668wan_dia_rename_notice_layout"), null);

        RelativeLayout linearLayout = view.findViewById(CommonUtils.getVId(context, "lin_dia_notice_layout"));
        ViewSizeUtils.setSizeL(context, linearLayout, 360, 310, 0, 0, 0, 0);
        View ralClose = view.findViewById(CommonUtils.getVId(context, "ral_dia_notice_colose"));
        ViewSizeUtils.setSizeR(context, ralClose, 32, 32, 320, 8, 0, 0);
        ViewSizeUtils.setSizeR(context, view.findViewById(CommonUtils.getVId(context, "iv_dia_notice_colose")), 14, 14, 8, 8, 0, 0);

        TextView tvContent = view.findViewById(CommonUtils.getVId(context, "tv_notice_centent"));
        // For empty text, the content view keeps its layout defaults and gets no padding.
        if (!TextUtils.isEmpty(str)) {
            tvContent.setText(Html.fromHtml(str));
            tvContent.setVisibility(View.VISIBLE);
            // The 10dp padding is converted to pixels, so the spacing looks the same across screen
            // densities.
            int paadding = CommonUtils.dp2px(context, 10);
            tvContent.setPadding(paadding, paadding, paadding, paadding);
        }

        Dialog dialog = new Dialog(context, CommonUtils.getStyleId(context, "w668_activity_login"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        ralClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Game602Sdk.getIntence().setShowNotice(true);
                Game602Sdk.getIntence().showFloatView();
            }
        });

        return dialog;
    }


    /**
     * The caller supplies the layout, which must contain iv_dia_back; the dialog uses the
     * left-panel style and is returned unshown.
     */
    public static Dialog showSelectorFileDia(Activity context, View imageDiaLayout) {
        Dialog dialogImage = new Dialog(context, CommonUtils.getStyleId(context, "s668wan_dialog_left"));
        dialogImage.setContentView(imageDiaLayout);
        dialogImage.setCanceledOnTouchOutside(false);
        View ivDiaBack = imageDiaLayout.findViewById(CommonUtils.getVId(context, "iv_dia_back"));
        ivDiaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImage.dismiss();
            }
        });
        return dialogImage;
    }


}
