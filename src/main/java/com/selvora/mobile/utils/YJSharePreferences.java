/*
 * Keeps the SDK's small persistent state in one private SharedPreferences file: the remembered
 * login, per-account counters, one-shot flags and timestamps for reminder dialogs. Most
 * per-account values use a key made of a prefix constant, an underscore and an account name or
 * uid, so each account gets its own entry in the shared file. All reads and writes go through the
 * generic get and save, which choose the typed SharedPreferences call from the runtime class of
 * the default or value. save commits synchronously. The red-point and menu-dialog helpers take the
 * current account name from getAccount, so they return defaults or write nothing when no account
 * is stored.
 */
package com.selvora.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selvora.game.sdk.net.model.AccountInfo;

public class YJSharePreferences {
    /**
     * Every helper without a file argument reads and writes this one file, so keys must stay
     * unique across all features.
     */
    private static final String SP_FILE_NAME = "yjsdk.xml";
    public static final String IS_UPLOAD_SERVER = "yj_is_upload";
    public static final String PAY_PRICE = "yj_pay_price";

    // 账号信息
    public static final String ACCOUNT_NAME = "yj_account_name";
    public static final String ACCOUNT_PWD = "yj_account_pwd";
    public static final String IS_AUTO_LOGIN = "yj_is_auto_login";
    
    public static final String CUSTOMER_SERVICE_QQ="yj_customer_qq";
    public static final String CUSTOMER_SERVICE_PHONENUM="yj_customer_phonenum";

    public static final String CUSTOMER_SERVICE_URL="yj_customer_url";
    // 热修复开关
    public static final String HOTFIX_OPEN = "yj_hotfix_open";
    // 设备唯一标识
    public static final String DEVICE_ID = "yj_imei";
    //角色名和跳fcm开关
    public static final String GAORE_ROLENAME="game_role";
    public static final String GAORE_JUMP_FCM="yj_jump_fcm";
    // 上一次显示绑定手机的时间
    private static final String NOT_BIND_LAST_TIME = "yj_not_bind_last_time";
    // 是否永远不绑定
    private static final String IS_NEVER_REMINDER_BIND = "yj_is_never_reminder_bind";
    // 上次领取礼包的ID
    private static final String LAST_GIFT_ID = "last_gift_id";
    // 分隔符
    private static final String SEPARATE = "_";
    // 账号是否首次创建时间
    private static final String IS_FIRST_REGIST_ACCOUNT_TIME = "is_first_regist_account_time";

    // 上次显示悬浮球对话框的时间
    private static final String LAST_SHOW_MENU_DIALOG_TIME = "mh_last_show_menu_dialog_time";
    // 上次显示悬浮球对话框的时间 v2
    private static final String LAST_SHOW_MENU_DIALOG_TIME_V2 = "mh_last_show_menu_dialog_time_v2";

    /**
     * 绑定手机统计页面跳转情况
     * */
    private static final String BINDING_PHONE_FLAG = "binding_phone_flag";
    private static final String ACCOUNT_LOGIN_COUNT = "account_login_count";
    
    
    private static final String BINDING_PHONE_FLAG_INDEX="binding_phone_flag_index";
    
    private static final String IS_SHOW_FLOWATVIEW_GUIDE = "is_show_flowatview_guide";
    
    private static final String USERINFO_SHOW_REDPOINT_COUNT = "hx_userinfo_show_redpoint_count";
    
    /**
     * Returns true while the stored count for the current account is at most 3. The count starts
     * at 1 when unset, so with updateShowMyAccountRedPCount called once per showing, the dot
     * appears for counts 1, 2 and 3 and stops once the count reaches 4. With no stored account the
     * count stays 0, so the result is always true.
     */
    public static boolean isShowMyAccountRedP(Context context){
    	int count = 0;
    	if(YJSharePreferences.getAccount(context)!=null){
    		String key=YJSharePreferences.USERINFO_SHOW_REDPOINT_COUNT+"_"+YJSharePreferences.getAccount(context).getName();
        	count = YJSharePreferences.get(context,key, 1);
    	}
    	
        if(count<=3){
        	return true;
        }
    	return false;
    }
    
