/*
 * Shows the customer-service chat page full-screen and serves as the view that the shared
 * presenter drives. onCreate binds the layout's views by resource name and wires the close and
 * phone taps. It then has the presenter load data, which comes back through setPhoneNum,
 * setServerTime, the progress setters and the WebView. The file chooser's answer returns through
 * onActivityResult to the presenter's pending callback.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a602.game602sdk.interf.IVServersChartActivity;
import com.a602.game602sdk.present.PServersChartActivity;
import com.a602.game602sdk.utils.CommonUtils;

/**
 * The customer-service chat screen the float menu opens. serversChartActivity is the one on screen
 * (null when none), so the JS bridge can close it. The presenter fetches the contact info and the
 * chat URL, then loads the chat page; the page's file chooser result (request 102) comes back here.
 */
public class ServersChartActivity extends Activity implements IVServersChartActivity {

    public static ServersChartActivity serversChartActivity;
    private PServersChartActivity pServersChartActivity;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView tvPhone;
    private TextView tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serversChartActivity = this;
        // Layout and ids are looked up by name through CommonUtils, so these strings must match
        // resource names in the host package.
        setContentView(CommonUtils.getLyoutId(this, "s668wan_activity_servers_chart"));
        webView = (WebView) findViewById(CommonUtils.getVId(this, "web_servers_chart"));
        progressBar = (ProgressBar) findViewById(CommonUtils.getVId(this, "pb_servers_chart"));
        tvPhone = (TextView) findViewById(CommonUtils.getVId(this, "tv_servers_chart_phone"));
        tvTime = (TextView) findViewById(CommonUtils.getVId(this, "tv_servers_chart_time"));
        findViewById(CommonUtils.getVId(this, "iv_servers_chart_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the text after the last colon of the shown line. An empty result, such as
                // a line ending in a colon, places no call.
                String num = phoneOf(tvPhone.getText().toString());
                if (!TextUtils.isEmpty(num)) {
                    pServersChartActivity.callPhoneP(num);
                }
            }
        });
        // The presenter is created only after every view field is bound, so any setter it calls
        // back into finds its view ready.
        pServersChartActivity = new PServersChartActivity(this);
        pServersChartActivity.initData();
    }

    /** The number in a phone line such as "拨打客服电话：400-000" (the text after the colon). */
    static String phoneOf(String line) {
        // Both the full-width '：' and the ASCII ':' are checked, and the later one wins. For "Tel:
        // 400-000", i is 3 and substring(4).trim() gives "400-000". With no colon, both are -1, so
        // i + 1 is 0 and the whole line comes back trimmed.
        int i = Math.max(line.lastIndexOf('：'), line.lastIndexOf(':'));
        return line.substring(i + 1).trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser request 102 is handled. The WebView expects one answer per chooser, so
        // a cancel also sends a value, null, rather than nothing.
        if (requestCode == 102) {
            ValueCallback<Uri[]> callback = pServersChartActivity.getFilePathCallback();
            if (callback != null) {
                // A pick arrives as a single Uri in data.getData(); RESULT_CANCELED or a missing
                // Uri counts as no file.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    callback.onReceiveValue(new Uri[]{data.getData()});
                } else {
                    callback.onReceiveValue(null);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether or not this is still the registered instance.
        pServersChartActivity.destory();
        // A newer instance may already have replaced the static reference. Clearing it only when
        // it still points here keeps that newer screen reachable.
        if (serversChartActivity == this) {
            serversChartActivity = null;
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
        // ProgressBar clamps the value to 0..max, so out-of-range numbers show as empty or full.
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
        // The presenter's Activity is the screen itself here, whereas the dialog returns its host.
        return this;
    }
}
