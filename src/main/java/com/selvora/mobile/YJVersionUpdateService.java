/*
 * Drives an in-app update: checkUpdate asks the connector for version info, showUpdate picks a
 * dialog by the info's state, and confirming configures the shared YJDownloadManager and starts
 * the download. The service is itself the download listener, so onPreStart and onCompleted turn
 * download events into result codes, an install prompt or a direct install. Results reach the
 * caller's OnCallbackListener on the activity's UI thread. init must run before checkUpdate,
 * because the context, connector and download manager are set only there.
 */
package com.selvora.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.YJNewAppVersionInfoBean;
import com.selvora.mobile.utils.FileUtils;

import java.io.File;

/**
 * 在线更新服务
 *
 */
public class YJVersionUpdateService implements YJDownloadManager.DownloadProgressListener {
    private static final String TAG = "YJVisionUpdate";
    /**
     * Lazily created single instance shared by getInstance and init.
     */
    private static YJVersionUpdateService instance;
    private Activity mContext = null;
    private IConnector mConnector;
    private OnCallbackListener mListener;
    private YJDownloadManager mDownloadManager;
    private YJNewAppVersionInfoBean newVersionInfo;
    /**
     * Blocks overlapping checks; set before the request and cleared when its callback runs.
     */
    private boolean isDoing = false;

    private YJVersionUpdateService() {
    }

