/*
 * Gives activities a shared way to switch among a progress view, a content view passed by resource
 * id and a fixed empty view, to set a toolbar title with an up arrow, and to show single-button
 * dialogs. The most recent dialog is kept in one field so that onDestroy can dismiss it if it is
 * still showing. onCreate applies a theme and a window animation, and the up arrow simply finishes
 * the activity.
 */
package app.parking.ticket;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ids.ExtraResourceIds;
import app.ids.IdRes;
import app.ids.ResourceIds;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Activity base que faz o gerenciamento do estado de loading da tela.
 */
public class BaseActivity extends AppCompatActivity {
    private static String TAG = "BaseActivity";
    /**
     * Holds only the dialog from the latest call to showInfoDialog, showErrorDialog or
     * showDialogRes; each new dialog replaces this reference, so onDestroy can dismiss only that
     * last one.
     */
    private AlertDialog alertDialog;

    /**
     * Looks up the toolbar by IdRes.toolbar; when the layout has none, it logs an error and leaves
     * the action bar unchanged.
     */
    public void setToolbarTitleRes(int id) {
        Toolbar toolbar = findViewById(IdRes.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(id);
            // setSupportActionBar must run before getSupportActionBar so that the up arrow is
            // enabled on this toolbar's bar.
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            Log.e(TAG, "Não foi possivel configurar a toolbar, pois ela está null");
        }
    }

    public void setToolbarTitle(String title) {
        Toolbar toolbar = findViewById(IdRes.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(title);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            Log.e(TAG, "Não foi possivel configurar a toolbar, pois ela está null");
        }
    }

    /**
     * There is no null check here, so the layout must contain IdRes.progress_view.
     */
    public void hideProgressView() {
        View pv = findViewById(IdRes.progress_view);
        pv.setVisibility(View.GONE);
    }

    public void showContentView(Integer contentView) {
        // A null or 0 id skips the content view, and the empty view is hidden only if the layout
        // has one.
        if (contentView != null && contentView != 0) {
            findViewById(contentView).setVisibility(View.VISIBLE);
        }
        View ev = findViewById(IdRes.empty_view);
        if (ev != null) {
            ev.setVisibility(View.GONE);
        }
    }

    public void showInfoDialog(Context context, String message) {
        alertDialog = new MaterialAlertDialogBuilder(context)
                .setTitle(ResourceIds.info_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ResourceIds.ok, null)
                .show();
    }

    public void showProgressView(Integer contentView, Integer emptyView) {
        // Passing null skips the content branch, so this call only hides the empty view before the
        // given views are hidden and the progress view is shown.
        showContentView(null);
        if (contentView != null && contentView != 0) {
            findViewById(contentView).setVisibility(View.GONE);
        }
        if (emptyView != null && emptyView != 0) {
            findViewById(emptyView).setVisibility(View.GONE);
        }
        View pv = findViewById(IdRes.progress_view);
        pv.setVisibility(View.VISIBLE);
    }

    public void showEmptyView(Integer contentView) {
        if (contentView != null && contentView != 0) {
            findViewById(contentView).setVisibility(View.GONE);
        }
        View ev = findViewById(IdRes.empty_view);
        // Requires IdRes.empty_view in the layout; the progress view is not touched here.
        ev.setVisibility(View.VISIBLE);
    }

    public void showErrorDialog(Context context, String message) {
        alertDialog = new MaterialAlertDialogBuilder(context)
                .setTitle(ResourceIds.error_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ResourceIds.ok, null)
                .show();
    }

    /**
     * Takes string resource ids for both the title and the message; like the other dialogs it
     * cannot be cancelled, so OK is the only way to close it.
     */
    public void showDialogRes(Context context, int title, int message) {
        alertDialog = new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ResourceIds.ok, null)
                .show();
    }

    public void setHeaderText(int resId) {
        TextView headerText = findViewById(IdRes.header_text);
        // Does nothing on screens without a header text view.
        if (headerText != null) {
            headerText.setText(resId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ExtraResourceIds.app_theme);
        getWindow().getAttributes().windowAnimations = ExtraResourceIds.window_animation;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow enabled in setToolbarTitle closes this activity; returning true marks the
        // navigation as handled.
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        // Dismissing a still-visible dialog before super.onDestroy keeps it from outliving its
        // window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }
}
