package app.analytics;

import android.app.Activity;

import app.common.BaseActivity;

public class ScreenTracker {

    /**
     * The activity is cast to BaseActivity, so any other Activity type throws ClassCastException.
     */
    public static void logScreenView(Activity activity, String screenLabel) {
        ((BaseActivity) activity).getAnalytics().setCurrentScreen(activity, screenLabel, null);
    }
}
