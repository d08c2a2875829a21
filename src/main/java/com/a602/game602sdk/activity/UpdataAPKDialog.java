/*
 * Presents an update notice rendered from HTML and lets the user either copy the download URL or
 * download and install the APK in place. The update button first requests storage permissions.
 * Once they are granted, Android 8.0 and later also need the install-unknown-apps permission
 * before downApk runs; if it is missing, that settings screen is opened instead. downApk fetches
 * the file through NetServer.downFile to a fixed path, updates the progress views on the UI thread
 * and calls installApk when progress reaches 100 percent. One instance per Activity is cached
 * statically and cleared on dismiss.
 */
package com.a602.game602sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a602.game602sdk.interf.HttpDownLoadCallBackListener;
import com.a602.game602sdk.servers.NetServer;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.MyOnPermissionCallback;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.xpermission.XXPermissions;

import java.io.File;

public class UpdataAPKDialog {
    private View inflate;
    private Activity activity;
    private Dialog dialog;
    private static UpdataAPKDialog updataAPKDialog;
    private LinearLayout baseLayout;
    private TextView tvContent;
    private Button btnUpdataApk;
    private ProgressBar progressBar;
    /**
     * Both values are fixed at construction. A cached instance ignores new values passed to
     * getIntence for the same Activity.
     */
    private final String upUrl;
    private final String upContent;
    private Button btnCopyUrl;
    private TextView tvUpdataPro;
    private LinearLayout linUpdataShow;

    private UpdataAPKDialog(Activity activity, String upUrl, String upContent) {
        this.activity = activity;
        this.upUrl = upUrl;
        this.upContent = upContent;
        initDialog();
    }


    //下载的安装包保存路径
    String rootDataPathThree = Environment.getExternalStorageDirectory().getPath() + "/DCIM/aaa.apk";
    /**
     * Handles the three outcomes of the storage permission request: refused, granted, or
     * permanently refused. The last one sends the user to the app's permission screen.
     */
    private MyOnPermissionCallback onPermissionCallback = new MyOnPermissionCallback() {
        @Override
        protected void onNoCallback() {
            ToastUtils.showText("请先授予相应的权限");//禁止对话框回调

        }

        @Override
        protected void onOkCallback() {
            //已经授予读---写权限
            //Android 8.0及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This check runs only after storage access is granted. If installs are not
                // allowed, the toast asks the user to tap download again after enabling the
                // setting.
                boolean b = activity.getPackageManager().canRequestPackageInstalls();//获取安装未知来源的权限
                if (b) {
                    downApk();

                } else {//未知应用安装权限 未开启，引导用户开启
                    ToastUtils.showText("请先授予相应的权限后,重新点击下载安装包");
                    toInstallPermissionSettingIntent();
                }
            } else {//Android 8.0以下
                downApk();

            }

        }

