/*
 * Installs the layout's toolbar as the support action bar when there is one and locks any
 * navigation drawer closed, so the screen shows a toolbar while the drawer cannot be swiped open.
 */
package app.navigation;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.ralratro.mobitsplaza.BaseActivity;

public class DrawerLockDelegate extends ToolbarController {

    protected DrawerLockDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void setupToolbar() {
        int toolbarId = activity.getResources().getIdentifier("toolbar", "id", activity.getPackageName());
        Toolbar toolbar = activity.findViewById(toolbarId);

        if (toolbar != null)
            activity.setSupportActionBar(toolbar);

        int drawerId = activity.getResources().getIdentifier("drawer_layout", "id", activity.getPackageName());
        DrawerLayout drawerLayout = activity.findViewById(drawerId);

        // Both views are looked up by resource name and skipped when absent, so layouts without
        // either still work; the base setup runs after the lock is applied.
        if (drawerLayout != null) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        super.setupToolbar();
    }
}
