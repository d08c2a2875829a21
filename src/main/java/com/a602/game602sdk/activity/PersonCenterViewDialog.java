/*
 * Shows an account dialog over a host Activity that lists the user name, password state, bound
 * phone and real-name verification, and opens a follow-up dialog from each row. The constructor
 * builds the Dialog, and setView inflates and sizes the layout, finds the row views and registers
 * a receiver for a refresh action. It then calls setData, which posts the login token to a
 * user-info request whose reply reaches the handler as a DataBean that fills the rows. One static
 * instance is kept per Activity and is cleared when its dialog is dismissed, and each refresh
 * broadcast re-runs setData.
 */
package com.a602.game602sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GetUserInforBean;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.PlaySesionActionUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

import java.util.HashMap;

/**
 * Callers obtain it only through getIntence, because the constructor is private.
 */
public class PersonCenterViewDialog {

    private LinearLayout baseLayout;
    private Dialog dialog;
    private View ivPublicBack;
    private View inflate;
    private Activity activity;
    /**
     * Shared instance: getIntence replaces it when a different Activity is passed, and onDismiss
     * clears it.
     */
    private static PersonCenterViewDialog personCenterViewDialog;
    private final String title;
    private TextView tvName;
    private TextView tvBdPhone;
    private TextView tvPassword;
    private TextView tvReaName;
    private MyBrocastReceiver myBrocastReceiver;
    private ImageView ivBdsjh;
    private ImageView ivSmrz;
    private LinearLayout linSetPhone;
    private LinearLayout linSetSmrz;
    private LinearLayout linSwichLogin;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GetUserInforBean.DataBean dataBean = (GetUserInforBean.DataBean)msg.obj;
            String is_set_password = String.valueOf(dataBean.getIs_set_password());
            String user_name = String.valueOf(dataBean.getUser_name());
            String mobile = dataBean.getMobile() == null ? "" : String.valueOf(dataBean.getMobile());
            String status = String.valueOf(dataBean.getStatus());
            String idcard = dataBean.getIdcard() == null ? "" : String.valueOf(dataBean.getIdcard());
            String truename = String.valueOf(dataBean.getTruename());
            String fcm = String.valueOf(dataBean.getFcm());
            Log.e("toString","toString"+dataBean.toString());


