package app.util;

import android.app.Activity;

import br.com.ralratro.mobitsplaza.BaseActivity;

/**
 * Provides helper methods to call Firebase Analytics
 */
public class AnalyticsHelper
{
    /**
     * Registers an event when the user visits a particular activity/screen
     * @param activity the activity being visited
     * @param screenTitle the (human-readable) title of the screen being visited
     */
    public static void logScreen(Activity activity, String screenTitle)
    {
        // The activity must be a BaseActivity, or the cast throws ClassCastException.
        BaseActivity ba = (BaseActivity) activity;
        ba.getAnalytics().setCurrentScreen(activity, screenTitle, null);
    }

    public static String shortenTitle(String title)
    {
        // Keeps at most the first 100 characters, and null stays null.
        return StringHelper.truncate(title, 100);
    }
}
