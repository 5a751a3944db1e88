package app.analytics;

import android.app.Activity;

import app.common.AnalyticsActivity;

public class ScreenTracker {

    /**
     * The activity is cast to AnalyticsActivity, so any other Activity type throws ClassCastException.
     */
    public static void logScreenView(Activity activity, String screenLabel) {
        ((AnalyticsActivity) activity).getAnalytics().setCurrentScreen(activity, screenLabel, null);
    }
}
