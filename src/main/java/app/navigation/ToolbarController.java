package app.navigation;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.account.BoolRes;
import app.account.IntegerIds;
import account.StringRes;
import br.com.ralratro.mobitsplaza.BaseActivity;

/**
 * An abstract class to be extended by all navigation type delegates.
 */
public abstract class ToolbarController {
    
    protected BaseActivity activity;
    private boolean showingBack = false;
    
    protected ToolbarController(BaseActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Factory method to create the appropriate toolbar controller based on the navigation type.
     *
     * @param activity the base activity currently in use
     * @return a ToolbarController for the currently selected navigation type
     */
    public static ToolbarController create(BaseActivity activity) {
        int navigationType = activity.getNavigationType();
        
        // The types are checked in this order and the first match wins. Any value that matches
        // none falls through to DrawerLockDelegate.
        if (navigationType == activity.getResources().getInteger(IntegerIds.homeUpNavigation)) {
            return new HomeUpNavigationDelegate(activity);
        } else if (navigationType == activity.getResources().getInteger(IntegerIds.moduleSetup)) {
            return new ModuleSetupDelegate(activity);
        } else if (navigationType == activity.getResources().getInteger(IntegerIds.navigationDrawer)) {
            return new NavigationDrawerHelper(activity);
        } else if (navigationType == activity.getResources().getInteger(IntegerIds.menuOptions)) {
            return new MenuOptionsDelegate(activity);
        } else if (navigationType == activity.getResources().getInteger(IntegerIds.bottomNavigation)) {
            return new BottomNavigationDelegate(activity);
        } else {
            return new DrawerLockDelegate(activity);
        }
    }
    
    /**
     * Sets up the support ActionBar to present the activity's title, according to the
     * application's AndroidManifest.xml.
     */
    public void setupToolbar() {
        // Every exception from the steps below is caught and only printed. A failure partway
        // leaves the later steps undone.
        try {
            // Get the activity's label from the AndroidManifest.xml
            ActivityInfo info = activity.getPackageManager().getActivityInfo(
                    activity.getComponentName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            
            // The bottom navigation view is found by resource name at run time and hidden for
            // every other navigation type. Layouts without it give null, which is skipped.
            if (activity.getNavigationType() != activity.getResources().getInteger(IntegerIds.bottomNavigation)) {
                int id = activity.getResources().getIdentifier("bottom_navigation", "id", activity.getPackageName());
                com.google.android.material.navigation.NavigationBarView bottomNavigationView =
                        activity.findViewById(id);
                if (bottomNavigationView != null) {
                    bottomNavigationView.setVisibility(View.GONE);
                }
            }
            // labelRes is 0 when the manifest gives this activity no label resource. Then no title
            // is set.
            if (info.labelRes != 0) {
                setTitle(activity.getString(info.labelRes));
            } else {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Creates the options menu for the current activity. For navigation types that implement
     * an options menu, its customization should be on here.
     *
     * @param menu the options menu.
     * @return true for navigation types implementing options menu, false otherwise.
     */
    public boolean createOptionsMenu(Menu menu) {
        return false;
    }
    
    /**
     * Handles the press of the "home"/"up" button. Default action is to finish the activity.
     *
     * @param menuItem the menu item.
     * @return true if the home item was handled, false otherwise.
     */
    public boolean handleHomeItem(MenuItem menuItem) {
        // Only the home/up item finishes the activity. Every other item returns false so the
        // caller can handle it.
        if (menuItem.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
    
    /**
     * Decides whether to show the "back" icon in the app bar.
     *
     * @return false by default.
     */
    public boolean shouldShowBack() {
        return false;
    }
    
    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onHostResume() {
    
    }
    
    /**
     * Sets the activity title to be presented in the app bar.
     *
     * @param title the title of the activity.
     */
    public void setTitle(String title) {
        // An empty underline string means no span is added.
        String underline = activity.getString(StringRes.underlineText);
        if (activity.getResources().getBoolean(BoolRes.uppercaseTitle)) {
            // toUpperCase() with no argument uses the default locale.
            title = title.toUpperCase();
        }
        // The span is built after uppercasing so that its length matches the text shown.
        Spannable spanTitle = new SpannableString(title);
        if (!TextUtils.isEmpty(underline)) {
            // The span covers the whole title. With EXCLUSIVE_EXCLUSIVE, text inserted at either
            // end is left outside it.
            spanTitle.setSpan(new TitleUnderlineSpan(activity, underline),
                              0, spanTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        activity.getSupportActionBar().setTitle(spanTitle);
    }
}
