/*
 * Shows a non-cancelable notice dialog filled from a BanHaoBean.DataBean, with its background,
 * text and padding chosen by screen orientation. The dialog closes itself five seconds after
 * showDia through a delayed Handler message. getIntence caches one instance per Activity in a
 * static field, which the dismiss listener clears.
 */
package com.a602.game602sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.bean.BanHaoBean;
import com.a602.game602sdk.utils.CommonUtils;

public class SphlashDialog {
    private View inflate;
    private Activity activity;
    private Dialog dialog;
    /**
     * The shared instance. The data passed to getIntence is used only when a new instance is
     * built, so a later call with the same Activity keeps the earlier data.
     */
    private static SphlashDialog webViewDialog;
    private LinearLayout baseLayout;
    private BanHaoBean.DataBean data;

    private SphlashDialog(Activity activity, BanHaoBean.DataBean data) {
        this.activity = activity;
        this.data = data;
        initDialog();
    }

    public static SphlashDialog getIntence(Activity activity, BanHaoBean.DataBean data) {
        if (webViewDialog != null && webViewDialog.activity != activity) {
            webViewDialog = null;
        }
        if (webViewDialog == null) {
            synchronized (SphlashDialog.class) {
                if (webViewDialog == null) {
                    webViewDialog = new SphlashDialog(activity, data);

                }
            }
        }
        return webViewDialog;
    }

    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (webViewDialog == SphlashDialog.this) {
                    webViewDialog = null;
                }
            }
        });

        setView();
    }

    private void setData() {

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            SphlashDialog.this.handler.removeCallbacksAndMessages(null);
            closDia();
        }
    };

    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s668wan_web_view_sphlash_layout"), null);
        baseLayout = inflate.findViewById(CommonUtils.getVId(activity, "lin_web_base_layout"));
        TextView tvSplashContent = inflate.findViewById(CommonUtils.getVId(activity, "tv_splash_content"));
        TextView tvSplashCbnrContent = inflate.findViewById(CommonUtils.getVId(activity, "tv_splash_cbnr_content"));
        // Every field goes through String.valueOf so it can be joined into the text whatever its
        // type. A null object becomes the word null.
        String piwen = String.valueOf(data.getPiwen());
        String zhuzuo = String.valueOf(data.getZhuzuo());
        String runzhu = String.valueOf(data.getRunzhu());
        String banhao = String.valueOf(data.getBanhao());
        String chubandanwei = String.valueOf(data.getChubandanwei());
        String gameName = String.valueOf(data.getGameName());
        int heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
        // Portrait is chosen when the pixel height exceeds the width, so a 1080x2340 screen is
        // treated as portrait. A square screen falls into the landscape branch.
        if (heightPixels > widthPixels) {//竖屏
            int bgShp = CommonUtils.getDrawableId(activity, "s668wan_sp_bg");
            baseLayout.setBackgroundResource(bgShp);
            tvSplashContent.setText(CommonUtils.getStringId(activity, "w668_jkyxgg_nr_sp") + "");
            tvSplashCbnrContent.setPadding(0, CommonUtils.dp2px(activity, 80), 0, 0);
            // In portrait each field gets its own line, with 80dp of top padding. In landscape the
            // fields are paired two per line, with 60dp of padding, to fit the shorter height.
            tvSplashCbnrContent.setText("审批文号:" + piwen + "\n游戏著作权人:" + zhuzuo + "\n软著登记号:"
                    + runzhu + "\n游戏出版号:" + banhao + "\n出版单位:" + chubandanwei + "\n游戏名称:" + gameName);
        } else {//横屏
            int bgH = CommonUtils.getDrawableId(activity, "s668wan_hp_bg");
            baseLayout.setBackgroundResource(bgH);
            tvSplashContent.setText(CommonUtils.getStringId(activity, "w668_jkyxgg_nr_hp") + "");
            tvSplashCbnrContent.setPadding(0, CommonUtils.dp2px(activity, 60), 0, 0);
            tvSplashCbnrContent.setText("审批文号:" + piwen + "  游戏著作权人:" + zhuzuo + "\n软著登记号:"
                    + runzhu + "  游戏出版号:" + banhao + "\n出版单位:"
                    + chubandanwei + "\n游戏名称:" + gameName);
        }


        dialog.setContentView(inflate);
        setData();

    }


    public void closDia() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDia() {
        // Shows the dialog without an isShowing check. The handler queue is then cleared, so a
        // repeated call restarts the five-second countdown instead of adding a second one.
        if (dialog != null) {
            dialog.show();
        }
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 5000L);
    }
}
