/*
 * Sets up a toolbar that shows an up arrow while a drawer, if present, is locked closed, and sends
 * both the up arrow and back on a first-level screen to the manifest parent activity. Each path
 * starts the parent with CLEAR_TOP and SINGLE_TOP plus a true "flag_navigate_parent_intent" extra,
 * then finishes this activity.
 */
package app.navigation;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.ralratro.mobitsplaza.BaseActivity;

public class HomeUpNavigationDelegate extends ToolbarController {

    protected HomeUpNavigationDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void setupToolbar() {
        int toolbarId = activity.getResources().getIdentifier("toolbar", "id", activity.getPackageName());
        Toolbar toolbar = activity.findViewById(toolbarId);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }

        int drawerId = activity.getResources().getIdentifier("drawer_layout", "id", activity.getPackageName());
        final DrawerLayout drawerLayout = activity.findViewById(drawerId);
        if (drawerLayout != null) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        super.setupToolbar();
        // getSupportActionBar is used without a null check, so the toolbar or the theme must
        // provide an action bar; the up arrow is shown while the home icon is hidden.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    @Override
    public boolean shouldShowBack() {
        // On a first-level screen, back is consumed here and the activity finishes even when there
        // is no parent intent to start; other screens defer to the base behaviour.
        if (activity.isFirstLevelScreen()) {
            if (activity.getParentActivityIntent() != null) {
                Intent upIntent = activity.getParentActivityIntent();
                upIntent.putExtra("flag_navigate_parent_intent", true);
                // CLEAR_TOP with SINGLE_TOP reuses an existing parent instance in the task instead
                // of creating a new one on top.
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(upIntent);
            }

            activity.finish();
            return true;
        }

        return super.shouldShowBack();
    }

    @Override
    public boolean handleHomeItem(MenuItem item) {
        // Performs the same parent navigation as shouldShowBack, but for the up arrow on any
        // screen, not only first-level ones; other items go to the base handler.
        if (item.getItemId() == android.R.id.home) {
            if (activity.getParentActivityIntent() != null) {
                Intent upIntent = activity.getParentActivityIntent();
                upIntent.putExtra("flag_navigate_parent_intent", true);
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(upIntent);
            }
            activity.finish();
            return true;
        }

        return super.handleHomeItem(item);
    }
}
