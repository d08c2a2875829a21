/*
 * Shows a non-cancelable customer-service dialog and keeps one instance in a static field, tied to
 * the activity it was built for. Building an instance inflates the layout, starts
 * HttpUtils.postCusSer with the handler, and wires the click listeners. The handler later fills
 * the WeChat, phone and time views from the key/value list it receives. Tapping the phone row
 * requests CALL_PHONE through XXPermissions and, once granted, opens the dialer with the number
 * currently shown. Dismissing clears the static instance and drops pending handler messages, so
 * the next getIntence call builds a fresh dialog and request.
 */
package com.a602.game602sdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.bean.CusServerBean;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.MyOnPermissionCallback;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CricleImageView;
import com.a602.game602sdk.xpermission.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public class CusServersViewDialog {
    private final String title;
    private LinearLayout baseLayout;
    private Activity activity;
    private Dialog dialog;
    private View inflate, ivPublicBack;
    private TextView tvTime, tvNum;
    private View linCusFwCallPhone;
    private TextView btnFocusUs;
    private CricleImageView ivCus;
    /**
     * Last WeChat value received; it stays null until the handler sees a wechat key, and the
     * follow button does nothing while it is null or empty.
     */
    private String wechat;

    /**
     * Shared instance; getIntence replaces it when a different activity asks, and the dismiss
     * listener clears it.
     */
    private static CusServersViewDialog cusServersViewDialog;

    /**
     * Field initializers such as handler and onPermissionCallback run before this body, so they
     * are already set when initDialog reaches setData and initListener.
     */
    private CusServersViewDialog(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        initDialog();
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast requires msg.obj to be a list of CusServerBean.DataBean; handleMessage does
            // not check msg.what, so every message is read this way.
            List<CusServerBean.DataBean> list = (ArrayList<CusServerBean.DataBean>) msg.obj;
            Log.e("string", "list =" + list);

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    CusServerBean.DataBean dataBean = list.get(i);
                    // If getKey or getValue returns null, String.valueOf turns it into the text
                    // "null", so a null WeChat value is shown on the button rather than treated as
                    // empty.
                    String key = String.valueOf(dataBean.getKey());
                    String s = String.valueOf(dataBean.getValue());
                    if (TextUtils.equals("wechat", key)) {
                        wechat = s;

                        // A non-empty value goes into the label; an empty value relabels the
                        // button to point at the phone number below and disables it.
                        btnFocusUs.setText("微信关注" + wechat);
                        if (TextUtils.isEmpty(wechat)) {
                            btnFocusUs.setText("客服电话 ↓");
                            btnFocusUs.setEnabled(false);
                        }

                    } else if (TextUtils.equals("phone", key.trim())) {
                        tvNum.setText(s.trim());
                    } else if (TextUtils.equals("time", key)) {
                        tvTime.setText("   (" + s + ")");
                    }
                }
            }


        }
    };


    /**
     * A call from a different activity drops the reference to the old instance without dismissing
     * it. While the same activity's instance lives, a later title is ignored: getIntence(a, "x")
     * then getIntence(a, "y") returns the same dialog titled "x".
     */
    public static CusServersViewDialog getIntence(Activity activity, String title) {
        if (cusServersViewDialog != null && cusServersViewDialog.activity != activity) {
            cusServersViewDialog = null;
        }
        if (cusServersViewDialog == null) {
            synchronized (CusServersViewDialog.class) {
                if (cusServersViewDialog == null) {
                    cusServersViewDialog = new CusServersViewDialog(activity, title);
                }
            }
        }
        return cusServersViewDialog;
    }


    private void initDialog() {
        // Outside touches and the back key cannot dismiss it; within this class only the back
        // icon's click does.
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The static reference is cleared only if it still points here, so a replacement
                // built for another activity is kept. Removing queued messages stops a late
                // response from updating this dismissed dialog's views.
                if (cusServersViewDialog == CusServersViewDialog.this) {
                    cusServersViewDialog = null;
                }
                handler.removeCallbacksAndMessages(null);
            }
        });
        setView();
    }


    private void initListener() {
        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });

        linCusFwCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击拨打电话
                XXPermissions.with(activity)
                        .permission(Manifest.permission.CALL_PHONE)
                        .request(onPermissionCallback);
            }
        });


        btnFocusUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early until a non-empty wechat value has arrived; in the empty case the
                // handler also disables the button.
                if (wechat == null || TextUtils.isEmpty(wechat)) return;
                // com.tencent.mm is the WeChat package; whether or not copytText succeeds, the
                // same toast is shown and WeChat is opened.
                if (CommonUtils.isAppInstalled(activity, "com.tencent.mm")) {
                    //如果安装埋入复制
                    if (CommonUtils.copytText(activity, wechat)) {
                        ToastUtils.showText("请搜索公众号「" + wechat + "」");
                        CommonUtils.toWeChatScan(activity);
                    } else {
                        ToastUtils.showText("请搜索公众号「" + wechat + "」");
                        CommonUtils.toWeChatScan(activity);

                    }
                } else {
                    ToastUtils.showText(CommonUtils.getStringId(activity, "w668_wjcdwx"));
                }


            }
        });

    }

    /**
     * Only onOkCallback dials; the other two callbacks show the same toast, and
     * startPermissionActivity also calls XXPermissions.startPermissionActivity on the activity.
     */
    private MyOnPermissionCallback onPermissionCallback = new MyOnPermissionCallback() {
        @Override
        protected void onNoCallback() {
            ToastUtils.showText("只有授予权限才能拨打电话哦");
        }

        @Override
        protected void startPermissionActivity() {
            ToastUtils.showText("只有授予权限才能拨打电话哦");
            XXPermissions.startPermissionActivity(activity);
        }

        @Override
        protected void onOkCallback() {
            //点击拨打电话
            callPhone();
        }
    };

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     * The number is read from tvNum, so before the handler sets it the dialer gets whatever text
     * the layout gave that view.
     */
    private void callPhone() {
        String s = tvNum.getText().toString().trim();
        Intent activityIntent = new Intent(
                "android.intent.action.DIAL", Uri.parse("tel:" + s));
        activity.startActivity(activityIntent);
    }

    private void setData() {
        HttpUtils.postCusSer(activity, handler);
    }

    private void setView() {
        // Views are looked up by resource name through CommonUtils; the handler and listeners
        // depend on these fields being set before setData and initListener run at the end.
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s668wan_activity_cus_services"), null);
        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "activity_cus_services"));
        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);
        ivPublicBack = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));
        ivPublicBack.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(title)) {
            ((TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"))).setText(title);
        }

        tvNum = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "cs_tele"));
        tvTime = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_service_time"));
        linCusFwCallPhone = inflate.findViewById(CommonUtils.getVId(activity, "lin_cus_fw_call_phone"));
        ViewSizeUtils.setSizeL(activity, linCusFwCallPhone, 315, 18, 93, 0, 92, 26);
        btnFocusUs = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "btn_focus_us"));
        ViewSizeUtils.setSizeL(activity, btnFocusUs, 190, 38, 0, 0, 0, 24);
        ivCus = (CricleImageView) inflate.findViewById(CommonUtils.getVId(activity, "iv_cus_pic"));
        ViewSizeUtils.setSizeL(activity, ivCus, 120, 120, 0, 0, 0, 24);


        // setData runs only after every view is found, because the handler writes into tvNum,
        // tvTime and btnFocusUs when the response arrives.
        dialog.setContentView(inflate);
        setData();
        initListener();
    }

    public void showDia() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
