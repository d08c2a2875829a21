/*
 * Shows a modal dialog where the current game user either binds a phone number or, when a title is
 * supplied, unbinds the one already bound, in both cases confirmed with an SMS verification code.
 * getIntence keeps one shared instance per activity. Building it inflates the layout, chooses the
 * bind or unbind panel and attaches listeners; showDia and closDia then show and dismiss it. Code
 * requests and submissions go through HttpUtils together with the shared handler. The handler's
 * messages drive the code-button countdown and, on success, update the in-memory user bean and the
 * local database row for that user name, close the dialog and broadcast a refresh intent.
 * Dismissing the dialog clears the static instance and any pending handler messages.
 */
package com.a602.game602sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import java.util.HashMap;

public class SetPhoneNumDialog {


    private Activity activity;
    private Dialog dialog;
    /**
     * A non-empty title puts the dialog in unbind mode and is shown as its heading; an empty or
     * null title means bind mode.
     */
    private final String title;
    private TextView tvSum;
    /**
     * In unbind mode setView points this at the unbind panel's code button before initListener
     * runs, so the click listener and countdown act on whichever button is visible.
     */
    private TextView btnGetCode;
    private EditText etPhone;
    private EditText etCode;
    /**
     * Number already bound. It is only used in unbind mode, both for the masked label and as the
     * mobile parameter of code and unbind requests.
     */
    private String phone;