        //已禁止-二次打开app提示
        @Override
        protected void startPermissionActivity() {
            ToastUtils.showText("请先授予相应的权限");
            XXPermissions.startPermissionActivity(activity);

        }
    };

    private void checkPermissions() {
        XXPermissions.with(activity)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(onPermissionCallback);
    }

    /**
     * 跳转开启安装应用权限设置页面
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void toInstallPermissionSettingIntent() {
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        // Opens the unknown-sources settings entry for this package, identified by the package:
        // Uri.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        activity.startActivityForResult(intent, 0);

    }

    private void downApk() {

        // Shows the progress row at 0% and disables the button, so a second download cannot start
        // while one is running.
        linUpdataShow.setVisibility(View.VISIBLE);
        btnUpdataApk.setText("下载中,请稍后...");
        btnUpdataApk.setEnabled(false);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        tvUpdataPro.setText("0%");
        final File apkFile = new File(rootDataPathThree);
        // Deletes any earlier file at the fixed path, so the download starts from an empty file.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        NetServer.downFile(upUrl, rootDataPathThree, new HttpDownLoadCallBackListener() {
            @Override
            public void onSucsess(final int total, final int currentLength) {
                // View updates from the download callbacks are posted with runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The percentage is computed in double arithmetic. For example, 512 of
                        // 2048 bytes gives 25.0. A total of 0 or less keeps the value at 0.
                        // Install starts only at exactly 100.0, which happens when currentLength
                        // equals total.
                        float v = total > 0 ? (float) (currentLength * 100.0 / total) : 0;

                        progressBar.setProgress((int) v);
                        tvUpdataPro.setText((int) v + "%");
                        if (v == 100.0) {//下载成功  并开启安装
                            btnUpdataApk.setText("重新下载");
                            btnUpdataApk.setEnabled(true);
                            installApk();
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorCode, final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        btnUpdataApk.setText("重新下载");
                        btnUpdataApk.setEnabled(true);
                        // Shows the raw error code and message from NetServer and re-enables the
                        // button for a retry.
                        ToastUtils.showText("errorCode=" + errorCode + "---msg" + msg);
                    }
                });
            }

            @Override
            public void onLockOpen() {
            }
        });
    }

    /**
     * Returns the cached dialog only for the same Activity. Otherwise it builds a new one under
     * the class lock, dropping the old reference without dismissing it.
     */
    public static UpdataAPKDialog getIntence(Activity activity, String upUrl, String upContent) {
        if (updataAPKDialog != null && updataAPKDialog.activity != activity) {
            updataAPKDialog = null;
        }
        if (updataAPKDialog == null) {
            synchronized (UpdataAPKDialog.class) {
                if (updataAPKDialog == null) {
                    updataAPKDialog = new UpdataAPKDialog(activity, upUrl, upContent);

                }
            }
        }
        return updataAPKDialog;
    }

    private void initData() {
        Spanned fromHtml = null;
        int i = Build.VERSION.SDK_INT;
        // API 24 and later use the flags overload of Html.fromHtml, where 0 is legacy mode. Older
        // versions only have the one-argument form.
        if (i >= 24) {
            fromHtml = Html.fromHtml(upContent, 0);
        } else {
            fromHtml = Html.fromHtml(upContent);
        }
        tvContent.setText(fromHtml);
        btnUpdataApk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测权限 申请权限
                checkPermissions();
            }
        });
        btnCopyUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag = CommonUtils.copytText(activity, upUrl);
                // The toast appears only when copytText reports success.
                if (flag) {
                    ToastUtils.showText("链接复制成功,可在浏览器中下载安装包");
                }

            }
        });

    }

    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (updataAPKDialog == UpdataAPKDialog.this) {
                    updataAPKDialog = null;
                }
            }
        });

        setView();
    }


    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s668wan_updata_apk_layout"), null);
        baseLayout = inflate.findViewById(CommonUtils.getVId(activity, "lin_updata_base_layout"));
        linUpdataShow = inflate.findViewById(CommonUtils.getVId(activity, "lin_updata_show"));
        ViewSizeUtils.setSizeR(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        tvUpdataPro = inflate.findViewById(CommonUtils.getVId(activity, "tv_updata_pro"));
        tvContent = inflate.findViewById(CommonUtils.getVId(activity, "tv_updata_content"));
        progressBar = inflate.findViewById(CommonUtils.getVId(activity, "pro_updata_progressBar"));
        btnUpdataApk = inflate.findViewById(CommonUtils.getVId(activity, "btn_updata_apk"));
        btnCopyUrl = inflate.findViewById(CommonUtils.getVId(activity, "btn_copy_updata_url"));
        // Runs after all the views are found, because it sets text and listeners on them.
        initData();
        dialog.setContentView(inflate);

    }

    private void installApk() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From API 24 a file Uri cannot be handed to another app. So a content Uri from
        // FileProvider, using the package's .fileprovider authority, is used, and read access is
        // granted to the installer.
        if (Build.VERSION.SDK_INT >= 24) {
            String authority = activity.getPackageName() + ".fileprovider";

            uri = FileProvider.getUriForFile(activity, authority, new File(rootDataPathThree));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 添加这一句表示对目标应用临时授权该Uri所代表的文件

        } else {
            uri = Uri.fromFile(new File(rootDataPathThree));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");//数据类型
        activity.startActivity(intent);

    }

    public void closDia() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the dialog without an isShowing check. Because back and outside touches are disabled,
     * it closes only through closDia.
     */
    public void showDia() {
        if (dialog != null) {
            dialog.show();
        }

    }
}
