/*
 * Static helper that drives SDK initialization and its dialogs on AppActivity. init stores the
 * current AppActivity, registers the global listener with JYSDK and posts InitTask, which shows
 * the loading dialog and calls JYSDK init. closeLoadingDialog cancels any pending
 * initFailureRunnable and dismisses the loading dialog. initFailureRunnable replaces the loading
 * dialog with a confirm dialog that offers to exit or to run init again. showUpgrade turns an
 * upgrade JSON object into an UpgradeInfo and passes it to JYSDK. All dialog work goes through
 * activity.runOnUiThread, and every method does nothing while activity is null.
 */
package com.synono.cqsrc.sdkinit;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.View;

import com.jalrabex.s668gm.wzcq.mailad.R;
import com.google.gson.JsonObject;
import com.synono.cqsrc.AppActivity;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.UpgradeInfo;
import com.synono.sdk.openapi.base.open.listener.SDKGlobalListener;
import com.synono.sdk.openapi.base.open.view.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化工具类
 */
public class SdkInitHelper {
    /**
     * Set by init from AppActivity.getInstance(). Every dialog method and InitTask read it.
     */
    static AppActivity activity;
    static String tag = "JingYSdkInit";

    /**
     * Formatted into the init_failure message shown by initFailureRunnable.
     */
    static int initErrorCode;

    /**
     * closeLoadingDialog removes any initFailureRunnable still queued on this main-thread handler.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static LoadingDialog loadingDialog;
    private static ConfirmDialog confirmDialog;

    public static Map properties = new HashMap();


    /**
     * 初始化失败回调
     */
    static Runnable initFailureRunnable = () -> {
        // Does nothing until init has set activity. The retry button calls init again, which
        // restarts the whole sequence, including the loading dialog.
        if (activity != null) {

            Log.d(tag, "mSDKInitFailureRunnable: ");
            activity.runOnUiThread(() -> {
                // 关闭加载中的弹窗
                closeLoadingDialog();
                showConfirmDialog(activity.getResources().getString(R.string.tip),
                        String.format(activity.getResources().getString(R.string.init_failure), String.valueOf(initErrorCode)),
                        activity.getResources().getString(R.string.exit_game),
                        activity.getResources().getString(R.string.reconnection),
                        view -> {
                            // 关闭游戏
                            activity.finish();
                            // Killing the process after finish ends the app at once, rather than
                            // leaving it running without its activity.
                            Process.killProcess(Process.myPid());
                        }, view -> {
                            // 重新连接
                            init();
                        });
            });
        }
    };

    /**
     * The same listener instance is registered again on every init call, including retries.
     */
    public static SDKGlobalListener globalListener = new GlobalListener();

    /**
     * Each field keeps its default when its key is missing. For example,
     * {"version":"1.2","forced":true} gives title "", fileSize 0.0, publishTime 0 and a forced
     * upgrade. Auto-install and the notification are always on. The target is
     * AppActivity.getInstance(), not the stored activity field.
     */
    public static void showUpgrade(JsonObject jsonObjectData) {
        UpgradeInfo upgradeInfo;
        String title = "";
        String versionName = "";
        Float fileSize = 0.0f;
        String upgradeContent = "";
        Boolean isForcedUpgrade = false;
        String apkFileMD5 = "";
        String downloadURL = "";
        Long publishTime = 0l;
        if (jsonObjectData.has("title")) {
            title = jsonObjectData.get("title").getAsString();
        }
        if (jsonObjectData.has("version")) {
            versionName = jsonObjectData.get("version").getAsString();
        }
        if (jsonObjectData.has("fileSize")) {
            fileSize = jsonObjectData.get("fileSize").getAsFloat();
        }
        if (jsonObjectData.has("content")) {
            upgradeContent = jsonObjectData.get("content").getAsString();
        }
        if (jsonObjectData.has("forced")) {
            isForcedUpgrade = jsonObjectData.get("forced").getAsBoolean();
        }
        if (jsonObjectData.has("md5")) {
            apkFileMD5 = jsonObjectData.get("md5").getAsString();
        }
        if (jsonObjectData.has("downloadUrl")) {
            downloadURL = jsonObjectData.get("downloadUrl").getAsString();
        }
        if (jsonObjectData.has("time")) {
            publishTime = jsonObjectData.get("time").getAsLong();
        }
        Log.d(tag, "loadUpgradeInfo: time" + publishTime);
        upgradeInfo = UpgradeInfo.Builder.create()
                .setTitle(title)// 显示的版本更新标题
                .setVersionName(versionName)// 版本号
                .setFileSize(fileSize)// 文件大小
                .setPublishTime(publishTime)// 发布时间
                .setUpgradeContent(upgradeContent)// 升级描述
                .setForcedUpgrade(isForcedUpgrade)// 是否强制更新
                .setApkFileMD5(apkFileMD5)// apk文件的MD5校验值
                .setDownloadURL(downloadURL)// apk文件的下载地址
                .setAutoInstallApk(true)// 是否自动安装
                .setIconId(android.R.drawable.stat_sys_download)// 自定义通知栏显示图标
                .setShowNotification(true)// 是否显示通知栏
                .build();
        JYSDK.getInstance().appUpgrade(AppActivity.getInstance(), upgradeInfo);
    }


    /**
     * 展示确认框
     * <p>
     *
     * @param title        标题
     * @param content      内容
     * @param cancelText   取消文字
     * @param confirmText  确认文字
     * @param cancelCilck  取消按钮点击事件
     * @param confirmClick 确认按钮点击事件
     */
    private static void showConfirmDialog(String title, String content, String cancelText, String confirmText,
                                          View.OnClickListener cancelCilck, View.OnClickListener confirmClick) {
        // Only one confirm dialog exists at a time. A request made while one is showing is
        // dropped, and the dismiss listener clears the field so the next request can build a new
        // dialog.
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    return;
                }
                confirmDialog = new ConfirmDialog.Builder(activity)
                        .setTitle(title)
                        .setMsg(content)
                        .setCancelText(cancelText)
                        .setConfirmText(confirmText)
                        .setCancelCilck(cancelCilck)
                        .setConfirmClick(confirmClick)
                        .build();
                confirmDialog.setOnDismissListener(dialogInterface -> confirmDialog = null);
                confirmDialog.show();
            });
        }
    }

    /**
     * 显示初始化loading
     */
    static void showLoadingDialog(String content) {
        // A request made while a loading dialog is showing is ignored, including its new text.
        if (activity != null) {
            Log.d(tag, "showLoadingDialog: ");
            activity.runOnUiThread(() -> {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    return;
                }
                Log.d(tag, "showLoadingDialog: start");
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setContent(content);
                loadingDialog.show();
            });
        }
    }

    /**
     * 初始化
     */
    public static void init() {
        // Reads the AppActivity instance again on each call, so a retry uses whatever instance is
        // current then.
        activity = AppActivity.getInstance();
        if (activity != null) {
            JYSDK.getInstance().initSDKGlobalListener(globalListener);
            JsonObject jsonObject = new JsonObject();

            // Posting to the UI thread lets InitTask build its dialog and call JYSDK init on the
            // main thread.
            activity.runOnUiThread(new InitTask());
        }
    }

    /**
     * 关闭加载中弹窗
     */
    static void closeLoadingDialog() {
        // Runs even when activity is null, so a queued failure prompt is always cancelled.
        mainHandler.removeCallbacks(initFailureRunnable);
        if (activity != null) {
            Log.d(tag, "closeLoadingDialog: ");
            activity.runOnUiThread(() -> {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            });
        }
    }
}
