/*
 * Runs an in-app upgrade from an UpgradeInfo. upgrade builds the dialog text on the calling
 * thread, and the confirm button moves download onto a background thread through Run.onBackground.
 * download has fetch write the package into the cache while computing its MD5, then checks that
 * hash. It then builds the install intent and posts a completion notification, and starts the
 * installer on the UI thread only when auto-install is set. Every notification uses info's notify
 * id, so each one replaces the previous one.
 */
package com.synono.sdk.openapi.union;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.content.FileProvider;

import com.synono.sdk.channel.library.helper.ConfirmDialogHelper;
import com.synono.sdk.openapi.base.open.bean.UpgradeInfo;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 应用升级：弹窗说明新版本（强制升级时没有“以后再说”），确认后下载安装包，按UpgradeInfo在通知栏显示进度，
 * 校验MD5后（可选）自动拉起安装
 */
public final class UpgradeManager {

    /**
     * Used only when info supplies no NotificationChannel of its own.
     */
    public static final String DEFAULT_CHANNEL_ID = "jy_sdk_upgrade";
    /**
     * Added to the package name to form the FileProvider authority. getUriForFile fails unless a
     * provider with exactly that authority is declared.
     */
    public static final String FILE_PROVIDER_AUTHORITY_SUFFIX = ".jysdk.fileprovider";
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private UpgradeManager() {
    }

    static void upgrade(final Activity activity, final UpgradeInfo info) {
        // Without an activity, info or download URL nothing is shown; the failure is only logged.
        if (activity == null || info == null || TextUtils.isEmpty(info.getDownloadURL())) {
            LogUtils.e("升级信息不完整，不升级");
            return;
        }
        StringBuilder msg = new StringBuilder();
        msg.append("新版本：").append(info.getVersionName());
        if (info.getFileSize() > 0) {
            // Example: a file size of 12.34 prints as 12.3M, using the default locale's decimal
            // mark. Sizes of 0 or less are left out.
            msg.append(String.format(Locale.getDefault(), "\n大小：%.1fM", info.getFileSize()));
        }
        if (!TextUtils.isEmpty(info.getUpgradeContent())) {
            msg.append('\n').append(info.getUpgradeContent());
        }
        // The background lambda captures only the application context and info, so the download
        // holds no reference to the activity.
        final Context appContext = activity.getApplicationContext();
        ConfirmDialogHelper.showConfirmDialog(activity, info.getTitle(), msg.toString(),
                info.isForcedUpgrade() ? null : "以后再说", "立即更新", Gravity.START, null,
                v -> Run.onBackground(() -> download(appContext, info)));
    }

