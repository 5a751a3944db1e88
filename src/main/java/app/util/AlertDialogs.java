/*
 * Builds and shows simple alert dialogs. Each dialog has the fixed title from StringIds and a
 * message given either as a string resource id or as literal text. The private builders set the
 * title and message, and the public methods add an OK button and show the dialog.
 */
package app.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.account.StringIds;

/**
 * Provides utility methods for building and showing alerts.
 */
public class AlertDialogs
{
    private static AlertDialog.Builder buildAlert(Activity activity,
        int resourceMessage)
    {
        return new AlertDialog.Builder(activity)
                .setTitle(StringIds.alertTitle)
                .setMessage(resourceMessage);
    }

    private static AlertDialog.Builder buildAlert(Activity activity, String message)
    {
        return new AlertDialog.Builder(activity)
                .setTitle(StringIds.alertTitle)
                .setMessage(message);
    }

    public static void showAlert(Activity activity,
        int resourceMessage)
    {
        // With a null listener, pressing OK only dismisses the dialog, because AlertDialog buttons
        // dismiss by default.
        AlertDialogs.buildAlert(activity, resourceMessage)
            .setPositiveButton(StringIds.okLabel, null)
            .show();
    }

    public static void showAlert(Activity activity, String msg)
    {
        AlertDialogs.buildAlert(activity, msg)
            .setPositiveButton(StringIds.okLabel, null)
            .show();
    }
}
