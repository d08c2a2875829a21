package com.a602.game602sdk.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The host activities the SDK works on, newest last.
 */
public class ActivityManagerUtils {

    private static ActivityManagerUtils instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManagerUtils() {
    }

    public static ActivityManagerUtils getAppManager() {
        if (instance == null) {
            synchronized (ActivityManagerUtils.class) {
                if (instance == null) {
                    instance = new ActivityManagerUtils();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Removing first keeps each activity in the stack once, so adding one again moves it to
        // the top and currentActivity returns it.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /** The newest activity, or null when there is none. */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /** Finishes and forgets the newest activity. */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            // Popped before finishing, so each call shrinks the stack by one and the loop in
            // AppExit always ends.
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes and forgets every activity. */
    public void AppExit(Context context) {
        while (!activityStack.isEmpty()) {
            finishActivity();
        }
    }
}
