/*
 * Shows the about screen with the installed version name, plus handlers to open the site, the
 * contact screen and the app's store page. The browser and store actions first log an analytics
 * event under the about screen category, and onResume logs the screen view.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.account.IdRes;
import account.LayoutIds;
import app.account.StringIds;
import app.util.AnalyticsHelper;

public class SobreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySobre);

        // The version text is "v" followed by the package's versionName, or just "v" if the
        // package lookup throws NameNotFoundException.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        ((TextView) findViewById(IdRes.sobreVersion)).setText("v"+versionName);
    }

    public void irParaSite(View sender) {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.screenSobre)));
        params.putString("mini_browser", prepareAnalyticsValue(getString(StringIds.analyticsMiniBrowser)));
        getAnalytics().logEvent("abrir_navegador", params);

        // The URL comes from a string resource, not from the clicked view's tag.
        openUrl(getString(StringIds.siteUrl));
    }

    public void enviarEmail(View sender) {
        // Starts the runtime class of the instance the API client returns for ContatoActivity,
        // launched from the application context.
        startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().getActivityInstance(ContatoActivity.class).getClass()));
    }

    public void irParaPaginaDeAvaliacao(View sender) {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.screenSobre)));
        params.putString("aplicativo", prepareAnalyticsValue(getString(StringIds.analyticsStoreApp)));
        getAnalytics().logEvent("abrir_aplicativo", params);

        // The store link is the resource prefix concatenated with this package name.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringIds.storeUrlPrefix) + getPackageName()));
        // FLAG_ACTIVITY_NEW_DOCUMENT opens the store page as its own document in recents rather
        // than inside this task.
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(rateIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.logScreen(this, getApplication().getString(StringIds.screenSobre));
    }
}