    /**
     * Uses the same default of 1 as isShowMyAccountRedP, so both agree on an unset key. Nothing is
     * stored when no account is saved.
     */
    public static void updateShowMyAccountRedPCount(Context context){
    	if(YJSharePreferences.getAccount(context)!=null){
    		String key=YJSharePreferences.USERINFO_SHOW_REDPOINT_COUNT+"_"+YJSharePreferences.getAccount(context).getName();
        	int count = YJSharePreferences.get(context, key, 1);
        	YJSharePreferences.save(context, key, count+1);
    	}
    }
    
    

    /**
     * Stays zero until setLoginCount first runs for this account name.
     */
    public static int getLoginCount(Context context, String accountname) {
        String key = ACCOUNT_LOGIN_COUNT + SEPARATE + accountname;
        return get(context, key, 0);
    }

    /**
     * Reads the current count, which is 0 when unset, and stores it plus one, so the first call
     * stores 1.
     */
    public static void setLoginCount(Context context, String accountname) {
        String key = ACCOUNT_LOGIN_COUNT + SEPARATE + accountname;
        int value = get(context, key, 0);
        save(context, key, ++value);
    }
    
    

    /**
     * Re-arms the one-shot flag consumed by getShowBindingPhoneFlag, so its next call returns true
     * again.
     */
    public static void setShowBindingPhoneFlagT(Context context, String accountname) {
        String key = BINDING_PHONE_FLAG + SEPARATE + accountname;
        save(context, key, true);
    }

    /**
     * Consumes a one-shot flag. The first call for an account returns true, the default when
     * unset, and writes false, so later calls return false until setShowBindingPhoneFlagT resets
     * it.
     */
    public static boolean getShowBindingPhoneFlag(Context context, String accountname) {
        String key = BINDING_PHONE_FLAG + SEPARATE + accountname;
        boolean isShow = get(context, key, true);
        save(context, key, false);
        return isShow;
    }
    
    
    
    
    /**
     * Works the same way as getShowBindingPhoneFlag but under its own key, so the two flags are
     * consumed independently.
     */
    public static boolean getShowBindingPhoneFlagIndex(Context context, String accountname) {
        String key = BINDING_PHONE_FLAG_INDEX + SEPARATE + accountname;
        boolean isShow = get(context, key, true);
        save(context, key, false);
        return isShow;
    }
    
    
    /**
     * Unlike the binding flags, this defaults to false and is not consumed on read; only
     * updateShowGuideTip changes it.
     */
    public static boolean getIsShowGuideTip(Context context,String account){
    	String key=IS_SHOW_FLOWATVIEW_GUIDE+SEPARATE+account;
    	return get(context,key,false);
    }
    
    public static void updateShowGuideTip(Context context,String account,boolean isShowGuide){
    	String key=IS_SHOW_FLOWATVIEW_GUIDE+SEPARATE+account;
    	save(context,key,isShowGuide);
    }
    

    /**
     * 获取上次领取的礼包Id
     * */
    public static int getLastGiftId(Context context, String accountname) {
        String key = LAST_GIFT_ID + SEPARATE + accountname;
        // getInt falls back to 0, so an account with no stored id yields 0.
        return getInt(context, key);
    }

    /**
     * 设置领取的礼包Id
     * */
    public static void setLastGiftId(Context context, String accountname, int giftId) {
        String key = LAST_GIFT_ID + SEPARATE + accountname;
        save(context, key, giftId);
    }

    /**
     * 根据用户ID获取是否永远不提醒绑定的标志
     * */
    @SuppressWarnings("static-access")
    public static boolean isNeverReminder(Context context, String uid) {
        String key = IS_NEVER_REMINDER_BIND + SEPARATE + uid;
        return getBoolean(context, key);
    }

    /**
     * 设置是否永远不提醒绑定手机标志
     * */
    public static void setNeverReminder(Context context, String accountname, boolean isReminder) {
        String key = IS_NEVER_REMINDER_BIND + SEPARATE + accountname;
        save(context, key, isReminder);
    }

    /**
     * 判断距上次显示是否超过指定的小时数，超过则记录当前时间
     * */
    public static boolean isOverTime(Context context, String uid, int timeLimit) {
        long oldTime = getLastShowBindPhoneTime(context, uid);
        long newTime = System.currentTimeMillis();
        // A stored time of 0, meaning the dialog was never shown, always passes. The comparison is
        // strict, so exactly timeLimit hours after the last showing still returns false.
        if (oldTime == 0 || newTime - oldTime > timeLimit * 60 * 60 * 1000) {
            updateLastShowBindPhoneTime(context, uid, newTime);
            return true;
        }
        return false;
    }

