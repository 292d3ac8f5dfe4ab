/*
 * Stand-in for the maker's common library (com.e6gps.common): the app's one screen stack.
 * Screens push themselves when created; popAllActivity closes every screen still open.
 */
package com.e6gps.common.utils.views;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {

    private static ActivityManager instance;

    private final List<Activity> activityStack = new ArrayList<Activity>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getScreenManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /** Adds a screen; a screen already on the stack is not added twice. */
    public void pushActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /** Takes a screen off the stack and finishes it if it is still open. */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes every stacked screen not yet finished, then empties the stack. */
    public void popAllActivity() {
        List<Activity> all = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (int i = all.size() - 1; i >= 0; i--) {
            Activity activity = all.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
