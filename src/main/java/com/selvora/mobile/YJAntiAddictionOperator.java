/*
 * Enforces daily play limits for users under 18. start refuses play inside the 22:00–07:59 window.
 * Outside that window it asks a holiday web service for the day type, which gives a 90 or 180
 * minute allowance. Played time is kept in shared preferences under per-user, per-date keys:
 * lastTimeKey holds earlier sessions and onlineKey holds the current one. initAlarm adds the
 * current session into the earlier total and schedules a YJAlarmManager timeout for the remaining
 * time, plus a 22:00 curfew alarm. onTimeFinish and the other outcomes reach the
 * AntiAddictionCallback, and clear records the session and removes the alarms; setActivity must
 * come before start.
 */
package com.selvora.mobile;

import android.app.Activity;
import android.content.DialogInterface;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.utils.DateTool;
import com.selvora.game.sdk.utils.YJHttpUtils;
import com.selvora.mobile.fragment.IDismissListener;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJAlarmManager;
import com.selvora.mobile.utils.YJSharePreferences;

/**
 * Description:
 *      防沉迷操作器
 */
public final class YJAntiAddictionOperator implements YJAlarmManager.OnTimeOutListener {

    /**
     * Today's date is appended as the query value.
     */
    private static final String HOLIDAY_URL = "http://api.goseek.cn/Tools/holiday?date=";
    /**
     * 工作日在线时长为90分钟
     */
    private static final long WORKING_DAY_ONLINE_TIME = 90 * 60L * 1000L;

    /**
     * 节假日在线时长为180分钟
     */
    private static final long HOLIDAY_ONLINE_TIME = 180 * 60L * 1000L;

    /**
     * start appends userId, "_" and the current date to this prefix to build onlineKey.
     */
    private static final String KEY_ONLINE_TIME = "yj_login_online_time";

    private static final String KEY_LAST_ONLINE_TIME = "yj_last_online_time";

    //晚上十点开始断开登录
    private static final int START_HOUR = 22;
    private static final int START_MINUTE = 0;
    //第二日早上7:59之后再允许登录
    private static final int END_HOUR = 7;
    private static final int END_MINUTE = 59;

    /**
     * A code of 0 means the daily allowance is used up. The negative codes from getTimeLimitId
     * mean the curfew window.
     */
    private static final int CODE_TIME_OUT = 0;

    /**
     * 达到登录限制时间
     */
    private static final int CODE_TIME_LIMIT = -1;

    /**
     * 最大在线时间
     */
    private long maxOnlineTime = WORKING_DAY_ONLINE_TIME;

    /**
     * 本次登录的时间
     */
    private long loginTime = 0L;

    private Activity mActivity;
    private IPresenter iPresenter;
    private IConnector iConnector;

    /**
     * Set by start; null before then.
     */
    private String onlineKey;

    private String lastTimeKey;

    /**
     * Created lazily in initAlarm and set back to null by clear.
     */
    private YJAlarmManager alarmManager;

    private IUI ui;

    private AntiAddictionCallback antiAddictionCallback;

    /**
     * 标记是否需要在恢复时弹出时间限制对话框
     */
    private boolean needShowTimeTips = false;

    /**
     * True while a tip dialog is open, so showTips does not stack a second one.
     */
    private boolean isShowTimeTips = false;

    /**
     * The last reported code, used by showTimeOutTips to choose the message.
     */
    private int resultCode = CODE_TIME_OUT;

    public YJAntiAddictionOperator(IPresenter iPresenter, IConnector iConnector, IUI ui) {
        this.ui = ui;
        this.iPresenter = iPresenter;
        this.iConnector = iConnector;
    }


    /**
     * 回调结果
     *
     * @param isAllowPlay      是否允许继续游戏
     * @param code             code，超时为0，到达限制时段为时间限制id
     * @param checkMatchResult 用户手动修改检测结果
     */
    private void callback(boolean isAllowPlay, int code, String checkMatchResult) {
        // Positive codes collapse to CODE_TIME_OUT, while 0 and negative codes are kept. For
        // example, gameId 5 gives -6, which is stored, so the tip shows the curfew text.
        resultCode = (code > 0 ? CODE_TIME_OUT : code);
        if (antiAddictionCallback != null) {
            antiAddictionCallback.onAntiAddictionResult(isAllowPlay, code, checkMatchResult);
        }
    }

    /**
     * Cancels both the allowance timeout and the curfew alarm; alarmManager must be non-null.
     */
    private void cancelAlarm() {
        alarmManager.cancel();
        alarmManager.cancelAlarm(getTimeLimitId());
    }

    /**
     * 获取本次登录的在线时长
     *
     * @return
     */
    private long getCurrentOnlineTime() {
        return YJSharePreferences.get(mActivity, onlineKey, 0L);
    }


