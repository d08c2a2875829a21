/*
 * Self-check dialog built entirely in code. At construction it builds a text report with the
 * package name, the version name, and whether each of two SDK config keys and two channel config
 * keys has a value. The report sits between a title and a close button. Because the report is
 * built once, config changes made after construction do not appear. Show and dismiss events go to
 * an optional Listener that may be set after construction.
 */
package com.synono.sdk.openapi.union;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synono.sdk.openapi.base.open.helper.SDKChannelConfigHelper;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.base.open.utils.ConvertUtils;

/**
 * OpenAPI自检弹窗：列出SDK配置与渠道配置各项是否已填写；显示与关闭时通知Listener
 */
public class ApiCheckDialog extends Dialog {

    public interface Listener {
        void onDismiss();

        void onShow();
    }

    /**
     * Read from SDKConfigHelper; the channel keys below are read from SDKChannelConfigHelper.
     */
    private static final String[] SDK_KEYS = {"pid", "channel"};
    private static final String[] CHANNEL_KEYS = {"platform_type", "pay_type"};

    private Listener listener;

    public ApiCheckDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = ConvertUtils.dp2px(activity, 16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);

        TextView titleTv = new TextView(activity);
        titleTv.setText("API检测");
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(18);
        layout.addView(titleTv);

        TextView resultTv = new TextView(activity);
        resultTv.setTextColor(Color.DKGRAY);
        resultTv.setText(buildReport(activity));
        layout.addView(resultTv);

        Button closeBtn = new Button(activity);
        closeBtn.setText("关闭");
        closeBtn.setOnClickListener(v -> dismiss());
        layout.addView(closeBtn);
        setContentView(layout);

        // The listener is read when the event fires, so calling setListener before show still
        // takes effect.
        setOnShowListener(dialog -> {
            if (listener != null) {
                listener.onShow();
            }
        });
        // Also fires for the back key and outside taps, since the dialog keeps the default
        // cancelable setting and a cancel leads to dismissal.
        setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private static String buildReport(Activity activity) {
        StringBuilder sb = new StringBuilder();
        sb.append("包名：").append(activity.getPackageName()).append('\n');
        // A version that cannot be read prints as empty, since getVersionName returns an empty
        // string on failure.
        sb.append("版本：").append(AppUtils.getVersionName(activity)).append('\n');
        for (String key : SDK_KEYS) {
            appendLine(sb, key, SDKConfigHelper.getInstance().getSDKConfigValue(key));
        }
        for (String key : CHANNEL_KEYS) {
            appendLine(sb, key, SDKChannelConfigHelper.getInstance().getSDKChannelConfigValue(key));
        }
        // trim removes the final newline left by the last line.
        return sb.toString().trim();
    }

    private static void appendLine(StringBuilder sb, String key, String value) {
        // Example: pid set to 123 gives "✓ pid：123", while an empty pay_type gives "✗
        // pay_type：未配置".
        sb.append(TextUtils.isEmpty(value) ? "✗ " : "✓ ").append(key).append('：')
                .append(TextUtils.isEmpty(value) ? "未配置" : value).append('\n');
    }
}
