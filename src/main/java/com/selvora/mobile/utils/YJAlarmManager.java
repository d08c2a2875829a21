/*
 * Schedules alarms through the system AlarmManager and reports each firing to a listener. An alarm
 * is a broadcast PendingIntent holding its id, aimed at this package with an action made from the
 * package name and game id; the receiver, once registered, reads the id and passes it to
 * onTimeFinish. setAlarm and cancelAlarm build the same PendingIntent for an id, so a cancel
 * matches the earlier set.
 */
package com.selvora.mobile.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.selvora.common.Log;

/**
 * Alarms of the play-time limit: the system AlarmManager broadcasts to this app at the set time,
 * and the receiver (registered while the game's activity runs) tells the listener the alarm's id
 * (0 for the online-time alarm of set()).
 */
public class YJAlarmManager {

    private static final String EXTRA_ID = "yj_alarm_id";
    private static final int TIME_OUT_ID = 0;

    private final Context context;
    private final String action;
    private OnTimeOutListener timeOutListener;
    private boolean registered;

    public interface OnTimeOutListener {
        void onTimeFinish(int time);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as TIME_OUT_ID, the id that set uses.
            int id = intent.getIntExtra(EXTRA_ID, TIME_OUT_ID);
            Log.d("alarm " + id);
            if (timeOutListener != null) {
                timeOutListener.onTimeFinish(id);
            }
        }
    };

    public YJAlarmManager(Context context, int gameId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The game id keeps managers of different games apart; game 7 listens for
        // "<package>.YJ_ALARM_7".
        this.action = this.context.getPackageName() + ".YJ_ALARM_" + gameId;
    }

    public void setTimeOutListener(OnTimeOutListener listener) {
        timeOutListener = listener;
    }

    public void registerReceiver(Activity activity) {
        // The flag also stops unregisterReceiver from unregistering a receiver that was never
        // registered, which Android rejects with an exception.
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(action);
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        registered = true;
    }

    public void unregisterReceiver(Activity activity) {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * The online-time alarm, at triggerAtMillis.
     */
    public void set(long triggerAtMillis) {
        setAlarm(TIME_OUT_ID, triggerAtMillis);
    }

    public void cancel() {
        cancelAlarm(TIME_OUT_ID);
    }

    public void setAlarm(int id, long triggerAtMillis) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // RTC_WAKEUP reads triggerAtMillis as wall-clock time (System.currentTimeMillis scale)
            // and wakes the device.
            am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent(id));
        }
    }

    public void cancelAlarm(int id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(pendingIntent(id));
        }
    }

    private PendingIntent pendingIntent(int id) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ID, id);
        // The id is the request code, so each id gets its own PendingIntent and setting the same
        // id again replaces its earlier alarm; FLAG_UPDATE_CURRENT refreshes the extra.
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