    /**
     * 在后台线程下载；结果以通知告知，成功且需要时拉起安装
     */
    static void download(Context context, UpgradeInfo info) {
        File dir = new File(context.getCacheDir(), "upgrade");
        // Example: versionName 2.0 gives cache/upgrade/upgrade_2.0.apk. A later download of the
        // same version overwrites it.
        File apk = new File(dir, "upgrade_" + info.getVersionName() + ".apk");
        // The 0% notification goes out before the directory check, so a failure below replaces it.
        notify(context, info, "正在下载" + info.getTitle(), "0%", 0, true);
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("无法创建目录：" + dir);
            }
            String md5 = fetch(context, info, apk);
            // The check runs only when info gives a hash. It ignores case because fetch returns
            // lowercase hex. On a mismatch the file is deleted and nothing is installed.
            if (!TextUtils.isEmpty(info.getApkFileMD5()) && !info.getApkFileMD5().equalsIgnoreCase(md5)) {
                apk.delete();
                notify(context, info, "安装包校验失败", "请稍后重试", -1, false);
                return;
            }
        } catch (IOException e) {
            LogUtils.e("下载安装包失败：" + e);
            apk.delete();
            // Partial files are deleted; a null exception message shows as the text "null".
            notify(context, info, "下载失败", String.valueOf(e.getMessage()), -1, false);
            return;
        }
        // Built even without auto-install, because the completion notification launches the same
        // intent when tapped.
        final Intent install = installIntent(context, apk);
        notifyDone(context, info, install);
        if (info.isAutoInstallApk()) {
            // startActivity runs on the UI thread; the intent already carries
            // FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs.
            Run.onUiAsync(() -> context.startActivity(install));
        }
    }

    /**
     * 把安装包写到apk，返回它的MD5
     */
    private static String fetch(Context context, UpgradeInfo info, File apk) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(info.getDownloadURL()).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            // -1 when the server sends no length; progress then stays at 0% after the first
            // notification.
            long total = connection.getContentLength();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                long read = 0;
                int lastPercent = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    digest.update(buffer, 0, n);
                    read += n;
                    // The product is taken in long, so large files don't overflow int. Example:
                    // 30,000,000 bytes times 100 is 3e9.
                    int percent = total > 0 ? (int) (read * 100 / total) : 0;
                    // Throttles updates to steps of at least five points. For total 1,000,000, the
                    // first update comes at 50,000 bytes (5%), the next at 10%.
                    if (percent >= lastPercent + 5) {
                        lastPercent = percent;
                        notify(context, info, "正在下载" + info.getTitle(), percent + "%", percent, true);
                    }
                }
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking gives 0..255, so each byte becomes two lowercase hex digits; for
                // example, byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Wrapped so download's single IOException handler covers it.
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    private static Intent installIntent(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_AUTHORITY_SUFFIX, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before N the installer reads the file directly, so the cache folder is made
            // traversable and the file world-readable.
            apk.getParentFile().setExecutable(true, false);
            apk.setReadable(true, false);
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static void notifyDone(Context context, UpgradeInfo info, Intent install) {
        if (!info.isShowNotification()) {
            return;
        }
        // FLAG_IMMUTABLE is added from M on; Android 12 and later require the mutability to be
        // stated. The notify id is reused as the request code.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, info.getNotifyId(), install, flags);
        Notification.Builder builder = builder(context, info)
                .setContentTitle("下载完成")
                .setContentText("点击安装" + info.getTitle())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager(context).notify(info.getNotifyId(), builder.build());
    }

    /**
     * progress为-1时不显示进度条
     */
    private static void notify(Context context, UpgradeInfo info, String title, String text, int progress, boolean ongoing) {
        if (!info.isShowNotification()) {
            return;
        }
        Notification.Builder builder = builder(context, info)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(ongoing);
        // Without a progress bar the notification is plain text. Failures also pass ongoing false,
        // so the user can swipe them away.
        if (progress >= 0) {
            builder.setProgress(100, progress, false);
        }
        manager(context).notify(info.getNotifyId(), builder.build());
    }

    private static Notification.Builder builder(Context context, UpgradeInfo info) {
        Notification.Builder builder;
        // From O a notification must name a channel. The channel is created before every
        // notification; creating an existing id again leaves the user's settings for it as they
        // were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = info.getNotificationChannel();
            if (channel == null) {
                channel = new NotificationChannel(DEFAULT_CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW);
            }
            manager(context).createNotificationChannel(channel);
            builder = new Notification.Builder(context, channel.getId());
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(smallIcon(context, info.getIconId()));
    }

    /**
     * 通知图标须是drawable或mipmap，其他资源（或0）换成系统的下载图标
     */
    private static int smallIcon(Context context, int iconId) {
        if (iconId != 0) {
            try {
                // An id that doesn't exist throws NotFoundException. Other resource types, such as
                // a string id, also fall back to the system download icon.
                String type = context.getResources().getResourceTypeName(iconId);
                if ("drawable".equals(type) || "mipmap".equals(type)) {
                    return iconId;
                }
            } catch (Resources.NotFoundException e) {
                LogUtils.w("通知图标不存在：" + iconId);
            }
        }
        return android.R.drawable.stat_sys_download_done;
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
