/*
 * Keeps one lazily created manager that asks the connector for an announcement. If the reply
 * reports success, it shows the HTML content in a YBulletinJDialog and tells the listener. init
 * must run first, because checkAnnouncement uses the activity, connector and listener that init
 * stores. The flag given to checkAnnouncement is sent with the request, passed back to the
 * listener and used as the dialog type. When the flag equals DIALOG_TYPE_FAIL (1, the same value
 * as FLAG_BEFORE_LOGIN), confirming the dialog ends the process.
 */
package com.selvora.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AnnouncementInfoBean;
import com.selvora.mobile.dialog.YBulletinJDialog;

public class AnnouncementManager {
    private static AnnouncementManager sAnnouncementManager;
    /**
     * Bit flags: before-login is 1 and after-login is 2.
     */
    public static final int FLAG_BEFORE_LOGIN = 1;
    public static final int FLAG_AFTER_LOGIN = 1 << 1;
    /**
     * Reported to the listener when there is no announcement to show.
     */
    private static final int DIALOG_TYPE_LATEST = 0;
    private static final int DIALOG_TYPE_FAIL = 1;
    private IConnector mConnector;
    private AnnouncementInfoBean mBean;
    private Activity mContext = null;
    private Dialog noticeDialog;
    private boolean interceptFlag;
    private OnCallbackListener mListener;

    /**
     * Creation is not locked. Each call resets interceptFlag to false, even on an existing
     * instance.
     */
    public static AnnouncementManager getAnnouncementManager() {
        if (sAnnouncementManager == null) {
            sAnnouncementManager = new AnnouncementManager();
        }
        sAnnouncementManager.interceptFlag = false;
        return sAnnouncementManager;
    }

    private void showNoticeDialog(AnnouncementInfoBean.AnnouncementData data, final int type) {


        // Layout and view ids are looked up by resource name through ResLoader, in the activity
        // given to init.
        View noticedialog =
                LayoutInflater
                        .from(mContext)
                        .inflate(ResLoader.get(mContext).layout("yj_annouce_content_view"),
                                null);

        WebView webView = (WebView) noticedialog.findViewById(ResLoader.get(mContext).id("yj_webview_test"));
        // A color of 0 makes the WebView background fully transparent, so the dialog's own
        // background shows through.
        webView.setBackgroundColor(0);
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);  //设置不可访问文件
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setJavaScriptEnabled(true); //是否可以执行js，默认为false
        // The server's HTML string is rendered directly as UTF-8 with no base URL.
        webView.loadDataWithBaseURL(null,
                data.content, "text/html", "UTF-8", null);

        YBulletinJDialog dialog = new YBulletinJDialog(mContext, noticedialog, data.title);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnConfirmListener(new YBulletinJDialog.OnConfirmListener() {
            @Override
            public void onConfirm(View view) {
                // Only the fail type acts on confirm; with any other type this listener does
                // nothing.
                if (type == DIALOG_TYPE_FAIL) {
                    try {
                        // The process is killed and then System.exit is called; an exception from
                        // either is only printed.
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dialog.show();
    }


    /*请求公告，有公告时弹出并回调flag，否则回调0*/
    public void checkAnnouncement(final int flag) {
        mConnector.getAnnouncement(new RequestCallback() {
            @Override
            public void onRequestFinished(String msg, Object obj) {
                // A reply that is not an AnnouncementInfoBean throws ClassCastException here.
                mBean = (AnnouncementInfoBean) obj;
                // Success needs a non-null bean, ret equal to 1 and non-null data; anything else
                // reports DIALOG_TYPE_LATEST (0).
                if (mBean != null && mBean.ret == 1 && mBean.data != null) {
                    showNoticeDialog(mBean.data, flag);
                    // The dialog is already showing when the listener gets the original flag.
                    if (mListener != null) {
                        mListener.callback(flag);
                    }
                } else {
                    if (mListener != null) {
                        mListener.callback(DIALOG_TYPE_LATEST);
                    }
                }
            }
        }, flag);
    }

    /**
     * Returns this so the call can be chained with checkAnnouncement.
     */
    public AnnouncementManager init(Activity context, IConnector connector, OnCallbackListener listener) {
        mContext = context;
        mListener = listener;
        mConnector = connector;
        return this;
    }

    public interface OnCallbackListener {
        void callback(int type);
    }
}
