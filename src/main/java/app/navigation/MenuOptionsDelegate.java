/*
 * Replaces the drawer indicator with an options-menu item that opens and closes the navigation
 * drawer.
 */
package app.navigation;

import android.view.Menu;
import android.view.MenuItem;

import br.com.ralratro.mobitsplaza.BaseActivity;

import app.account.IdRes;
import app.account.LayoutRes;

public class MenuOptionsDelegate extends NavigationDrawerHelper {

    protected MenuOptionsDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        // menu_principal is inflated only while the toggle's drawer indicator is disabled; either
        // way the base menu creation still runs.
        if (!drawerToggle.isDrawerIndicatorEnabled()) {
            activity.getMenuInflater().inflate(LayoutRes.menu_principal, menu);
        }

        return super.createOptionsMenu(menu);
    }

    @Override
    protected boolean isDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public boolean handleHomeItem(MenuItem item) {
        // The toggle item opens the drawer when it is closed and closes it when it is open, and
        // the event is consumed.
        if (item.getItemId() == IdRes.menu_alternar_drawer) {
            if (drawerLayout.isDrawerOpen(navigationView))
                drawerLayout.closeDrawer(navigationView);
            else
                drawerLayout.openDrawer(navigationView);

            return true;
        }

        return super.handleHomeItem(item);
    }
}
