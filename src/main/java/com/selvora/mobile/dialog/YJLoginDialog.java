/*
 * A login dialog that collects an account and password, checks their lengths and hands valid input
 * to a registered OnClickLoginListener, while other buttons forward numbered actions through
 * sendAction. A saved AccountInfo list, when present, feeds a drop-down PopupWindow whose rows
 * fill both fields. The setters cache their values in fields, and setupView later copies those
 * values into the widgets, so setList, setCanRegister and the text setters should run before the
 * view is built. A static instance holds the latest dialog until dismiss clears it. When fields
 * are prefilled and there is no history, a first focus gain requests a storage permission and, on
 * the matching notifyDataChanged callback, saves a screenshot.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.utils.ScreenUtils;

import java.util.List;

public class YJLoginDialog extends YJBaseDialog implements View.OnClickListener {
    private static final String TAG = "YJLoginDialog";
    private static final String KEY_SNAP_SCREEN = "snapScreen";
    /**
     * Every constructor overwrites this and dismiss resets it to null, so getInstance builds a new
     * dialog only after the previous one has been dismissed.
     */
    private static YJLoginDialog instance = null;
    private OnClickLoginListener onClickLoginListener;

    private EditText etAccount;
    private EditText etPassword;

    private Button btnLogin;
    private View registerView;
    private View ivLoginMore;
    private ImageView btnClose;
    private ImageView ivDeleteAccount;
    private ImageView ivDeletePassword;
    private CheckBox cbAutoLogin;
    private CheckBox cbShowPassWord;
    /**
     * Initial state of the auto-login checkbox; setupView applies it, and setAuto keeps it and the
     * widget in step.
     */
    private boolean isAuto = true;

    /**
     * Read only in setupView to show or hide the footer, so a change after the view is built has
     * no visible effect.
     */
    private boolean canRegister = true;

    private View footerView;

    /**
     * Set when a login tap starts; onClick then ignores every tap until hideProgress or failed
     * validation clears it.
     */
    private boolean isLogining = false;

    /**
     * 用来判断PopupWindow是否显示
     */
    private boolean isShow = false;
    /**
     * Kept after a plain toggle so it can be shown again; closePopWindow drops it only while it is
     * showing.
     */
    private PopupWindow pop;
    private ListView mListView;

    private View mLayout;

    public static final int REG_PATTERN_BY_ACCOUNT = 100;
    public static final int REG_PATTERN_BY_PHONE = 101;
    /**
     * Sent as the regPattern argument of action 107 when the register view is tapped.
     */
    private int regPattern = REG_PATTERN_BY_PHONE;

    public YJLoginDialog(Context context) {
        super(context);
        instance = this;
    }

    public static YJLoginDialog getInstance(Context context) {
        if (instance == null) {
            instance = new YJLoginDialog(context);
        }
        return instance;
    }

    /**
     * Cached here because the setters may run before setupView creates the EditTexts.
     */
    private String mAccountText;
    private String mPasswordText;
    /**
     * Null or empty means no login history: the more button does nothing and the snapshot check
     * may run.
     */
    private List<AccountInfo> mLoginInfoList;
    private LoginHistoryAdapter mAdapter;
    private View viewGuestLogin;
    private View tvCustomer;

    public interface OnClickLoginListener {
        void onClick(String account, String password, boolean isAutoLogin, YJLoginDialog dialog);
    }

    public void setOnClickLogin(YJLoginDialog.OnClickLoginListener listener) {
        this.onClickLoginListener = listener;
    }

    /**
     * The account must be 6 to 20 characters inclusive and the password at least 6 with no upper
     * limit; the account is checked first, so only one toast appears. For example, a 5-character
     * account fails and the message is formatted with 6 and 20.
     */
    public boolean checkLoginInputText(String account, String password) {
        final Integer min = 6;
        if (account == null || account.length() < min || account.length() > 20) {
            ToastUtils.toastShow(getContext(), String.format(getString("yj_grAcount_check"), min, 20));
            return false;
        } else if (password == null || password.length() < min) {
            ToastUtils.toastShow(getContext(), String.format(getString("yj_password_null"), min));
            return false;
        }
        return true;
    }

    @Override
    public void close() {
        if (getParentContainer() != null) {
            getParentContainer().close();
        }
        super.close();
    }

    @Override
    public void dismiss() {
        closePopWindow();
        super.dismiss();
        instance = null;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().loginLayout());
    }

    /**
     * The listener gets the dialog in its callback and calls this when the attempt ends, which
     * lets taps through again.
     */
    public void hideProgress() {
        isLogining = false;
    }

    @Override
    public void notifyDataChanged(int code, Object data) {
        // Matches the code 111 and snapScreen key sent from onWindowFocusChanged; data is cast to
        // String, so another type here would throw.
        if (code == 111) {
            String key = (String) data;
            if (key.equals(KEY_SNAP_SCREEN)) {
                if (isShowing()) {
                    // Captures the dialog held in the static instance field and saves the bitmap,
                    // only while the dialog is still showing.
                    ScreenUtils.saveBitmap(mContext, ScreenUtils.snapShotDialog(mContext, instance));
                    ToastUtils.toastShow(mContext, "系统将自动为你保存你的帐号和密码到相册里，请注意查看");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        if (isLogining) {
            return;
        }

        if (view == btnClose) {
            dismiss();
        } else if (view == btnLogin) {

            // Set before validation so a second tap during the listener call is ignored.
            isLogining = true;

            String account = etAccount.getText().toString();
            String password = etPassword.getText().toString();
            closePopWindow();
            if (checkLoginInputText(account, password)) {
                if (onClickLoginListener != null) {
                    onClickLoginListener.onClick(account, password, cbAutoLogin.isChecked(), this);
                }
            } else {
                // Validation failed and no request went out, so taps are accepted again at once.
                isLogining = false;
            }

        } else if (view == registerView) {
            Bundle bundle = new Bundle();
            bundle.putInt("ActionCode.Argument.regPattern", regPattern);
            sendAction(107, bundle);
        } else if (view == ivLoginMore) {
            clickLoginMore();
        } else if (view == tvForgetPassword) {
            sendAction(113, null);
        } else if (view == ivDeleteAccount) {
            // Clearing the account also clears the password, since a password without its account
            // is no longer useful.
            etAccount.setText("");
            etPassword.setText("");
            ivDeleteAccount.setVisibility(View.GONE);
        } else if (view == ivDeletePassword) {
            etPassword.setText("");
            ivDeletePassword.setVisibility(View.GONE);
        } else if (view == viewGuestLogin) {
            // The dialog and its container are closed before action 115 is sent with a true data
            // flag.
            close();
            Bundle bundle = new Bundle();
            bundle.putBoolean("ActionCode.Argument.data", true);
            sendAction(115, bundle);
        } else if (view == tvCustomer) {
            sendAction(119, null);
        } else {
            Log.i(TAG, "handleAction default");
        }
    }

    private void exitLogin() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitLogin();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs at most once per dialog: isSnapShot is set on the first focus gain with no history,
        // even when the fields are empty, so later focus changes never retry.
        if (hasFocus && !isSnapShot) {
            if (mLoginInfoList == null || mLoginInfoList.size() == 0) {
                isSnapShot = true;
                if (!TextUtils.isEmpty(etAccount.getText()) && !TextUtils.isEmpty(etPassword.getText())) {
                    // Posted to the decor view so the action is sent from the UI thread's queue
                    // after this focus callback returns.
                    getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            bundle.putString("ActionCode.Argument.permissionKey", KEY_SNAP_SCREEN);
                            bundle.putString("ActionCode.Argument.permissionName", "android.permission.WRITE_EXTERNAL_STORAGE");
                            sendAction(111, bundle);
                        }
                    });
                }
            }
        }
    }

    /**
     * Dropping pop makes the next clickLoginMore build a new PopupWindow, while mAdapter and
     * mListView are reused.
     */
    private void closePopWindow() {
        if (isShow && pop != null) {
            pop.dismiss();
            pop = null;
            isShow = false;
        }
    }

    /**
     * With no history this does nothing. The first tap creates the popup under mLayout and later
     * taps toggle it between shown and hidden.
     */
    private void clickLoginMore() {
        if (mLoginInfoList == null || mLoginInfoList.size() < 1) {
            return;
        }

        if (pop == null) {
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mContext);
                mListView.setAdapter(mAdapter);
            }

            // The popup width copies mLayout's current width, so mLayout must already be laid out.
            pop = new PopupWindow(mListView, mLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.showAsDropDown(mLayout);
            isShow = true;
        } else {
            if (isShow) {
                pop.dismiss();
                isShow = false;
            } else if (!isShow) {
                pop.showAsDropDown(mLayout);
                isShow = true;
            }
        }
    }

    private TextView tvForgetPassword;
    /**
     * Guards the one-time snapshot request in onWindowFocusChanged.
     */
    private boolean isSnapShot = false;

    @Override
    protected void setupView(View view) {

        // The close button fills its slot when hosted in a parent container and wraps its content
        // otherwise.
        btnClose = (ImageView) getCloseButton(view, getParentContainer() != null ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }
        setTitleText(loadString("yj_title_login_text"));

        showLogo(!isHideLogo());
        etAccount = (EditText) view.findViewById(loadId("gr_account_login_account"));
        etPassword = (EditText) view.findViewById(loadId("gr_account_login_password"));
        btnLogin = (Button) view.findViewById(loadId("gr_account_login_log"));
        btnLogin.setOnClickListener(this);
        registerView = view.findViewById(loadId("gr_account_login_reg"));
        registerView.setOnClickListener(this);

        footerView = view.findViewById(loadId("yj_login_footer"));

        if (canRegister) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }

        ivLoginMore = view.findViewById(loadId("gr_account_login_more"));
        ivLoginMore.setOnClickListener(this);
        tvForgetPassword = (TextView) view.findViewById(loadId("gr_login_forget_password"));
        tvForgetPassword.setOnClickListener(this);
        cbAutoLogin = (CheckBox) view.findViewById(loadId("gr_cb_autologin"));
        viewGuestLogin = view.findViewById(loadId("yj_tv_login_guest_tip"));
        viewGuestLogin.setOnClickListener(this);
        tvCustomer = view.findViewById(loadId("yj_login_customer"));
        tvCustomer.setOnClickListener(this);
        mLayout = view.findViewById(loadId("gr_account_layout"));
        // Cached text from setAccountText and setPasswordText is applied only here, once the
        // widgets exist.
        etAccount.setText(mAccountText);
        etPassword.setText(mPasswordText);
        cbAutoLogin.setChecked(isAuto);
        ivDeleteAccount = (ImageView) view.findViewById(loadId("gr_login_del_account"));
        ivDeleteAccount.setOnClickListener(this);
        ivDeletePassword = (ImageView) view.findViewById(loadId("gr_login_del_password"));
        ivDeletePassword.setOnClickListener(this);

        // Either field gaining or losing focus closes the history popup; a delete icon appears
        // only when its field gains focus with text in it.
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String loginName = etAccount.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (loginName != null && !loginName.equals("")) {
                        ivDeleteAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivDeleteAccount.setVisibility(View.GONE);
                }
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String passWord = etPassword.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (passWord != null && !passWord.equals("")) {
                        ivDeletePassword.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivDeletePassword.setVisibility(View.GONE);
                }
            }
        });

        cbShowPassWord = (CheckBox) view.findViewById(loadId("gr_cbox_showpwd"));
        if (cbShowPassWord != null) {
            // With history present, the forget-password row is hidden and no change listener is
            // installed, so the checkbox does not switch the password input type.
            if (mLoginInfoList != null && mLoginInfoList.size() >= 1) {
                view.findViewById(loadId("gr_forget_password_layout")).setVisibility(View.INVISIBLE);
            } else {
                cbShowPassWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // Checking shows the password as plain text; unchecking restores the
                            // masked text type.
                            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    }
                });
                // Applies the checkbox's starting state, since the listener only reacts to later
                // changes.
                if (cbShowPassWord.isChecked()) {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        }


        Log.i(TAG, "onCreate");
        applyDialogCompat();

        // Without a close button the dialog cannot be cancelled by back or an outside tap.
        if (!isShowCloseButton()) {
            setCancelable(false);
        }
    }

    /**
     * Reads mLoginInfoList directly, so it relies on clickLoginMore having confirmed the list is
     * non-null and non-empty before creating it.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Log.i(TAG, "mLoginInfoList size:" + mLoginInfoList.size());
        }

        @Override
        public int getCount() {
            return mLoginInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final String name = mLoginInfoList.get(position).getName();
            final String password = mLoginInfoList.get(position).getPassword();
            Holder holder = null;
            if (view == null) {
                view = mInflater.inflate(loadLayout(getSDKTheme().loginHistoryAccountItemLayout()), null);
                holder = new Holder();
                holder.view = (TextView) view.findViewById(loadId("gr_history_account"));
                holder.image = (ImageView) view.findViewById(loadId("gr_account_is_select"));
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            if (holder != null) {
                // The row, its text and its image all take the position as their view id.
                view.setId(position);
                holder.setId(position);
                holder.view.setText(name);
                if (name.equals(etAccount.getText().toString())) {
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.GONE);
                }

                // Picking a row closes the popup, fills both fields, hides and checks the
                // show-password box, and marks the popup hidden while keeping pop, so the next
                // more tap shows it again.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        etAccount.setText(name);
                        etAccount.clearFocus();
                        if (cbShowPassWord != null) {
                            cbShowPassWord.setVisibility(View.INVISIBLE);
                            cbShowPassWord.setChecked(true);
                        }
                        etPassword.setText(password);
                        etPassword.clearFocus();
                        isShow = false;

                        // 通知 刷新 更新复选框
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
            return view;
        }

        class Holder {
            TextView view;
            ImageView image;

            public void setId(int id) {
                // Gives both child views the same id, the row position.
                view.setId(id);
                image.setId(id);
            }
        }
    }

    /**
     * Any int is accepted and forwarded unchanged with the register action.
     */
    public void setDefaultRegPattern(int pattern) {
        this.regPattern = pattern;
    }

    /**
     * Works before or after setupView: the field is always kept, and the widget is updated only
     * when it exists.
     */
    public void setAuto(boolean auto) {
        isAuto = auto;
        if (cbAutoLogin != null) {
            cbAutoLogin.setChecked(auto);
        }
    }

    public void setAccountText(String account) {
        // A null argument is ignored, so this cannot clear the cached account text.
        if (account == null) {
            return;
        }
        this.mAccountText = account;
        if (etAccount != null) {
            etAccount.setText(account);
        }
    }

    public void setPasswordText(String password) {

        // A null argument is ignored, keeping any earlier password.
        if (password == null) {
            return;
        }
        this.mPasswordText = password;
        if (etPassword != null) {
            etPassword.setText(password);
        }
    }

    public void setList(List<AccountInfo> list) {
        // The list is stored by reference and read live by the adapter; it must be set before
        // setupView for the forget-password row and show-password handling to reflect it.
        mLoginInfoList = list;
    }

    public void setCanRegister(boolean canRegister) {
        // Takes effect only if called before setupView builds the footer.
        this.canRegister = canRegister;
    }
}
