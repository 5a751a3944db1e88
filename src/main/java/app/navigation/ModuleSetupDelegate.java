/*
 * After the base setup, hides the home icon, up arrow and title on the action bar, then asks the
 * application for a NavigationMenu for this activity's class and has it set up navigation.
 */
package app.navigation;

import br.com.ralratro.mobitsplaza.BaseActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.util.NavigationMenu;

public class ModuleSetupDelegate extends ToolbarController {
    private NavigationMenu module;

    protected ModuleSetupDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // A new module is requested on each setupToolbar call and kept in the field;
        // setupNavigation runs right after it is created.
        module = ((RalratroPlazaApplication) activity.getApplication()).createRequest(activity, activity.getClass());
        module.setupNavigation();
    }
}