    /**
     * 获取上次显示绑定手机弹窗的时间
     * */
    public static long getLastShowBindPhoneTime(Context context, String uid) {
        String key = NOT_BIND_LAST_TIME + SEPARATE + uid;
        // The Long default 0L makes get choose getLong; an int 0 would make it choose getInt for
        // this key instead.
        return get(context, key, 0L);
    }

    /**
     * 记录显示绑定手机弹窗的时间
     * */
    public static void updateLastShowBindPhoneTime(Context context, String uid, long timestamp) {
        String key = NOT_BIND_LAST_TIME + SEPARATE + uid;
        save(context, key, timestamp);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences(context, SP_FILE_NAME);
    }

    private static SharedPreferences getSharedPreferences(Context context, String file) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static <T> void save(Context context, String key, T value) {
        save(context, SP_FILE_NAME, key, value);
    }

    /**
     * A null value deletes the key instead of writing. remove works on the default file, whatever
     * file was passed.
     */
    public static <T> void save(Context context, String file, String key, T value) {
        if (value == null) {
            remove(context, key);
            return;
        }

        SharedPreferences.Editor edit = getSharedPreferences(context, file).edit();

        // Values of any type other than these five are not written, but the commit below still
        // runs with no change.
        if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            edit.putString(key, (String) value);
        }

        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        edit.commit();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        return get(context, SP_FILE_NAME, key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String file, String key, T defaultValue) {
        SharedPreferences sp = getSharedPreferences(context, file);
        if (defaultValue instanceof Integer) {
            return (T) (Integer) sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return (T) (Long) sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return (T) (Boolean) sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return (T) (Float) sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof String) {
            return (T) sp.getString(key, (String) defaultValue);
        }
        return defaultValue;
    }

    /**
     * These fixed-default readers always use the default file and return an empty string, false or
     * 0 for a missing key.
     */
    public static String getString(Context context, String key) {
        return getSharedPreferences(context).getString(key, "");
    }

    public static Boolean getBoolean(Context context, String key) {
        return getSharedPreferences(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        return getSharedPreferences(context).getInt(key, 0);
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    public static boolean isAutoLogin(Context context) {

        return get(context, IS_AUTO_LOGIN, true);
    }

    public static void setAutoLogin(Context context, boolean isAutoLogin) {
        save(context, IS_AUTO_LOGIN, isAutoLogin);
    }

    /**
     * Returns null unless both name and password are non-empty; the helpers in this class treat
     * null as the "no account" case.
     */
    public static AccountInfo getAccount(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String userName = sp.getString(ACCOUNT_NAME, null);
        String password = sp.getString(ACCOUNT_PWD, null);

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return null;
        }

        AccountInfo info = new AccountInfo();
        info.setName(userName);
        info.setPassword(password);
        return info;
    }

    /**
     * Writes only when the stored auto-login flag is true. Here an unset flag counts as false,
     * while isAutoLogin treats it as true, so setAutoLogin(true) must have been saved first. A
     * null info clears both entries.
     */
    public static void saveAccount(Context context, AccountInfo info) {
        SharedPreferences sp = getSharedPreferences(context);

        if (!sp.getBoolean(IS_AUTO_LOGIN, false)) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        if (info == null) {
            editor.remove(ACCOUNT_NAME);
            editor.remove(ACCOUNT_PWD);
        } else {
            editor.putString(ACCOUNT_NAME, info.getName());
            editor.putString(ACCOUNT_PWD, info.getPassword());
        }

        editor.commit();

    }
    
    // 当前账号在该类型下是否还未显示过菜单对话框
    public static boolean getLastShowMenuTime(Context context, int type) {
    	boolean showDialog = false;
        String key = LAST_SHOW_MENU_DIALOG_TIME_V2;
        String accountName = "";
        if (getAccount(context) != null) {
            accountName = getAccount(context).getName();
            key = String.format("%s_%s_%s", key, type, accountName);
            showDialog = get(context, key, showDialog);
        }
        return !showDialog;
    }
    
    // 标记当前账号在该类型下已显示过菜单对话框
    public static void updateLastShowMenuTime(Context context, int type) {
        if (getAccount(context) != null) {
            String key = LAST_SHOW_MENU_DIALOG_TIME_V2;
            String accountName = getAccount(context).getName();
            key = String.format("%s_%s_%s", key, type, accountName);
            save(context, key, true);
        }
    }
}