    //单例实例，Dialog关闭时置空
    private static SetPhoneNumDialog setPhoneNumDialog = null;
    private LinearLayout baseLayout;
    private View ivPublicBack;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //1: 验证码倒计时; 3: 解绑成功; 其他: 绑定成功，更新数据库并关闭当前显示的dialog
            if (msg.what == 1) {
                // Countdown trace: each what==1 message lowers timeCode and reposts itself after
                // 1000 ms, so the label goes (59), (58) ... (0). The message after that finds 0,
                // resets timeCode to 60 and restores the clickable orange label.
                if (timeCode > 0) {
                    timeCode--;
                    //更新UI,得到Code
                    btnGetCode.setText(CommonUtils.getStringId(activity, "w668_cxhq") + "(" + timeCode + ")");
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    timeCode = 60;
                    btnGetCode.setClickable(true);
                    btnGetCode.setTextColor(Color.parseColor("#fd8619"));
                    btnGetCode.setText(CommonUtils.getStringId(activity, "w668_hqyzm"));
                }
            } else if (msg.what == 3) {
                // Unbind success clears the mobile in the bean and the phone column of every local
                // row whose user name matches, then closes the dialog and broadcasts the refresh
                // action.
                ToastUtils.showText(CommonUtils.getStringId(activity, "w668_jbdcg"));
                GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                gameUserBean.setMobile("");
                ContentValues contentValues = new ContentValues();
                contentValues.put(DbTableNameUtils.USER_TELE_NUMBER, "");
                HashMap<String, String> whereStr = new HashMap<>();
                whereStr.put(DbTableNameUtils.USER_NAME, gameUserBean.getUser_name());
                SqlLiteUtils.getIntence().upData(activity, contentValues, whereStr);
                closDia();
                activity.sendBroadcast(new Intent("com.mine_refrash"));
            } else {
                // Any message other than 1 or 3 counts as bind success. The number is read from
                // etPhone at this moment, so text edited after submitting is what gets stored.
                ToastUtils.showText(CommonUtils.getStringId(activity, "w668_bdcg"));
                GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                gameUserBean.setMobile(etPhone.getText().toString());
                ContentValues contentValues = new ContentValues();
                contentValues.put(DbTableNameUtils.USER_TELE_NUMBER, etPhone.getText().toString());
                HashMap<String, String> whereStr = new HashMap<>();
                whereStr.put(DbTableNameUtils.USER_NAME, gameUserBean.getUser_name());
                SqlLiteUtils.getIntence().upData(activity, contentValues, whereStr);
                closDia();
                activity.sendBroadcast(new Intent("com.mine_refrash"));
            }
        }
    };
    private View inflate;
    private EditText etUnsetCode;
    private TextView btnGetUnsetCode;
    private TextView btnUnboudle;
    private TextView tvSentMsg;
    /**
     * Seconds left before another code may be requested; it counts down from 60 and is reset to 60
     * when it reaches zero.
     */
    private int timeCode;
    /**
     * Set only in setView when the title is non-empty. Both the click handler for the code button
     * and the panel visibility depend on it.
     */
    private boolean isJbsjh = false;

    /**
     * timeCode must be set before initDialog, because setView wires the countdown button
     * immediately.
     */
    private SetPhoneNumDialog(Activity activity, String title, String phone) {
        timeCode = 60;
        this.activity = activity;
        this.title = title;
        this.phone = phone;
        initDialog();
    }

    /**
     * A single shared instance is kept per activity; a call from another activity replaces it.
     * Parameters passed while an instance for the same activity exists are ignored, so
     * a dialog opened for binding cannot be reused for unbinding until it has been dismissed, at
     * which point onDismiss clears the field.
     */
    public static SetPhoneNumDialog getIntence(Activity activity, String title, String phone) {
        // Compares activity references, so a stale instance tied to another activity is dropped
        // and never reused with the wrong context.
        if (setPhoneNumDialog != null && setPhoneNumDialog.activity != activity) {
            setPhoneNumDialog = null;
        }
        if (setPhoneNumDialog == null) {
            synchronized (SetPhoneNumDialog.class) {
                if (setPhoneNumDialog == null) {
                    setPhoneNumDialog = new SetPhoneNumDialog(activity, title, phone);
                }
            }
        }
        return setPhoneNumDialog;
    }

    private void initDialog() {
        // The dialog cannot be cancelled by back press or outside touch, so only the back icon or
        // a successful request closes it.
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Clears the static field only if it still refers to this dialog, so dismissing an older,
        // replaced instance does not discard the current one. Removing messages stops a running
        // countdown.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //关闭的时候回收静态 Dialog变量
                if (setPhoneNumDialog == SetPhoneNumDialog.this) {
                    setPhoneNumDialog = null;
                }
                //避免内存泄露的问题
                handler.removeCallbacksAndMessages(null);
            }
        });
        setView();
    }

    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s668wan_activity_set_user_mobile"), null);
        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "uuuo_activity_set_user_name"));
        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        //全平面的 View
        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);
        //返回按钮
        ivPublicBack = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));
        ivPublicBack.setVisibility(View.VISIBLE);
        //绑定手机号Text
        TextView tvTitle = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"));
        // Chooses the mode once at construction; it never changes for this instance.
        if (!TextUtils.isEmpty(title) && title != null) {
            tvTitle.setText(title);
            isJbsjh = true;
        } else {
            tvTitle.setText(CommonUtils.getStringId(activity, "w668_bdsj"));
        }
        //设置手机号View
        LinearLayout linBdsjh = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_bdsjh"));
        LinearLayout linJbsjh = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_jdsjh"));
        if (isJbsjh) {
            linJbsjh.setVisibility(View.VISIBLE);
            linBdsjh.setVisibility(View.GONE);
        } else {
            linBdsjh.setVisibility(View.VISIBLE);
            linJbsjh.setVisibility(View.GONE);
        }
        btnGetCode = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "btn_get_code"));
        etCode = (EditText) inflate.findViewById(CommonUtils.getVId(activity, "edt_auth_code"));
        ////设置手机号Layout
        CustomLinearlayout linMobile = (CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "edt_user_mobile"));
        etPhone = linMobile.getEditText();
        etPhone.setHint("手机号");
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        View view = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_user_mobile"));
        ViewSizeUtils.setSizeL(activity, view, 280, 96, 40, 0, 40, 28);
        ///绑定手机号提交按钮
        tvSum = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "submit"));
        ViewSizeUtils.setSizeL(activity, tvSum, 280, 48, 40, 0, 40, 61);
        //解绑手机号与Layout
        etUnsetCode = (EditText) inflate.findViewById(CommonUtils.getVId(activity, "edt_unset_code"));
        btnGetUnsetCode = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "btn_get_unsset_code"));
        btnUnboudle = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "unboudle"));
        ViewSizeUtils.setSizeL(activity, btnUnboudle, 280, 48, 40, 0, 40, 61);
        tvSentMsg = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_sent_show_msg"));
        ViewSizeUtils.setSizeL(activity, tvSentMsg, 0, 0, 72, 0, 71, 31);
        if (isJbsjh) {
            // This reassignment has to stay before initListener; if the order is swapped, the
            // listener lands on the hidden bind-panel button.
            btnGetCode = btnGetUnsetCode;
            if (!TextUtils.isEmpty(phone)) {
                tvSentMsg.setText("已绑定手机号 " + phone);
                // Masking keeps characters 0 to 2 and everything from index 7 on. An 11-digit
                // number therefore shows as 3 digits, four stars and the last 4. A shorter number
                // is shown in full.
                if (phone.length() >= 11) {
                    String phoneHead = phone.substring(0, 3);
                    String phoneTail = phone.substring(7);
                    tvSentMsg.setText("已绑定手机号 " + phoneHead + "****" + phoneTail);
                }
            }
        }
        //需要布局的view,这个是包裹解绑手机号的布局
        View unbindPhoneLayout = inflate.findViewById(CommonUtils.getVId(activity, "lin_unset_user_mobile"));
        ViewSizeUtils.setSizeL(activity, unbindPhoneLayout, 280, 48, 40, 0, 40, 28);
        // The view hierarchy must be complete here, because setData and initListener rely on the
        // fields captured above.
        dialog.setContentView(inflate);
        //设置数据
        setData();
        //设置监听
        initListener();
    }

    private void setData() {
    }

    private void initListener() {
        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closDia();
            }
        });
        //绑定手机号提交按钮
        tvSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bandingPhone();
            }
        });
        //确定解绑手机号按钮
        btnUnboudle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBanding();
            }
        });
        //获取验证码
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isJbsjh) {
                    //发送验证码步骤  获取验证码-点击btnGetCode的事件
                    getYzCode(phone);
                } else { //绑定手机号的获取验证码功能
                    String s = etPhone.getText().toString();
                    //发送验证码步骤  获取验证码-点击btnGetCode的事件
                    getYzCode(s);
                }
            }
        });
        //筛选出手机号位数满足的条件  展示发送验证码按钮
        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
