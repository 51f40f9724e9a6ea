package com.zalrotra.merit.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live BaseActivity instances: added in onCreate, removed in onDestroy. The top one
 * hosts dialogs that have no activity of their own.
 */
public class AppWholeManager {

    private static final AppWholeManager INSTANCE = new AppWholeManager();
    private final List<Activity> mActivities = new ArrayList<>();

    private AppWholeManager() {
    }

    public static AppWholeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    /**
     * Removes the activity and finishes it unless it is already finishing or destroyed (BaseActivity
     * calls this from onDestroy, also when the activity is only being recreated).
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) return;
        mActivities.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /** Finishes every live instance of the class. */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass() == cls) {
                finishActivity(activity);
            }
        }
    }

    /** The most recent live instance of the class, or null. */
    public synchronized Activity getActivity(Class<?> cls) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (mActivities.get(i).getClass() == cls) {
                return mActivities.get(i);
            }
        }
        return null;
    }

    /** The last activity added that is still live, or null. */
    public synchronized Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }
}
