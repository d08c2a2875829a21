/*
 * Wraps the Android system DownloadManager to fetch one file into the app's external Downloads
 * directory and report progress and completion. startDownload cleans the file name and, if a copy
 * already exists, asks whether to replace it; download then enqueues a request and registers a
 * content observer on the downloads provider. Each provider change runs updateProgress, which
 * queries this request's byte counts and status and posts them through the handler to the optional
 * progress dialog and to a DownloadProgressListener. A completion receiver, registered once at
 * construction, matches the broadcast id, does a final progress read, closes the dialog and calls
 * onCompleted with the last status read and the full file path.
 */
package com.selvora.mobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvora.common.CommonUtils;
import com.selvora.common.ResLoader;
import com.selvora.mobile.utils.FileUtils;

/**
 * 下载管理
 */
public class YJDownloadManager {
    /**
     * 下载失败
     */
    public static final int STATUS_FAILED = DownloadManager.STATUS_FAILED;
    /**
     * 开始下载， 未开始
     */
    public static final int STATUS_UNSTART = 1;
    /**
     * 下载成功
     */
    public static final int STATUS_SUCCESSFUL = DownloadManager.STATUS_SUCCESSFUL;
    /**
     * 无通知
     */
    public static final int VISIBILITY_HIDDEN = DownloadManager.Request
            .VISIBILITY_HIDDEN;
    /**
     * 有通知
     */
    public static final int VISIBILITY_VISIBLE
            = DownloadManager.Request.VISIBILITY_VISIBLE;
    /**
     * 有下载完成通知
     */
    public static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            = DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED;

    /**
     * Used for system services, the content resolver, receiver registration and building dialogs.
     */
    private ContextWrapper mContext;
    private DownloadManager mDownloadManager;
    /**
     * A new observer is created for each download and replaces this field, so the completion
     * receiver unregisters only the latest one.
     */
    private DownLoadContentObserver mDownLoadContentObserver;
    /**
     * Id of the current request; 0 means nothing has been enqueued, which cancelDownload treats as
     * nothing to remove, and the receiver ignores broadcasts whose id differs.
     */
    private long downloadId;
    /**
     * Cleaned name set by startDownload; the re-download path and the completion callback read it
     * later to build the full path.
     */
    private String apkFileName;

    /**
     * These four are set together by showProgressDialog and cleared together by reset; the handler
     * touches the views only when all of them are non-null.
     */
    private Dialog mDownloadDialog;
    private ProgressBar progressBar;
    private TextView tvProgress;
    private TextView tvProgressPercent;

    /**
     * Copied into each new request; defaults to a notification that stays after the download
     * completes.
     */
    private int notificationVisibility = VISIBILITY_VISIBLE_NOTIFY_COMPLETED;
    /**
     * Last status read from the provider by updateProgress and handed to onCompleted; it starts at
     * the same value as STATUS_UNSTART.
     */
    private int downloadState = 1;

    private OnDownloadCompletedListener downloadListener = null;
    /**
     * When true, download() shows the progress dialog right after enqueuing.
     */
    private boolean isShowProgress = false;

    public YJDownloadManager(ContextWrapper context) {
        this(context, null);
    }

    /**
     * init runs after the listener is stored, and each instance registers its own completion
     * receiver here.
     */
    public YJDownloadManager(ContextWrapper context, OnDownloadCompletedListener listener) {
        this.mContext = context;
        setOnDownloadCompletedListener(listener);
        init();
    }