//设置按钮
                if (s.length() == 11) {
                    if (CommonUtils.isPhoneNumberValid(s.toString())) {
                        btnGetCode.setVisibility(View.VISIBLE);
                        etCode.setFocusable(true);
                        etCode.setFocusableInTouchMode(true);
                        etCode.requestFocus();
                    } else {
                        btnGetCode.setVisibility(View.GONE);
                    }
                } else if (s.length() > 11) {
                    // Placing the cursor at 11 keeps typing at the end after the truncated text
                    // replaces the field.
                    etPhone.setText(s.subSequence(0, 11).toString());
                    etPhone.setSelection(11);
                    if (CommonUtils.isPhoneNumberValid(s.subSequence(0, 11).toString())) {
                        btnGetCode.setVisibility(View.VISIBLE);
                    } else {
                        btnGetCode.setVisibility(View.GONE);
                    }
                } else {
                    btnGetCode.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The keyboard's Done action on the code field submits the bind request, the same as the
        // submit button. Returning true tells the editor the action was handled.
        etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean value = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    bandingPhone();
                    value = true;
                }
                return value;
            }
        });

        // Done on the unbind code field triggers unBanding, matching the unbind button.
        etUnsetCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean value = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    unBanding();
                    value = true;
                }
                return value;
            }
        });
    }

    /**
     * Checks the stored bound number, not user input. An empty code shows an error toast;
     * otherwise the request carries the code, mobile, login token and user id, and the result
     * comes back through the handler.
     */
    private void unBanding() {
        //隐藏虚拟键盘
        hideKeyboard();
        String phone = this.phone;
        String code = etUnsetCode.getText().toString();
        // An invalid or empty stored number shows the phone-error toast and sends nothing.
        if (!TextUtils.isEmpty(phone) && CommonUtils.isPhoneNumberValid(phone)) {
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showText(CommonUtils.getStringId(activity, "w668_yzmsryw"));
            } else {
                //发送数据给报务器
                GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                HashMap<String, String> params = new HashMap<>();
                params.put("code", code);
                params.put("mobile", phone);
                params.put("login_token", gameUserBean.getLogin_token());
                params.put("user_id", gameUserBean.getUser_id());
                HttpUtils.postUnBandPhone(activity, params, handler);
            }
        } else {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_dhhsryw"));
        }
    }

    /**
     * Same validation and request as unBanding, but it takes the number from the phone field and
     * calls the bind endpoint.
     */
    private void bandingPhone() {
        //隐藏虚拟键盘
        hideKeyboard();
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        if (!TextUtils.isEmpty(phone) && CommonUtils.isPhoneNumberValid(phone)) {
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showText(CommonUtils.getStringId(activity, "w668_yzmsryw"));
            } else {
                //发送数据给报务器
                GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                HashMap<String, String> params = new HashMap<>();
                params.put("code", code);
                params.put("mobile", phone);
                params.put("login_token", gameUserBean.getLogin_token());
                params.put("user_id", gameUserBean.getUser_id());
                HttpUtils.postBandPhone(activity, params, handler);
            }
        } else {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_dhhsryw"));
        }
    }

    /**
     * Hides the soft keyboard only when some view has focus and is attached to a window; otherwise
     * there is no token to hide from.
     */
    private void hideKeyboard() {
        // 隐藏虚拟键盘
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Validates the number before any network call. The active code button and the handler are
     * passed along with the request.
     */
    private void getYzCode(String phone) {
        if (TextUtils.isEmpty(phone) || !CommonUtils.isPhoneNumberValid(phone)) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_dhhsryw"));
        } else {
            //发送数据给报务器
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", phone);
            HttpUtils.postGetCode(activity, params, handler, btnGetCode);
        }
    }

    ///关闭弹出框
    public void closDia() {
        // Does nothing unless the dialog is showing. Dismissal fires onDismiss, which releases the
        // shared instance, so the next getIntence builds a fresh dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //显示弹出框
    public void showDia() {
        // Shows the dialog built in the constructor. Because the static instance persists until
        // dismissal, repeated calls reuse the same views and entered text.
        if (dialog != null) {
            dialog.show();
        }
    }

}