            // String.valueOf turns a null field into the text "null", so the emptiness checks
            // below are false for nulls and "null" would be displayed. A null mobile or idcard
            // is read as empty instead.
            if (!TextUtils.equals(is_set_password,"1")){
                tvPassword.setText(CommonUtils.getStringId(activity, "w668_wsz"));
                tvPassword.setTextColor(Color.RED);
            }else{
                tvPassword.setText(CommonUtils.getStringId(activity, "w668_xg"));
                tvPassword.setTextColor(Color.parseColor("#B8B8B8"));
            }
            // phoneNum keeps the full number for the unbind dialog, while the label masks it. For
            // 13812345678, substring(0,3) gives 138 and substring(7) gives 5678, so the label
            // shows 138****5678. Numbers shorter than 11 characters are shown unmasked, and longer
            // ones keep every character from index 7 onward.
            if (!TextUtils.isEmpty(mobile)){
                phoneNum = mobile;
                tvBdPhone.setText(mobile+"   "+"解绑");
                if (mobile.length()>=11){
                    String mobileHead = mobile.substring(0,3);
                    String mobileTail = mobile.substring(7);
                    tvBdPhone.setText(mobileHead+"****"+mobileTail+"   "+"解绑");
                }
            }
            if (!TextUtils.isEmpty(user_name)){
                tvName.setText(user_name);
            }
            // A non-empty idcard hides the arrow and disables the row. Status 0 shows the name and
            // id, and status 1 adds the pending label. Status 2 shows the failure text and enables
            // the row again. Any other status leaves the label text as it was, but the row stays
            // disabled.
            if (!TextUtils.isEmpty(idcard)){
                ivSmrz.setVisibility(View.GONE);
                linSetSmrz.setEnabled(false);
                if (TextUtils.equals("0",status)){
                    if (!TextUtils.isEmpty(truename)){
                        tvReaName.setText(truename+"  "+idcard);
                    }else{
                        tvReaName.setText(idcard);
                    }
                }else if(TextUtils.equals("1",status)){
                    if (!TextUtils.isEmpty(truename)){
                        tvReaName.setText("认证中"+"   "+truename+"  "+idcard);
                    }else{
                        tvReaName.setText("认证中"+"   "+idcard);
                    }
                }else if(TextUtils.equals("2",status)){
                    if (!TextUtils.isEmpty(truename)){
                        tvReaName.setText("认证失败,请重新认证");
                    }else{
                        tvReaName.setText("认证失败,请重新认证");
                    }
                    ivSmrz.setVisibility(View.VISIBLE);
                    linSetSmrz.setEnabled(true);
                    //开始防沉迷
                    if (TextUtils.equals("1",fcm) ){
                        PlaySesionActionUtils.getInstance().startPlay(activity);
                    }
                }
            }
        }
    };
    /**
     * Starts empty and is set only by the handler, once a non-empty mobile arrives.
     */
    private String phoneNum = "";

    private PersonCenterViewDialog(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        initDialog();
    }

    /**
     * The title is used only when a new instance is built. A later call for the same Activity
     * returns the existing dialog and ignores the title passed in. An instance tied to another
     * Activity is dropped from the static field but is not closed here.
     */
    public static PersonCenterViewDialog getIntence(Activity activity, String title) {
        if (personCenterViewDialog != null && personCenterViewDialog.activity != activity) {
            personCenterViewDialog = null;
        }
        if (personCenterViewDialog == null) {
            synchronized (PersonCenterViewDialog.class) {
                if (personCenterViewDialog == null) {
                    personCenterViewDialog = new PersonCenterViewDialog(activity, title);
                }
            }
        }
        return personCenterViewDialog;
    }

    private void initDialog() {
        // The style resource is looked up by name at runtime rather than through a generated R
        // constant.
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside touches cannot close the dialog, so it closes only through closDia or
        // some other direct dismiss.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The static field is cleared only when it still points to this instance, so a
                // newer instance made for another Activity survives. Removing the handler's queued
                // messages stops replies already waiting from updating the views of a dismissed
                // dialog.
                if (personCenterViewDialog == PersonCenterViewDialog.this) {
                    personCenterViewDialog = null;
                }
                handler.removeCallbacksAndMessages(null);
            }
        });
        setView();
    }

    private void initListener() {
        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closDia();
            }
        });
        inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen title depends on the text the handler wrote. Until a reply arrives,
                // tvPassword holds its layout text, which picks the modify title unless it matches
                // the not-set string.
                String buttonTitle = TextUtils.equals(CommonUtils.getStringId(activity, "w668_wsz"), tvPassword.getText().toString().trim()) ? CommonUtils.getStringId(activity, "w668_szmm") : CommonUtils.getStringId(activity, "w668_xgmm");
                SetPasswprdViewDialog.getIntence(activity, buttonTitle).showDia();
            }
        });
        inflate.findViewById(CommonUtils.getVId(activity, "lin_order_list")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String login_token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
                String gameid = ToolsBeanUtils.getIntence().getStatistic().getGameid();
                // The URL takes the form OPEN_ORDER_LIST?login_token=…&game_id=…, using the token
                // and game id read when the row is clicked.
                String url = UrlUtils.OPEN_ORDER_LIST +"?"+ "login_token=" +login_token +"&game_id=" +gameid ;
                WebViewDialog.getIntence(activity, CommonUtils.getStringId(activity, "dd"), url).showDia();
            }
        });
        linSwichLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close broadcast goes out first, then this dialog closes and unregisters its
                // receiver, and only then does the login switch start.
                activity.sendBroadcast(new Intent("com.close"));
                closDia();
                Game602Sdk.getIntence().SwichLogin();

            }
        });
        linSetPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The placeholder text from setData contains "可解绑". It is replaced only once a
                // mobile number arrives: with a number loaded into phoneNum the unbind dialog
                // opens, otherwise the bind dialog.
                if (!("" +tvBdPhone.getText()).contains("可解绑")){
                    SetPhoneNumDialog.getIntence(activity,"解绑手机号",phoneNum).showDia();
                } else {
                    SetPhoneNumDialog.getIntence(activity,"","").showDia();
                }
            }
        });
        linSetSmrz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetRealNameDialog.getIntence(activity).showDia();
            }
        });
    }

    /**
     * The placeholder is reset before each request, so the phone-row click opens the bind dialog
     * until a reply with a mobile number replaces it.
     */
    private void setData(){
        tvBdPhone.setText("用于找回密码  可解绑");
        String login_token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("login_token",login_token);
        HttpUtils.postUserInfor(activity,map,handler);

    }

    private void setView() {
        // The layout and every view id below are resolved by name through CommonUtils.
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s668wan_activity_mine"), null);
        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_activity_person_center"));
        ViewSizeUtils.setSizeL(activity, baseLayout, 360.0, 310.0, 0.0, 0.0, 0.0, 0.0);
        myBrocastReceiver = new MyBrocastReceiver();
        // The receiver is registered once per instance, here, and is unregistered only in closDia.
        activity.registerReceiver(myBrocastReceiver,new IntentFilter("com.mine_refrash"));

        ivPublicBack = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));

        ((TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"))).setText(title);
        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);
        View usernameRow = inflate.findViewById(CommonUtils.getVId(activity, "text_username_val_btn"));
        ViewSizeUtils.setSizeL(activity, usernameRow, 360.0, 48.0, 0.0, 1.0, 0.0, 0.0, 24.0, 0.0, 23.0, 0.0);
        View passwordRow = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password"));
        ViewSizeUtils.setSizeL(activity, passwordRow, 360.0, 48.0, 0.0, 0.0, 0.0, 0.0, 24.0, 0.0, 24.0, 0.0);
        View phoneRow = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_phone_number"));
        ViewSizeUtils.setSizeL(activity, phoneRow, 360.0, 48.0, 0.0, 0.0, 0.0, 0.0, 24.0, 0.0, 24.0, 0.0);
        View realNameRow = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_smrz"));
        ViewSizeUtils.setSizeL(activity, realNameRow, 360.0, 48.0, 0.0, 0.0, 0.0, 0.0, 24.0, 0.0, 24.0, 0.0);
        View switchLoginRow = inflate.findViewById(CommonUtils.getVId(activity, "lin_switch_login"));
        ViewSizeUtils.setSizeL(activity, switchLoginRow, 360.0, 48.0, 0.0, 9.0, 0.0, 0.0, 24.0, 0.0, 24.0, 0.0);

        View divider1 = inflate.findViewById(CommonUtils.getVId(activity, "v_lin01"));
        ViewSizeUtils.setSizeL(activity, divider1, 16.0, 1.0, 0.0, 0.0, 0.0, 0.0);
        View divider2 = inflate.findViewById(CommonUtils.getVId(activity, "v_lin02"));
        ViewSizeUtils.setSizeL(activity, divider2, 16.0, 1.0, 0.0, 0.0, 0.0, 0.0);
        View divider3 = inflate.findViewById(CommonUtils.getVId(activity, "v_lin03"));
        ViewSizeUtils.setSizeL(activity, divider3, 16.0, 1.0, 0.0, 0.0, 0.0, 0.0);

        tvName = ((TextView) inflate.findViewById(CommonUtils.getVId(activity, "text_username_num")));
        tvBdPhone = ((TextView) inflate.findViewById(CommonUtils.getVId(activity, "text_phone_bd")));
        tvPassword = ((TextView) inflate.findViewById(CommonUtils.getVId(activity, "text_password_val")));
        tvReaName = ((TextView) inflate.findViewById(CommonUtils.getVId(activity, "text_user_real_name_result")));
        ivBdsjh = ((ImageView) inflate.findViewById(CommonUtils.getVId(activity, "iv_bdsjh")));
        ivSmrz = ((ImageView) inflate.findViewById(CommonUtils.getVId(activity, "iv_smrz")));
        linSetPhone = ((LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_set_phone_number")));
        linSetSmrz = ((LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_set_smrz")));
        linSwichLogin = ((LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_switch_login")));

        // The switch-login row is shown only when the SDK reports that switching is enabled.
        if (Game602Sdk.getIntence().isShowSwich()) {
            linSwichLogin.setVisibility(View.VISIBLE);
        }else{
            linSwichLogin.setVisibility(View.GONE);
        }

        // All TextViews are assigned above, before setData starts the request, so a reply can
        // always reach fields that already exist. Listeners are attached after the request is
        // sent.
        dialog.setContentView(inflate);
        setData();
        initListener();
    }

    /**
     * The receiver is unregistered and the dialog dismissed only while the dialog is showing.
     * dismiss then runs the onDismiss listener, which clears the static instance and the handler
     * queue.
     */
    public void closDia() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                if (myBrocastReceiver != null) activity.unregisterReceiver(myBrocastReceiver);
                dialog.dismiss();
            }
        }
    }

    /**
     * Building the same instance again is not needed: the view and data were already set up in the
     * constructor, so this only shows the dialog.
     */
    public void showDia() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Inner non-static class, so it reads the enclosing activity and title.
     */
    class MyBrocastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // getIntence returns this dialog while it is still the static instance for the same
            // Activity. Otherwise, such as after dismissal cleared the field, it builds a new
            // instance with its own dialog and receiver and calls setData on that one.
            getIntence(activity,title).setData();
        }
    }
}
