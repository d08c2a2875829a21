/*
 * Runs the SDK's login dialog, which has three panels that swap in place: account-and-password
 * login, phone-number login with an SMS code, and quick registration. The flow is constructor →
 * initView (creates the Dialog) → setView (inflates and sizes the layout) → initData (loads saved
 * accounts from SQLite and picks the first panel) → initListener (wires every control). All three
 * forms submit through HttpUtils with the shared loginBackListener, which dismisses the dialog and
 * reports the session on success. A static instance plus the static dialogShowing flag let
 * getIntence reuse the dialog only while it is on screen. The handler does two jobs: it drives the
 * 60-second countdown on the code button and runs the delayed random-account request.
 */
package com.a602.game602sdk.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.WebViewDialog;
import com.a602.game602sdk.activity.WebViewYzDialog;
import com.a602.game602sdk.adapter.AccountListAdapter;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.enumtion.PublicEnum;
import com.a602.game602sdk.interf.OnAcctountDeleteBackListener;
import com.a602.game602sdk.interf.OnCustomLayoutActionTouchListener;
import com.a602.game602sdk.interf.OnLoginBackListener;
import com.a602.game602sdk.interf.OnLoginYZBackListener;
import com.a602.game602sdk.utils.BaiDuSdk;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.GdtActionUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.KuaiShouSdk;
import com.a602.game602sdk.utils.PlaySesionActionUtils;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.TouTiaoSdk;
import com.a602.game602sdk.utils.UrlUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Holds every view of one inflated dialog, so each new instance re-inflates the layout and
 * re-reads saved accounts.
 */
public class LoginView {
    /**
     * Replaced by getIntence whenever dialogShowing is not 1, and cleared by dismis.
     */
    private static LoginView loginView;
    /**
     * Static, so it describes whichever instance was shown last; show() sets it, and both dismis()
     * and the dialog's dismiss listener reset it.
     */
    private static int dialogShowing  = 0;// 0 可以显示 1，正在显示
    private CustomRelLayout baseRaLayout;
    private LinearLayout baseLayout;
    /**
     * Each panel has its own top bar of three buttons, named btn<target><host panel>LayoutTop; for
     * example, btnPhoneRegisterLayoutTop sits on the register panel and switches to the phone
     * panel.
     */
    private Button btnPhoneRegisterLayoutTop; //手机登录
    private Button btnPasswordRegisterLayoutTop;//账号登录
    private Button btnRegRegisterLayoutTop;//账号快速注册

    private Button btnPhonePhoneLayoutTop; //手机登录
    private Button btnPhonePasswordLayoutTop;//手机登录
    private Button btnRegPhoneLayoutTop;//账号快速注册

    private Button btnPassPasswordLayoutTop;//账号登录
    private Button btnRegPasswordLayoutTop;//账号快速注册
    private Button btnPasswordPhoneLayoutTop;//账号登录

    /**
     * Toggles the saved-account dropdown linS; it is hidden whenever beanList is empty.
     */
    private ImageView ivShow; //回显账号密码
    private TextView tvAccount;
    private TextView tvPassword;
    private AccountListAdapter accountListAdapter;
    /**
     * Filled by SqlLiteUtils.queryAll and handed to accountListAdapter; deleteSavedAccount removes
     * entries from this list and then notifies the adapter, and positions from lvPassworld index
     * into it.
     */
    private List<UserInforBean> beanList;
    private ListView lvPassworld;//账号数据显示
    private EditText etPassLoginName;
    private EditText etPassLoginPassword;
    private EditText etPhoneName;
    private TextView tvYzCode;
    private EditText etPhonePassword;
    private EditText etRegisterPassword;
    private EditText etRegisterName;
    private LinearLayout linS;
    private View btnLoginIn;//密码登录
    private View btnPhoneLoginIn;//手机登录
    private View btnRegisLoginIn;//注册登录
    private View ralRegestScreen;//注册屏蔽框
    /**
     * The container of the account-name field; its layout params change depending on whether
     * ivShow has room beside it.
     */
    private CustomLinearlayout cuslinLogin;
    /**
     * Stays 0 until a random account has been requested for the register panel; initData or the
     * register tab buttons set it to 1, so later tab switches do not overwrite the register
     * fields.
     */
    private int first = 0;