    /**
     * Filled by Utils.fromJson, which matches the JSON fields by name.
     */
    private class HolidayResult {
        /**
         * code : 10000   返回执行码。
         * data : 2       日期类型，0是工作日、1为节假日、2为休息日(周六日)、3为双休日。
         */

        int code;
        int data;
    }


    private void getHolidayDate(final String checkMatchResult) {
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onRequestFinished(String msg, Object obj) {
                ui.dismissProgress();
                HolidayResult result = (HolidayResult) obj;

                // Only code 10000 with data 1 or 3 gives 180 minutes. Data 2, an error code or a
                // null result all fall back to 90 minutes.
                if (result != null && result.code == 10000 && (result.data == 1 || result.data == 3)) {
                    maxOnlineTime = HOLIDAY_ONLINE_TIME;
                } else {
                    maxOnlineTime = WORKING_DAY_ONLINE_TIME;
                }
                boolean alarmResult = initAlarm();
                // A used-up allowance was reported by initAlarm (onTimeFinish) already.
                if (alarmResult) {
                    callback(true, CODE_TIME_OUT, checkMatchResult);
                }
            }
        };

        // Shown before the request and dismissed first in the callback, whatever the result.
        ui.showProgress(mActivity, "正在登录...");
        this.iConnector.doRequest("", new IConnector.IRequest<HolidayResult>() {
            @Override
            public HolidayResult execute() throws Exception {
                long time = System.currentTimeMillis();
                String date = DateTool.getFormatDateTime(time, 11);
                String holidayStr = YJHttpUtils.httpGet(HOLIDAY_URL + date, null);
                HolidayResult holidayResult = Utils.fromJson(holidayStr, HolidayResult.class);
                return holidayResult;
            }
        }, callback);
    }


    /**
     * 获取今日之前累计的在线时长
     *
     * @return
     */
    private long getLastOnlineTime() {
        return YJSharePreferences.get(mActivity, lastTimeKey, 0L);
    }

    private int getTimeLimitId(){
        // Gives a negative id for each game when gameId is non-negative; for example, gameId 5
        // gives -1 - 5 = -6.
        return CODE_TIME_LIMIT - iPresenter.getGameId();
    }

    private boolean initAlarm() {

        // Example: 30 minutes earlier and 20 in the current key make 50. That 50 is saved as the
        // earlier total and the current key is cleared. With a 90 minute limit, the remaining 40
        // minutes put the alarm at now + 40 minutes.
        long startOnlineTime = getLastOnlineTime() + getCurrentOnlineTime();
        //更新上次在先时间
        setLastOnlineTime(startOnlineTime);
        //重置本次登录的在线时长
        setCurrentOnlineTime(0);
        // Reaching the limit exactly counts as used up, so onTimeFinish reports it and no alarm is
        // set.
        if (startOnlineTime >= maxOnlineTime) {
            onTimeFinish(CODE_TIME_OUT);
            return false;
        } else {
            loginTime = System.currentTimeMillis();
            if (alarmManager == null) {
                alarmManager = new YJAlarmManager(mActivity, iPresenter.getGameId());
            }
            // Registered on every successful initAlarm; clear unregisters it.
            alarmManager.registerReceiver(mActivity);
            long remainOnlineTime = maxOnlineTime - startOnlineTime;
            long alarmTime = System.currentTimeMillis() + remainOnlineTime;
            Log.d(getClass().getSimpleName(), "今日在线时长:%ss，剩余在线时长：%ss", startOnlineTime / 1000,
                    remainOnlineTime / 1000);
            alarmManager.set(alarmTime);
            alarmManager.setTimeOutListener(this);

            // Builds today's 22:00 from the login date; the curfew alarm is set only when login is
            // earlier than that.
            String start = DateTool.getFormatDateTime(loginTime, 1) + DateTool.getTimeStr
                    (START_HOUR, START_MINUTE);
            long startTickTime = DateTool.getDateTime(start, 5);
            if (loginTime < startTickTime) {
                alarmManager.setAlarm(getTimeLimitId(), startTickTime);
            }
            return true;
        }
    }

    /**
     * 更新当前在线时长
     */
    private void setCurrentOnlineTime(long onlineTime) {
        // Zero removes the key instead of storing 0, and reads then fall back to the default 0.
        if (onlineTime == 0) {
            YJSharePreferences.remove(mActivity, onlineKey);
        } else {
            YJSharePreferences.save(mActivity, onlineKey, onlineTime);
        }
    }

    /**
     * 更新上次在先时间
     *
     * @param onlineTime
     */
    private void setLastOnlineTime(long onlineTime) {
        YJSharePreferences.save(mActivity, lastTimeKey, onlineTime);
    }

    /**
     * 展示提示弹窗
     *
     * @param activity
     */
    private void showTimeOutTips(Activity activity) {
        try {
            // Marks the dialog as showing before it opens, so showTips called meanwhile does
            // nothing.
            needShowTimeTips = false;
            isShowTimeTips = true;
            IDismissListener listener = new IDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface, int which) {
                    isShowTimeTips = false;
                }
            };
            // Any non-zero code (curfew) shows the time-limit text; CODE_TIME_OUT shows the
            // allowance-used text.
            if (resultCode != CODE_TIME_OUT) {
                ui.showDialog(activity, null, ResLoader.getString(mActivity, "yj_login_time_limit_text"),
                        ResLoader.getString(mActivity, "yj_btn_ok_text"), null,
                        null, null, listener);
            } else {
                ui.showDialog(activity, null, ResLoader.getString(mActivity, "yj_login_limit_timeout_text"),
                        ResLoader.getString(mActivity, "yj_btn_ok_text"), null,
                        null, null, listener);
            }
        } catch (Exception e) {
            // If the dialog cannot be shown, resume tries again on the next call.
            needShowTimeTips = true;
            isShowTimeTips = false;
        }

    }

    /**
     * 更新在线时长
     *
     * @param updateLastTime
     */
    private void updateOnlineTime(boolean updateLastTime) {
        // loginTime of 0 means no timed session (before initAlarm or after clear), so nothing is
        // recorded.
        if (loginTime != 0) {
            long currentTime = System.currentTimeMillis();
            long onlineTime = currentTime - loginTime;
            // Nothing is written once the earlier total has reached the limit.
            if (getLastOnlineTime() < maxOnlineTime) {
                if (updateLastTime) {
                    // Storing maxOnlineTime as the earlier total makes a later start the same day
                    // find the allowance used up.
                    setLastOnlineTime(maxOnlineTime);
                }
                setCurrentOnlineTime(onlineTime);
            }
        }
    }

    public void clear() {
        // updateTime writes the session length first, and the following lines add it to the
        // earlier total. Example: 30 minutes earlier plus a 20 minute session gives 50, and the
        // current key is removed.
        updateTime();
        long currentOnlineTime = getCurrentOnlineTime();
        long newLastTime = getLastOnlineTime() + currentOnlineTime;
        //更新上次在先时间
        setLastOnlineTime(newLastTime);
        setCurrentOnlineTime(0);
        // Resetting loginTime stops later updateTime calls from counting this session again.
        loginTime = 0;
        if (alarmManager != null) {
            cancelAlarm();
            alarmManager.unregisterReceiver(mActivity);
            alarmManager = null;
        }
    }

    public boolean isShowTimeTips() {
        return isShowTimeTips;
    }

    /**
     * Shows a tip that failed to open earlier.
     */
    public void resume(Activity activity) {
        if (needShowTimeTips) {
            needShowTimeTips = false;
            showTimeOutTips(activity);
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setAntiAddictionCallback(AntiAddictionCallback antiAddictionCallback) {
        this.antiAddictionCallback = antiAddictionCallback;
    }

    public void showTips(Activity activity) {
        if (!isShowTimeTips) {
            showTimeOutTips(activity);
        }
    }

    public void start(String userId, int age, String checkMatchResult) {
        // The date in both keys means a new calendar day starts with empty totals for the same
        // user.
        String currentDate = DateTool.getFormatDateTime(System.currentTimeMillis());
        onlineKey = KEY_ONLINE_TIME + userId + "_" + currentDate;
        lastTimeKey = KEY_LAST_ONLINE_TIME + userId + "_" + currentDate;

        // Users of 18 or over are allowed at once with CODE_TIME_OUT, and no alarm is set.
        if (age < 18) {
            // When DateTool finds the current time inside the 22:00–07:59 window, play is refused
            // with the curfew code and the tip is shown.
            if (DateTool.isEffectiveDate(DateTool.getTimeStr(START_HOUR, START_MINUTE), DateTool.getTimeStr(END_HOUR
                    , END_MINUTE))) {
                callback(false, getTimeLimitId(), null);
                showTips(mActivity);
            } else {
                getHolidayDate(checkMatchResult);
            }
        } else {
            callback(true, CODE_TIME_OUT, null);
        }
    }

    /**
     * Records the session length without marking the allowance as used.
     */
    public void updateTime() {
        updateOnlineTime(false);
    }

    /**
     * 防沉迷回调
     */
    public interface AntiAddictionCallback {

        /**
         * 防沉迷限制回调
         *
         * @param isAllowPlay
         * @param code
         */
        void onAntiAddictionResult(boolean isAllowPlay, int code, String checkMatchResult);
    }

    /**
     * Called by the alarm manager and by initAlarm with CODE_TIME_OUT. A code of 0 or more also
     * marks the allowance used, a negative curfew code only records the session, and both report
     * that play is not allowed.
     */
    @Override
    public void onTimeFinish(int time) {
        updateOnlineTime(time >= 0);
        callback(false, time, null);
    }
}
