/*
 * Shows the same chat layout inside a Dialog over a host activity and serves as the presenter's
 * view in place of ServersChartActivity. getIntence keeps one cached instance and rebuilds it when
 * a different activity asks, so the returned dialog always belongs to the caller. showDia starts
 * the presenter's data load only when it actually opens the dialog, and closDia calls destory only
 * when it actually closes one, so repeated calls do nothing.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a602.game602sdk.interf.IVServersChartActivity;
import com.a602.game602sdk.present.PServersChartActivity;
import com.a602.game602sdk.utils.CommonUtils;

/**
 * The customer-service chat over the game screen, one per host activity. Its file chooser starts
 * from the host activity, so Game602Sdk hands the result (request 102) to this dialog's presenter.
 */
public class ServersChartDialog implements IVServersChartActivity {

    /**
     * Reused only while the same activity object is passed in.
     */
    private static ServersChartDialog serversChartDialog;
    private final Activity activity;
    /**
     * One presenter is kept for the dialog's whole life, so each open reruns initData on the same
     * object.
     */
    public PServersChartActivity pServersChartActivity;
    private Dialog dialog;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView tvPhone;
    private TextView tvTime;

    private ServersChartDialog(Activity activity) {
        this.activity = activity;
        pServersChartActivity = new PServersChartActivity(this);
        initDialog();
    }

    public static ServersChartDialog getIntence(Activity activity) {
        // Activities are compared by identity, so a recreated activity, for example after
        // rotation, gets a fresh dialog tied to its own window.
        if (serversChartDialog == null || serversChartDialog.activity != activity) {
            serversChartDialog = new ServersChartDialog(activity);
        }
        return serversChartDialog;
    }

    private void initDialog() {
        // Uses the activity's chat layout, so the same view ids resolve here.
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        View inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s668wan_activity_servers_chart"), null);
        webView = (WebView) inflate.findViewById(CommonUtils.getVId(activity, "web_servers_chart"));
        progressBar = (ProgressBar) inflate.findViewById(CommonUtils.getVId(activity, "pb_servers_chart"));
        tvPhone = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_servers_chart_phone"));
        tvTime = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_servers_chart_time"));
        inflate.findViewById(CommonUtils.getVId(activity, "iv_servers_chart_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closDia();
            }
        });
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the activity's parser. For the non-null string that toString returns, the
                // length check is the same empty test as TextUtils.isEmpty.
                String num = ServersChartActivity.phoneOf(tvPhone.getText().toString());
                if (num.length() > 0) {
                    pServersChartActivity.callPhoneP(num);
                }
            }
        });
        dialog.setContentView(inflate);
    }

    public void showDia() {
        // The isShowing guard stops a second call from loading the data twice.
        if (!dialog.isShowing()) {
            dialog.show();
            pServersChartActivity.initData();
        }
    }

    public void closDia() {
        // destory runs only after a real dismiss, which pairs it with the one initData call per
        // show.
        if (dialog.isShowing()) {
            dialog.dismiss();
            pServersChartActivity.destory();
        }
    }

    @Override
    public void setProgressShow() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProgressHide() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setProgressInt(int value) {
        progressBar.setProgress(value);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void setPhoneNum(String num) {
        tvPhone.setText(num);
    }

    @Override
    public void setServerTime(String time) {
        tvTime.setText(time);
    }

    @Override
    public Activity getActivity() {
        // Returns the host, so anything the presenter starts from it, such as the file chooser,
        // reports its result back to that host.
        return activity;
    }
}