    /**
     * Removes the previously enqueued request so only one id is tracked; if remove throws, the
     * exception is printed and reset is skipped.
     */
    private void cancelDownload() {
        if (downloadId != 0) {
            DownloadManager manager = (DownloadManager) this.mContext.getSystemService(Context
                    .DOWNLOAD_SERVICE);
            try {
                manager.remove(downloadId);
                reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载
     *
     * @param url
     * @param fileName
     */
    private void download(String url, String fileName) {
        // onPreStart fires before any cancel or enqueue, and only for a DownloadProgressListener.
        if (isProgressListener()) {
            ((DownloadProgressListener) downloadListener).onPreStart();
        }
        cancelDownload();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setDescription("下载完后请点击打开");
        // The existence check, deletion and the path given to onCompleted all come from
        // getDownloadPath, so that method and this destination must name the same location.
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(notificationVisibility);

        mDownLoadContentObserver = new DownLoadContentObserver(handler);
        // With descendants enabled, a change to any row under my_downloads fires onChange, but
        // each change re-queries only by downloadId.
        mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, mDownLoadContentObserver);

        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id is stored before the dialog shows so the observer and the receiver track this
        // request.
        downloadId = mDownloadManager.enqueue(request);
        if (isShowProgress) {
            showProgressDialog();
        }
    }

    /**
     * 获取完整下载路径
     *
     * @param apkName
     * @return
     */
    private String getDownloadPath(String apkName) {
        return FileUtils.getExternalDownloadPath(mContext) + apkName;
    }

    private void init() {
        reset();
        registerReceiver();
    }

    private boolean isProgressListener() {
        // True only when the listener also implements DownloadProgressListener; this gates
        // onPreStart and onProgressUpdate.
        return downloadListener != null && downloadListener instanceof DownloadProgressListener;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        //注册一个广播，用于监听系统下载完成后的通知信息
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    // A broadcast without the extra yields -1, which never matches a stored id.
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (downloadId == id) {
                        // Order matters: the observer stops first so no more progress posts
                        // arrive, updateProgress then reads the final status into downloadState,
                        // reset closes the dialog, and the listener receives that status. The
                        // progress message is handled after reset, so the dialog update is skipped
                        // there but onProgressUpdate still runs.
                        mContext.getContentResolver().unregisterContentObserver(mDownLoadContentObserver);
                        updateProgress();
                        reset();
                        if (downloadListener != null) {
                            downloadListener.onCompleted(downloadState, getDownloadPath(apkFileName));
                        }
                    }
                }
            }
        };
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * Dismisses and drops the dialog and its views, so the next showProgressDialog inflates a
     * fresh layout.
     */
    private void reset() {
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }
        mDownloadDialog = null;
        progressBar = null;
        tvProgress = null;
        tvProgressPercent = null;
    }

    /**
     * arg1 carries the percent and obj the "done/total" text; posting hands UI work to the
     * handler's looper, the one of the thread that created this object.
     */
    private void sendMessage(int progress, String text) {
        Message msg = new Message();
        msg.obj = text;
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }

    /**
     * Back-key cancel is routed to cancelListener as a negative click, so cancelling and pressing
     * No behave the same; cancelListener must therefore be non-null.
     */
    private void showDialog(int title, int msg, int positive, DialogInterface.OnClickListener okListener, int negative, final DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setNegativeButton(negative, cancelListener);
        builder.setPositiveButton(positive, okListener);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        builder.show();
    }

    private void showProgressDialog() {
        //构造软件更新对话框
        if (mDownloadDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle(ResLoader.get(mContext).string("yj_download_update_text"));
            builder.setCancelable(false);

            View v = LayoutInflater.from(mContext).inflate(ResLoader.get(mContext).layout("yj_version_update"), null);
            v.findViewById(ResLoader.get(mContext).id("gr_title")).setVisibility(View.GONE);
            progressBar = (ProgressBar) v.findViewById(ResLoader.get(mContext).id("gr_version_update"));
            // Max of 100 matches the percent computed in updateProgress.
            progressBar.setMax(100);
            tvProgress = (TextView) v.findViewById(ResLoader.get(mContext).id("gr_progress_tip"));
            tvProgressPercent = (TextView) v.findViewById(ResLoader.get(mContext).id("yj_progress_percent"));
            builder.setView(v);
            mDownloadDialog = builder.create();
        }
        mDownloadDialog.show();
    }

    private void updateProgress() {
        int progress = 0;
        int tmp = 0;
        int max = 0;

        // Filtering by id returns at most one row.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = mDownloadManager.query(query);
        if (cursor != null && cursor.moveToFirst()) {
            //下载的文件到底多大了
            int totalColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int currentColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            // While the total size is not known yet, max is not positive, so progress stays 0 and
            // no division happens.
            max = cursor.getInt(totalColumn);
            tmp = cursor.getInt(currentColumn);

            int stateColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            downloadState = cursor.getInt(stateColumn);
        }

        if (cursor != null) {
            cursor.close();
        }

        if (max > 0) {
            // For example, tmp 3,500,000 and max 7,000,000 give 0.5 * 100, floored to 50.
            progress = (int) Math.floor((float) tmp / max * 100);
        }

        sendMessage(progress, CommonUtils.byte2MemorySize(tmp) + "/" + CommonUtils.byte2MemorySize(max));
    }

    /**
     * 设置通知显示样式
     *
     * @param style
     */
    public void setNotificationVisibility(int style) {
        // Applies to the next request built by download(); a request already enqueued keeps its
        // setting.
        this.notificationVisibility = style;
    }

    /**
     * 设置下载监听事件
     *
     * @param listener
     */
    public void setOnDownloadCompletedListener(OnDownloadCompletedListener listener) {
        this.downloadListener = listener;

    }

    /**
     * 是否需要显示下载对话框
     *
     * @param isShow
     */
    public void setShowProgress(boolean isShow) {
        // Read when download() enqueues, so it must be set before startDownload.
        this.isShowProgress = isShow;
    }

    /**
     * 开始下载
     *
     * @param url
     * @param fileName
     */
    public void startDownload(final String url, String fileName) {
        // Slashes and backslashes become underscores so the name stays one path segment, for
        // example "a/b.apk" becomes "a_b.apk"; an empty name, "." or ".." is replaced by the
        // current time in seconds.
        if (!TextUtils.isEmpty(fileName)) {
            fileName = fileName.replace('/', '_').replace('\\', '_');
        }
        if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
            fileName = String.valueOf(System.currentTimeMillis() / 1000);
        }
        // Stored before any dialog because the dialog listeners and the completion receiver read
        // this field later.
        apkFileName = fileName;

        // If the file exists, Yes deletes it and downloads again, while No or cancel reports
        // STATUS_UNSTART with the existing path without downloading.
        if (FileUtils.isExists(getDownloadPath(fileName))) {
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FileUtils.delFile(getDownloadPath(apkFileName));
                    download(url, apkFileName);
                }
            };
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (downloadListener != null) {
                        downloadListener.onCompleted(STATUS_UNSTART, getDownloadPath(apkFileName));
                    }
                }
            };
            showDialog(ResLoader.get(mContext).string("yj_download_update_text"),
                    ResLoader.get(mContext).string("yj_redownload_msg_text"),
                    ResLoader.get(mContext).string("yj_yes_text"),
                    okListener,
                    ResLoader.get(mContext).string("yj_no_text"),
                    cancelListener);
        } else {
            download(url, fileName);
        }
    }

    /**
     * 下载进度更新，请实现YJDownloadManager.DownloadProgressListener
     */
    private final Handler handler = new Handler() {
        // The progress listener is notified even when no dialog is showing.
        public void handleMessage(Message message) {
            if (isProgressListener()) {
                DownloadProgressListener listener = (DownloadProgressListener) downloadListener;
                listener.onProgressUpdate(message.arg1);
            }

            if (mDownloadDialog == null || progressBar == null
                    || tvProgressPercent == null || tvProgress == null) {
                return;
            }

            String text = (String) message.obj;
            int proVal = message.arg1;

            progressBar.setProgress(proVal);
            tvProgressPercent.setText(proVal + "%");
            tvProgress.setText(text);

            // At 100 percent the dialog closes; a later reset from the completion receiver finds
            // the fields already null.
            if (proVal == 100) {
                reset();
            }
        }
    };

    public interface OnDownloadCompletedListener {
        /**
         * 下载完成
         *
         * @param status
         * @param filePath
         */
        void onCompleted(int status, String filePath);
    }

    /**
     * 带有进度条的OnDownloadCompletedListener
     */
    public interface DownloadProgressListener extends OnDownloadCompletedListener {
        /**
         * 进度更新
         *
         * @param progress
         */
        void onProgressUpdate(int progress);

        /**
         * 将要开始下载
         */
        void onPreStart();
    }

    /**
     * Ignores selfChange and simply re-queries the current request on every change.
     */
    private class DownLoadContentObserver extends ContentObserver {
        public DownLoadContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateProgress();
        }
    }
}