    /**
     * Posts the result to the UI thread; with no listener the result is dropped.
     */
    private void callback(final int result) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.callback(result);
                }
            }
        });
    }

    public static YJVersionUpdateService getInstance() {
        if (instance == null) {
            instance = new YJVersionUpdateService();
        }
        return instance;
    }

    private void installApk(String path) {
        File apkFile = new File(path);
        CommonUtils.install(apkFile, mContext);
    }

    /**
     * A cancelTxt of 0 leaves out the negative button; the cancel listener is wired only when the
     * dialog is cancelable and a listener is given, and touching outside is disabled after
     * showing, so only the back key cancels.
     */
    private void showDialog(int title, String msg, int okTxt, DialogInterface.OnClickListener okListener, int cancelTxt, final DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(okTxt, okListener);
        if (cancelTxt > 0) {
            builder.setNegativeButton(cancelTxt, cancelListener);
        }
        builder.setCancelable(cancelable);
        if (cancelable && cancelListener != null) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }

        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * No cancel listener is passed, so Cancel only closes the dialog and reports nothing.
     */
    private void showInstallDialog(final String path) {
        DialogInterface.OnClickListener installListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                installApk(path);
            }
        };
        showDialog(ResLoader.get(mContext).string("yj_download_complete_text"),
                ResLoader.get(mContext).getString("yj_install_msg_text"),
                ResLoader.get(mContext).string("yj_install_now_text"), installListener,
                ResLoader.get(mContext).string("yj_cancel"), null,
                true);
    }

    private void showUpdate(Context context, final YJNewAppVersionInfoBean versionInfo) {
        // Kept for onPreStart and onCompleted, which read its state after the dialog closes.
        newVersionInfo = versionInfo;

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the negative button acts: state 2 exits the app, any other state reports
                // -202.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    if (versionInfo.getState() != 2) {
                        callback(-202);
                    } else {
                        CommonUtils.exitApp(mContext);
                    }
                }
            }
        };

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int notifyStyle = YJDownloadManager.VISIBILITY_VISIBLE;
                boolean isShowProgress = false;
                // State 1 keeps the notification after completion with no dialog, 2 shows the
                // notification and the progress dialog, 3 hides the notification and shows the
                // dialog; other states keep the defaults.
                switch (versionInfo.getState()) {
                    case 1: {
                        notifyStyle = YJDownloadManager.VISIBILITY_VISIBLE_NOTIFY_COMPLETED;
                        break;
                    }
                    case 2: {
                        notifyStyle = YJDownloadManager.VISIBILITY_VISIBLE;
                        isShowProgress = true;
                        break;
                    }
                    case 3: {
                        notifyStyle = YJDownloadManager.VISIBILITY_HIDDEN;
                        isShowProgress = true;
                        break;
                    }
                }
                String gameName = versionInfo.getGame_name();
                if (TextUtils.isEmpty(gameName)) {
                    gameName = CommonUtils.getAppName(mContext);
                }
                String extension = FileUtils.getFileExtension(versionInfo.getUrl());
                // The value from getFileExtension is appended directly, so with game name Demo,
                // version 1.2 and a returned ".apk" the name is Demo_1.2.apk.
                String apkFileName = gameName + "_" + versionInfo.getGame_version() + extension;

                mDownloadManager.setShowProgress(isShowProgress);
                mDownloadManager.setNotificationVisibility(notifyStyle);
                mDownloadManager.startDownload(versionInfo.getUrl(), apkFileName);
            }
        };

        String msg = versionInfo.getMessage();
        int okTxt = ResLoader.get(context).string("yj_update_now");
        // State 1 is cancelable with a later option, 3 is not cancelable and has no negative
        // button, 2 is cancelable with a cancel that exits the app, and any other state reports
        // -202 without a dialog.
        if (versionInfo.getState() == 1) {
            int cancelTxt = ResLoader.get(context).string("yj_update_later_text");
            showDialog(ResLoader.get(context).string("yj_update_tip"), msg, okTxt, okListener, cancelTxt, cancelListener, true);
        } else if (versionInfo.getState() == 3) {
            int cancelTxt = 0;
            showDialog(ResLoader.get(context).string("yj_important_update"), msg, okTxt, okListener, cancelTxt, null, false);
        } else if (versionInfo.getState() == 2) {
            int cancelTxt = ResLoader.get(context).string("yj_cancel");
            showDialog(ResLoader.get(context).string("yj_update_tip"), msg, okTxt, okListener, cancelTxt, cancelListener, true);
        } else {
            callback(-202);
        }
    }

    public void checkUpdate() {
        if (this.isDoing) {
            Log.i(TAG, "checkUpdate is doing");
            return;
        }

        this.isDoing = true;
        mConnector.checkVersionUpdate(new RequestCallback() {
            @Override
            public void onRequestFinished(String data, Object object) {
                // Cleared first so a new check can start once this one answers.
                isDoing = false;
                int errCode = -1;
                // A null result reports -1; a result whose ret is not 1 or whose state is 0
                // reports -202.
                if (object != null) {
                    YJNewAppVersionInfoBean info = (YJNewAppVersionInfoBean) object;
                    if (info.ret == 1 && info.getState() != 0) {
                        showUpdate(mContext, info);
                        return;
                    }
                    errCode = -202;
                }
                callback(errCode);
            }
        });
    }

    public YJVersionUpdateService init(Activity ctx, IConnector connector, OnCallbackListener listener) {
        this.mContext = ctx;
        this.mListener = listener;
        this.mConnector = connector;
        // Passing this makes the manager see a DownloadProgressListener, so it calls onPreStart
        // and onProgressUpdate too; each init builds a new manager with its own receiver.
        mDownloadManager = new YJDownloadManager(ctx, this);
        return this;
    }

    @Override
    public void onCompleted(int status, String filePath) {
        //如果提示更新
        if (newVersionInfo.getState() == 1 && status != YJDownloadManager.STATUS_UNSTART) {
            showInstallDialog(filePath);
            return;
        }
        if (status == YJDownloadManager.STATUS_UNSTART) {
            callback(-204);
        }
        installApk(filePath);
    }

    @Override
    public void onPreStart() {
        // Runs before the request is enqueued: state 1 reports -205, any other state -204.
        if (newVersionInfo.getState() == 1) {
            callback(-205);
        } else {
            callback(-204);
        }
    }

    @Override
    public void onProgressUpdate(int progress) {
    }

    public interface OnCallbackListener {
        void callback(int errCode);
    }
}