    private Activity activity;
    private Dialog dialog;
    private View inflate;
    /**
     * Seconds left on the code-button countdown; 60 means no countdown is running.
     */
    private int timeCode = 60;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While time remains, update the label and reschedule; at 0 stop without posting
            // again, which ends the loop.
            if (timeCode > 0) {
                // Only on the first tick of a countdown does focus move to the code field.
                if (timeCode == 60) {
                    etPhonePassword.setFocusable(true);
                    etPhonePassword.setFocusableInTouchMode(true);
                    etPhonePassword.requestFocus();
                }
                timeCode--;
                tvYzCode.setText(CommonUtils.getStringId(activity,"w668_cxhq")+"("+ timeCode + ")");
                // After the decrement from 60, timeCode is 59, so the keyboard is opened exactly
                // once per countdown.
                if (timeCode==59){
                    etPhonePassword.setFocusable(true);
                    etPhonePassword.setFocusableInTouchMode(true);
                    etPhonePassword.requestFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etPhonePassword,0);
                }
                // Self-rescheduling is what keeps the countdown going; without this line the label
                // would stop after one tick.
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                // Reset to 60 so the next code request starts a full countdown and passes the ==60
                // focus branch again.
                timeCode = 60;
                // Makes the code button clickable again so a new code can be requested.
                tvYzCode.setClickable(true);
                tvYzCode.setText(CommonUtils.getStringId(activity,"w668_hqyzm"));
                tvYzCode.setTextColor(Color.parseColor("#fd8619"));
            }

        };};

    private LoginView(Activity activity) {
        this.activity = activity;
        initView();
    }

    /**
     * Reuses the instance only while its dialog is showing (dialogShowing == 1). Otherwise it
     * builds a fresh one for the given activity. When the instance is reused, the activity
     * argument is ignored.
     */
    public static LoginView getIntence(Activity activity){
       if (loginView == null || dialogShowing!=1) {
            loginView = null;
            loginView = new LoginView(activity);
       }
        return loginView;
    }
    /**
     * Below API 23 storage permission is granted at install time, so it counts as granted. From
     * API 23 on, the runtime state of WRITE_EXTERNAL_STORAGE is checked. The result only chooses
     * which toast follows registration.
     */
    private boolean isPromis(){
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }else {
            int result = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            }else {
                return false;
            }
        }
    }
    //手机快速登录 要判断是否需要验证码
    private void phoneNubLogin(final HashMap<String, String> hashMap) {
        if (CommonUtils.IS_SHOW_YZM_PHONENUM){
            WebViewYzDialog intence = WebViewYzDialog.getIntence(activity, new OnLoginYZBackListener() {
                @Override
                public void onBack(String string) {
                    hashMap.put("verification_value",string);
                    // Gets the verification dialog again through getIntence, with no listener, and
                    // closes it before the login request is posted.
                    WebViewYzDialog intence = WebViewYzDialog.getIntence(activity, null);
                    intence.closDia();
                    HttpUtils.postPhoneLogin(activity,hashMap,loginBackListener);
                }
            });
            intence.showDia();
        }else {
            HttpUtils.postPhoneLogin(activity,hashMap,loginBackListener);
        }

    }

    /**
     * Hands baseLayout to CommonUtils.loadBitmapFromView; the REGISTER branch calls this while the
     * dialog is still on screen.
     */
    private void screenCut(){
        CommonUtils.loadBitmapFromView(activity,baseLayout);
    }


    //view初始化的时候初始化内容，及布局比例修正
    private void setView() {
        // The layout and view ids are looked up by name through CommonUtils, not through R
        // constants. The numeric arguments to ViewSizeUtils are interpreted by that class; the
        // same values are repeated for every row of the same kind so that all three panels line
        // up.
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity,"s668wan_login_layout"), null);
        baseRaLayout = (CustomRelLayout) inflate.findViewById(CommonUtils.getVId(activity,"ral_login_base_layout"));
        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity,"lin_login_base_layout"));
        ViewSizeUtils.setSizeR(activity,baseLayout,360,310,0,0,0,0);
        // The dialog shows this inflated tree; every later lookup goes through inflate.
        dialog.setContentView(inflate);

        //Layout的设置
        linPhoneNum = inflate.findViewById(CommonUtils.getVId(activity,"lin_phone_num_layout"));
        ViewSizeUtils.setSizeR(activity,linPhoneNum,0,310,40,0,40,0);

        linRegister = inflate.findViewById(CommonUtils.getVId(activity,"lin_register_layout"));
        ViewSizeUtils.setSizeR(activity,linRegister,0,310,40,0,40,0);

        linPassWord = inflate.findViewById(CommonUtils.getVId(activity,"lin_password_layout"));
        ViewSizeUtils.setSizeR(activity,linPassWord,0,310,40,0,40,0);

        // Kept as a field because the touch listener measures its on-screen position to decide
        // what counts as a tap outside.
        linLoginName = inflate.findViewById(CommonUtils.getVId(activity,"lin_login_name"));
        ViewSizeUtils.setSizeL(activity,linLoginName,280,48,0,0,0,0);

        View linLoginPassword = inflate.findViewById(CommonUtils.getVId(activity,"lin_login_password"));
        ViewSizeUtils.setSizeL(activity,linLoginPassword,280,48,0,0,0,0);

        View linFindPassword = inflate.findViewById(CommonUtils.getVId(activity,"lin_login_find_password"));
        ViewSizeUtils.setSizeL(activity,linFindPassword,280,15,0,21,0,0);

        View linPhoneNumLogin = inflate.findViewById(CommonUtils.getVId(activity,"lin_login_phone_num"));
        ViewSizeUtils.setSizeL(activity,linPhoneNumLogin,280,48,0,0,0,0);

        View linPhoneYzm = inflate.findViewById(CommonUtils.getVId(activity,"lin_login_phone_yzm"));
        ViewSizeUtils.setSizeL(activity,linPhoneYzm,280,48,0,0,0,0);

        View linPhoneZcxy = inflate.findViewById(CommonUtils.getVId(activity,"lin_login_phone_zcxy"));
        ViewSizeUtils.setSizeL(activity,linPhoneZcxy,280,15,0,21,0,0);

        //注册layout
        View linRegistName = inflate.findViewById(CommonUtils.getVId(activity,"lin_regist_name"));
        ViewSizeUtils.setSizeL(activity,linRegistName,280,48,0,0,0,0);

        View linRegistPass = inflate.findViewById(CommonUtils.getVId(activity,"lin_regist_pass"));
        ViewSizeUtils.setSizeL(activity,linRegistPass,280,48,0,0,0,0);

        View linRegistZcxy = inflate.findViewById(CommonUtils.getVId(activity,"lin_regist_zcxy"));
        ViewSizeUtils.setSizeL(activity,linRegistZcxy,280,15,0,21,0,0);

        //画面屏蔽
        ralRegestScreen = inflate.findViewById(CommonUtils.getVId(activity,"ral_regest_screen"));
        //密码登录,手机号登录,注册登录
        btnLoginIn = inflate.findViewById(CommonUtils.getVId(activity,"btn_password_login_in"));
        ViewSizeUtils.setSizeL(activity,btnLoginIn,280,48,0,28,0,0);

        btnPhoneLoginIn = inflate.findViewById(CommonUtils.getVId(activity,"btn_phone_num_login_in"));
        ViewSizeUtils.setSizeL(activity,btnPhoneLoginIn,280,48,0,28,0,0);

        btnRegisLoginIn = inflate.findViewById(CommonUtils.getVId(activity,"btn_register_login_in"));
        ViewSizeUtils.setSizeL(activity,btnRegisLoginIn,280,48,0,28,0,0);

        //注册页顶部切换栏
        View linRegisterLayoutTop = inflate.findViewById(CommonUtils.getVId(activity,"lin_login_register_layout_top"));
        ViewSizeUtils.setSizeL(activity,linRegisterLayoutTop,240,24,20,32,20,28);
        //账号登录
        btnPasswordRegisterLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,"btn_password_register_layout_top"));
        //快速注册
        btnRegRegisterLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,"btn_reg_register_layout_top"));
        //手机登录
        btnPhoneRegisterLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,"btn_phone_register_layout_top"));

        //账号登录页顶部切换栏
        View linPasswordLayoutTop = inflate.findViewById(CommonUtils.getVId(activity,"lin_login_password_layout_top"));
        ViewSizeUtils.setSizeL(activity,linPasswordLayoutTop,240,24,20,32,20,28);

        //账号登录
        btnPassPasswordLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,"btn_pass_password_layout_top"));
        //快速注册
        btnRegPasswordLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,"btn_reg_password_layout_top"));

        //手机登录
        btnPhonePasswordLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,"btn_phone_password_layout_top"));
        //手机号登录页顶部切换栏
        View linPhoneNumLayoutTop = inflate.findViewById(CommonUtils.getVId(activity,"lin_login_phone_num_layout_top"));
        ViewSizeUtils.setSizeL(activity,linPhoneNumLayoutTop,240,24,20,32,20,28);
        //账号登录
        btnPasswordPhoneLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,"btn_password_phone_layout_top"));
        //快速注册
        btnRegPhoneLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,"btn_reg_phone_layout_top"));

        //手机登录
        btnPhonePhoneLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,"btn_phone_phone_layout_top"));

        // The dropdown of saved accounts, opened by ivShow and closed by item selection, the NEXT
        // action or an outside tap.
        linS = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity,"lin_show_account"));
        ViewSizeUtils.setSizeR(activity,linS,281,144,0,132,0,0);

        lvPassworld = (ListView) inflate.findViewById(CommonUtils.getVId(activity,"lv_passworld"));

        CustomLinearlayout cusRegisterName = (CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity,"et_register_name"));
        // Each CustomLinearlayout wraps an EditText obtained through getEditText; hints and input
        // types are set here in code.
        etRegisterName = cusRegisterName.getEditText();
        etRegisterName.setHint("账号");

        CustomLinearlayout cusRegisterPassword = (CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity,"et_register_password"));
        etRegisterPassword = cusRegisterPassword.getEditText();
        etRegisterPassword.setHint("密码");

        //登录的账号密码设置
        cuslinLogin = (CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity,"et_pass_login_name"));
        CustomLinearlayout cusPassLoginName = (CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity,"et_pass_login_name"));
        etPassLoginName = cusPassLoginName.getEditText();
        etPassLoginName.setHint("账号");

        CustomLinearlayout cusPassLoginPassword = (CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity,"et_pass_login_password"));
        etPassLoginPassword = cusPassLoginPassword.getEditText();
        etPassLoginPassword.setHint("密码");
        // The variation flag masks the typed characters; TYPE_CLASS_TEXT alone would show them.
        etPassLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        //手机登录的号码输入，验证码
        CustomLinearlayout cusPhoneName = (CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity,"et_phone_num_name"));
        etPhoneName = cusPhoneName.getEditText();
        etPhoneName.setHint("手机号");
        etPhoneName.setInputType(InputType.TYPE_CLASS_PHONE);
        // The code field is a plain EditText found directly, unlike the wrapped fields above.
        etPhonePassword = (EditText) inflate.findViewById(CommonUtils.getVId(activity,"et_phone_num_password"));

        ivShow = (ImageView) inflate.findViewById(CommonUtils.getVId(activity,"iv_pass_show_account"));
        tvYzCode = (TextView) inflate.findViewById(CommonUtils.getVId(activity,"tv_login_get_code"));
        tvAccount = (TextView) inflate.findViewById(CommonUtils.getVId(activity,"tv_account"));
        tvPassword = (TextView) inflate.findViewById(CommonUtils.getVId(activity,"tv_password"));
        // initData has to run after every view above is found, because it reads ivShow,
        // cuslinLogin, lvPassworld and the panels and then calls initListener.
        initData();
        // The code button stays hidden until the phone watcher sees a valid 11-character number.
        tvYzCode.setVisibility(View.GONE);
    }

    /**
     * The single result callback for password login, phone login and registration. Both login
     * results dismiss the dialog, report the user id, mark the SDK logged in, show the float view,
     * set action 3, post the notice and start the play session. REGISTER_REPEAT keeps the dialog
     * open and refills the register fields. Any other enum value is ignored.
     */
    private OnLoginBackListener loginBackListener = new OnLoginBackListener() {
        @Override
        public void onLogin(PublicEnum publicEnum) {
            if (publicEnum== PublicEnum.PASSWORD){
                dialog.dismiss();
                // Reads the user id from ToolsBeanUtils' current game user bean, so that bean must
                // be filled before this callback fires.
                TouTiaoSdk.getTouTiaoSdk().loginSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                Game602Sdk.getIntence().setLoginState(true);
                Game602Sdk.getIntence().showFloatView();
                Game602Sdk.getIntence().setAction(3);
                HttpUtils.postNotice(activity);
                PlaySesionActionUtils.getInstance().startPlay(activity);


            }else if (publicEnum==PublicEnum.PHONENUMBER){
                dialog.dismiss();
                TouTiaoSdk.getTouTiaoSdk().loginSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                Game602Sdk.getIntence().setLoginState(true);
                Game602Sdk.getIntence().showFloatView();
                Game602Sdk.getIntence().setAction(3);
                HttpUtils.postNotice(activity);
                PlaySesionActionUtils.getInstance().startPlay(activity);

            }else if (publicEnum==PublicEnum.REGISTER_REPEAT){
                ToastUtils.showText("此账号已注册，请重新注册");
                // Asks for a fresh random name and password in the register fields, with the same
                // false argument showcreateAccountByRand uses, so the user can submit again.
                HttpUtils.createAccountByRand(activity,etRegisterName,etRegisterPassword,false);

            }else if (publicEnum==PublicEnum.REGISTER){
                HttpUtils.postNewMessage(activity);
                // Captured before dialog.dismiss() further down, while the registration panel with
                // its credentials is still displayed.
                screenCut();
                // The toast claims the image was saved only when storage permission is granted.
                if (isPromis()) {
                    ToastUtils.showText("        注册完成        \n账号已保存到相册");
                }else {
                    ToastUtils.showText("注册完成");
                }
                TouTiaoSdk.getTouTiaoSdk().registerSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                GdtActionUtils.getIntence().gdtRegisterAPP(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                KuaiShouSdk.getKuaiShouSdk().registerSuccess();
                TouTiaoSdk.getTouTiaoSdk().loginSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                BaiDuSdk.getInstance().registerSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());

                Game602Sdk.getIntence().setLoginState(true);
                Game602Sdk.getIntence().showFloatView();
                Game602Sdk.getIntence().setAction(3);

                // Dismissal comes after the capture and the tracking calls; the dismiss listener
                // then resets dialogShowing and clears the handler.
                dialog.dismiss();
                HttpUtils.postNotice(activity);
                PlaySesionActionUtils.getInstance().startPlay(activity);
            }
        }
    };

    /**
     * When offline, it shows the no-network dialog and calls itself again once that dialog is
     * dismissed, so it keeps prompting until a connection exists and the request is made.
     */
    private void showcreateAccountByRand(){
        if (!CommonUtils.isNetworkConnected(activity)) {
            DialogUtils.showNotNet(activity).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showcreateAccountByRand();
                }
            });
        } else {
            HttpUtils.createAccountByRand(activity,etRegisterName,etRegisterPassword,false);
        }
    }

    //注册，按需显示验证码webview
    private void showYzWebView(final HashMap<String,String> map) {
        if (CommonUtils.isShowYzWeb) {
            WebViewYzDialog intence = WebViewYzDialog.getIntence(activity, new OnLoginYZBackListener() {
                @Override
                public void onBack(String string) {
                    map.put("verification_value",string);
                    WebViewYzDialog intence1 = WebViewYzDialog.getIntence(activity, null);
                    intence1.closDia();
                    HttpUtils.postRegister(activity,map,loginBackListener);
                }
            });
            intence.showDia();
        }else {
            HttpUtils.postRegister(activity,map,loginBackListener);
        }
    }

    /**
     * Called from the adapter's delete callback with a beanList index. It deletes the SQLite row
     * by user_name, then the list entry, then refreshes the list. Example: with two saved
     * accounts, deleting index 0 moves the other to index 0, and the else branch copies it into
     * the fields.
     */
    private void deleteSavedAccount(int index){
        final UserInforBean bean = beanList.get(index);
        SqlLiteUtils.getIntence().delete(activity,DbTableNameUtils.USER_NAME,bean.getUser_name());
        beanList.remove(index);
        accountListAdapter.notifyDataSetChanged();
        // The last account is gone: hide the dropdown and its toggle, give the name field the same
        // 18dp, non-weighted params initData uses for an empty list, and clear both fields.
        if (beanList.size()<1){
            linS.setVisibility(View.GONE);
            ivShow.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            layoutParams.rightMargin = CommonUtils.dp2px(activity, 18);
            cuslinLogin.setLayoutParams(layoutParams);
            etPassLoginPassword.setText("");
            etPassLoginName.setText("");
        }else {
            UserInforBean userInforBean = beanList.get(0);
            String user_id = userInforBean.getUser_id();
            String user_name = userInforBean.getUser_name();
            etPassLoginName.setText(user_name);
            etPassLoginPassword.setText(user_id);
        }
    }

    /**
     * Acts only while the static flag says the dialog is showing. Clearing loginView makes the
     * next getIntence build a fresh dialog.
     */
    public void dismis() {
        if (loginView != null && dialogShowing ==1) {
            dialogShowing = 0;
            dialog.dismiss();
            loginView = null;
        }
    }
    /**
     * Runs once per instance from setView, before any listener exists.
     */
    protected void initData() {

        beanList = SqlLiteUtils.getIntence().queryAll(activity);
        // With no accounts the name field fills the row with an 18dp right margin. Otherwise
        // weight 1 and a 5dp margin leave room for ivShow beside it.
        if (beanList.size()<1){
            ivShow.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            layoutParams.rightMargin =CommonUtils.dp2px(activity,18);
            cuslinLogin.setLayoutParams(layoutParams);
        }else {
            ivShow.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            layoutParams.rightMargin =CommonUtils.dp2px(activity,5);
            layoutParams.weight = 1;
            cuslinLogin.setLayoutParams(layoutParams);
        }
        // Created once per instance; since initData runs once, the adapter is always built over
        // this instance's beanList.
        if (accountListAdapter==null) {
            accountListAdapter = new AccountListAdapter(activity,beanList);
        }
        lvPassworld.setAdapter(accountListAdapter);
        // A first-time user lands on the register panel. first = 1 keeps the tab buttons from
        // requesting again while the register name is non-empty. The random account is requested
        // 2000 ms later through handler, so dismissing the dialog first cancels it.
        if (beanList.size()<1){
            first = 1;
            linPhoneNum.setVisibility(View.GONE);
            linPassWord.setVisibility(View.GONE);
            linRegister.setVisibility(View.VISIBLE);
           handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showcreateAccountByRand();
                }
            },2000);
        }else {
            // Prefills the login form from the first saved account, putting user_name in the name
            // field and user_id in the password field, just as the dropdown selection does.
            UserInforBean userInforBean = beanList.get(0);
            String user_id = userInforBean.getUser_id();
            String user_name = userInforBean.getUser_name();
            etPassLoginName.setText(user_name);
            etPassLoginPassword.setText(user_id);
        }
        // Listeners are attached only after beanList and accountListAdapter exist, since several
        // handlers use them.
        initListener();

    }
    /**
     * The panel fields are assigned in setView; initData and the tab handlers switch their
     * visibility.
     */
    private View linPhoneNum;
    private View linRegister;
    private View linPassWord;
    private View linLoginName;
    @SuppressLint("ClickableViewAccessibility")
    protected void initListener() {
        // Every tab button shows its target panel and hides the other two; the three buttons for
        // each target behave identically whichever panel they sit on.
        btnPasswordPhoneLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linPhoneNum.setVisibility(View.GONE);
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.VISIBLE);
            }
        });
        btnRegPhoneLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etRegisterName.getText().toString();
                // Requests a random account the first time the register panel is opened, or
                // whenever its name field is empty. Example: with first = 1 and the name "abc", no
                // request is made and the panel is only shown.
                if (first ==0 || TextUtils.isEmpty(name)){
                    first = 1;
                    showcreateAccountByRand();
                }
                linPhoneNum.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linRegister.setVisibility(View.VISIBLE);
            }
        });
        btnPhonePhoneLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linPhoneNum.setVisibility(View.VISIBLE);
            }
        });
        btnPassPasswordLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linPhoneNum.setVisibility(View.GONE);
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.VISIBLE);
            }
        });
        btnRegPasswordLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etRegisterName.getText().toString();
                if (first ==0 || TextUtils.isEmpty(name)){
                    first = 1;
                    showcreateAccountByRand();
                }
                linPhoneNum.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linRegister.setVisibility(View.VISIBLE);
            }
        });
        btnPhonePasswordLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linPhoneNum.setVisibility(View.VISIBLE);
            }
        });
        btnPasswordRegisterLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linPhoneNum.setVisibility(View.GONE);
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.VISIBLE);
            }
        });
        btnRegRegisterLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etRegisterName.getText().toString();
                if (first ==0 || TextUtils.isEmpty(name)){
                    first = 1;
                    showcreateAccountByRand();
                }
                linPhoneNum.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linRegister.setVisibility(View.VISIBLE);
            }
        });

        btnPhoneRegisterLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linPhoneNum.setVisibility(View.VISIBLE);
            }
        });



        //验证码
        tvYzCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = etPhoneName.getText().toString();
                if (TextUtils.isEmpty(phoneNum) || !CommonUtils.isPhoneNumberValid(phoneNum)){
                    ToastUtils.showText(CommonUtils.getStringId(activity,"w668_dhhsryw"));
                }else {
                    HashMap<String, String> map = new HashMap<>();
                   map.put("mobile",phoneNum);
                    HttpUtils.postGetCode(activity,map,handler,tvYzCode);
                }
            }
        });

        //屏蔽层拦截点击
        inflate.findViewById(CommonUtils.getVId(activity,"btn_register_screen")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //注册的快速登录
        btnRegisLoginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etRegisterName.getText().toString();
                String password = etRegisterPassword.getText().toString();
                if (TextUtils.isEmpty(name.trim()) || TextUtils.isEmpty(password.trim())){
                    ToastUtils.showText(CommonUtils.getStringId(activity,"w668_zhmmwk"));
                }else {
                    final HashMap map = new HashMap();
                    map.put("user_name",name);
                    map.put("password",password);
                    showYzWebView(map);
                }
            }
        });
        // On DONE this does the same as the register button. It returns true in both the error and
        // success cases, so the IME action is consumed; other actions return false.
        etRegisterPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId== EditorInfo.IME_ACTION_DONE){
                    String name = etRegisterName.getText().toString();
                    String password = etRegisterPassword.getText().toString();
                    if(TextUtils.isEmpty(name.trim()) || TextUtils.isEmpty(password.trim())) {
                        ToastUtils.showText(CommonUtils.getStringId(activity, "w668_zhmmwk"));
                        flag = true;
                    }else {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the verification dialog may appear.
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        final HashMap map = new HashMap();
                        map.put("user_name",name);
                        map.put("password",password);
                        showYzWebView(map);
                        flag = true;
                        return flag;
                    }
                }
                return flag;
            }
        });

        // An invalid number is reported first; only then is an empty code checked, with a
        // different message. The request keys are "mobile" and "code".
        btnPhoneLoginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = etPhoneName.getText().toString();
                String passwold = etPhonePassword.getText().toString();
               if (TextUtils.isEmpty(number) || !CommonUtils.isPhoneNumberValid(number)){
                    ToastUtils.showText(CommonUtils.getStringId(activity,"w668_dhhsryw"));
                }else {
                    if(TextUtils.isEmpty(number.trim()) || TextUtils.isEmpty(passwold.trim()) ) {
                        ToastUtils.showText(CommonUtils.getStringId(activity, "w668_dhhyzmwk"));
                    }else {
                        final HashMap hashMap = new HashMap();
                        hashMap.put("mobile",number);
                        hashMap.put("code",passwold);
                        phoneNubLogin(hashMap);
                    }
                }
            }
        });

        // Unlike the button, invalid input here shows no toast and simply consumes the DONE action
        // by returning true.
        etPhonePassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId== EditorInfo.IME_ACTION_DONE){
                    flag = true;
                    String number = etPhoneName.getText().toString();
                    String passwold = etPhonePassword.getText().toString();
                    if (TextUtils.isEmpty(number) || !CommonUtils.isPhoneNumberValid(number)){
                        return flag;
                    }else  {
                        if(TextUtils.isEmpty(number.trim()) || TextUtils.isEmpty(passwold.trim()) ) {
                            return flag;
                        }else {
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                            HashMap hashMap = new HashMap();
                            hashMap.put("mobile",number);
                            hashMap.put("code",passwold);
                            phoneNubLogin(hashMap);
                            return flag;
                        }
                    }
                }
                return flag;
            }
        });

        //登录提交信息
        btnLoginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etPassLoginName.getText().toString();
                String password = etPassLoginPassword.getText().toString();
                if(TextUtils.isEmpty(name.trim()) || TextUtils.isEmpty(password.trim())) {
                    ToastUtils.showText(CommonUtils.getStringId(activity,"w668_zhmmwk"));
                }else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("password", password);
                    map.put("mobile", name);
                    HttpUtils.postAccountLogin(activity, map, loginBackListener);
                }
            }
        });

        // NEXT only closes an open dropdown; returning false leaves the default NEXT handling,
        // moving focus on, in place.
        etPassLoginName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId== EditorInfo.IME_ACTION_NEXT){
                    if (linS.getVisibility() == View.VISIBLE) {
                        linS.setVisibility(View.GONE);
                        return flag;
                    }
                }
                return flag;
            }
        });

        // DONE on the password field submits the same request as btnLoginIn, after hiding the
        // keyboard.
        etPassLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId== EditorInfo.IME_ACTION_DONE){
                    String name = etPassLoginName.getText().toString();
                    String password = etPassLoginPassword.getText().toString();
                   if(TextUtils.isEmpty(name.trim()) || TextUtils.isEmpty(password.trim()) ) {
                        ToastUtils.showText(CommonUtils.getStringId(activity, "w668_zhmmwk"));
                        flag = true;
                    }else {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("password", password);
                        map.put("mobile", name);
                        HttpUtils.postAccountLogin(activity, map, loginBackListener);
                        flag = true;
                        return flag;
                    }
                }
                return flag;
            }
        });


        //显示注册协议
        inflate.findViewById(CommonUtils.getVId(activity,"tv_register_zcxy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialog.getIntence(activity,CommonUtils.getStringId(activity,"w668_yhxy"), UrlUtils.OPEN_DEAL).showDia();
            }
        });
        inflate.findViewById(CommonUtils.getVId(activity,"tv_phone_num_zcxy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialog.getIntence(activity,CommonUtils.getStringId(activity,"w668_yhxy"), UrlUtils.OPEN_DEAL).showDia();
            }
        });
        inflate.findViewById(CommonUtils.getVId(activity,"tv_register_yszc")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialog.getIntence(activity,CommonUtils.getStringId(activity,"w668_yszc"), UrlUtils.OPEN_YSZC).showDia();
            }
        });
        inflate.findViewById(CommonUtils.getVId(activity,"tv_phone_num_yszc")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialog.getIntence(activity,CommonUtils.getStringId(activity,"w668_yszc"), UrlUtils.OPEN_YSZC).showDia();
            }
        });


        // Opens the password-recovery page in a WebViewDialog.
        inflate.findViewById(CommonUtils.getVId(activity,"tv_find_password")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialog.getIntence(activity,CommonUtils.getStringId(activity,"w668_zhmm"), UrlUtils.OPEN_FIND_PASSWORD).showDia();
            }
        });

        // Opens the customer-service page in a WebViewDialog.
        inflate.findViewById(CommonUtils.getVId(activity,"tv_call_cus")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialog.getIntence(activity,CommonUtils.getStringId(activity,"w668_kf"), UrlUtils.SHOW_CUS_NOTICE).showDia();
            }
        });
        // Flips the dropdown and its arrow icon; with no saved accounts it forces the dropdown
        // closed.
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beanList.size()>0) {
                    if (linS.getVisibility() == View.GONE) {
                        linS.setVisibility(View.VISIBLE);
                        ivShow.setImageResource(CommonUtils.getDrawableId(activity,"s668wan_up"));
                    } else {
                        linS.setVisibility(View.GONE);
                        ivShow.setImageResource(CommonUtils.getDrawableId(activity,"s668wan_down"));
                    }
                }else {
                    linS.setVisibility(View.GONE);
                    ivShow.setImageResource(CommonUtils.getDrawableId(activity,"s668wan_down"));
                }
            }
        });
        // Row deletion in the adapter is routed back to deleteSavedAccount, which keeps the
        // database, beanList and the fields in step.
        accountListAdapter.setOnDelete(new OnAcctountDeleteBackListener() {
            @Override
            public void onDelete(int i) {
                deleteSavedAccount(i);
            }
        });

        // Fills the login form from the chosen account, then closes the dropdown and resets the
        // arrow.
        lvPassworld.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInforBean itemInfo = beanList.get(position);
                String user_id = itemInfo.getUser_id();
                String user_name = itemInfo.getUser_name();
                etPassLoginName.setText(user_name);
                etPassLoginPassword.setText(user_id);
                linS.setVisibility(View.GONE);
                ivShow.setImageResource(CommonUtils.getDrawableId(activity,"s668wan_down"));
            }
        });

        //手机号超过11位时截断，号码有效时显示获取验证码
        etPhoneName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==11){
                    if (CommonUtils.isPhoneNumberValid(s.toString())){
                        tvYzCode.setVisibility(View.VISIBLE);
                        etPhonePassword.setFocusable(true);
                        etPhonePassword.setFocusableInTouchMode(true);
                        etPhonePassword.requestFocus();
                    }else {
                        tvYzCode.setVisibility(View.GONE);
                    }
                }else if (s.length()>11){
                    // setText fires this watcher again with length 11, so the ==11 branch also
                    // runs for the truncated text; setSelection then puts the cursor at the end.
                    etPhoneName.setText(s.subSequence(0,11).toString());
                    etPhoneName.setSelection(11);
                    if (CommonUtils.isPhoneNumberValid(s.subSequence(0,11).toString())){
                        tvYzCode.setVisibility(View.VISIBLE);
                    }else {
                        tvYzCode.setVisibility(View.GONE);
                    }
                }else {
                    tvYzCode.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Treats taps outside the name row, or outside the open dropdown, as dismissals. pullUp is
        // how far the name row has moved since the first touch, for example after the keyboard
        // shifts the layout, and it widens the hit box both ways. Example: baseline 400, now 250,
        // gives pullUp 150; a 48 px row doubled to 96 gives a y range of 100 to 496.
        baseRaLayout.setOnCustomLayoutActionTouchListener(new OnCustomLayoutActionTouchListener() {
            @Override
            public void touchDown(float x, float y) {
                Log.e("string", "onTouch: x =" + x);
                Log.e("string", "onTouch: y =" + y);
                int[] location = new int[2];
                linLoginName.getLocationOnScreen(location);

                // oldLocationY = 0 means no baseline yet, so the first touch records the row's
                // current Y.
                if (oldLocationY ==0) {
                    oldLocationY = location[1];
                }
                int pullUp = 0;
                if (oldLocationY != location[1]) {
                    pullUp = Math.abs(oldLocationY - location[1]);
                }
                // With the dropdown open, the hit box spans the list width and runs from ivShow's
                // height above the row down to the list bottom; a tap outside closes the list.
                if (linS.getVisibility() == View.VISIBLE){
                    int left = linS.getLeft();
                    int right = linS.getRight();
                    int listH = Math.abs(linS.getBottom() - linLoginName.getTop());
                    int listW = Math.abs(right - left);
                    int vW = ivShow.getWidth();
                    int vH = ivShow.getHeight();
                    Log.e("string", "v: height =" + vH);
                    Log.e("string", "v: width =" + vW);
                    if (x<location[0] || x>location[0]+listW ||  y<location[1]-pullUp - vH || y>pullUp+location[1]+listH){
                        linS.setVisibility(View.GONE);
                        ivShow.setImageResource(CommonUtils.getDrawableId(activity,"s668wan_down"));
                    }
                }else {
                    // With the dropdown closed, the hit box is the name row's width and twice its
                    // height; a tap outside moves focus to the root view and hides the keyboard.
                    int left = linLoginName.getLeft();
                    int right = linLoginName.getRight();
                    int vH = Math.abs(linLoginName.getBottom() - linLoginName.getTop())*2;
                    int vW = Math.abs(right - left);
                    Log.e("string", "v: pullUp =" + pullUp);
                    Log.e("string", "v: location[1] =" + location[1]);
                    Log.e("string", "v: location[0] =" + location[0]);
                    Log.e("string", "v: vH =" + vH);
                    Log.e("string", "v: vW =" + vW);
                    if (x<location[0] || x>location[0]+vW ||  y<location[1]-pullUp || y>pullUp+location[1]+vH){
                        inflate.setFocusable(true);
                        inflate.setFocusableInTouchMode(true);
                        inflate.requestFocus();
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inflate.getWindowToken(),0);
                    }
                }
            }
        });

    }
    /**
     * The name row's Y on the first touch, kept per instance; 0 means unset.
     */
    private int oldLocationY = 0;
    /**
     * Back presses and outside touches cannot close the dialog, so it ends only through a
     * successful login or dismis. The dismiss listener resets the static flag and removes all
     * handler messages and callbacks, which stops the countdown and any pending random-account
     * request.
     */
    protected void initView() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity,"w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = 0;
                handler.removeCallbacksAndMessages(null);
            }
        });
        setView();
    }
    /**
     * Sets the flag before showing, so getIntence keeps returning this instance; if the dialog is
     * already showing, nothing happens.
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialogShowing = 1;
            dialog.show();
        }
    }
}
