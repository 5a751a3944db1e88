/*
 * Loads the shopping centre's details from the server and hosts the fragment that shows them,
 * along with handlers for share, reload, map, site, e-mail and phone actions. initContent shows
 * the container and starts a ShoppingConfigRequest behind a cancelable progress dialog. The
 * request reports back through the ConnectionListener callbacks, which store the result list and
 * pass it to ShoppingFragment in its arguments. The load, its cancel listener, the callbacks and
 * onDestroy share the progressDialog and shoppingTask fields; cancelling or destroying detaches
 * the task and clears the reference. Most handlers log an analytics event with the shopping screen
 * category before acting.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import app.account.IdRes;
import account.LayoutIds;
import app.account.LayoutRes;
import app.account.StringIds;
import app.model.StoreInfo2;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.ShoppingConfigRequest;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

import java.util.ArrayList;

public class ShoppingActivity extends BaseActivity implements ConnectionListener {

    /**
     * Created by every loadShoppingData call. onDestroy and both request callbacks call isShowing
     * on it, relying on onCreate having created it.
     */
    protected ProgressDialog progressDialog;

    /**
     * Pending request; it is set to null after detach on cancel or destroy, so it is not detached
     * a second time.
     */
    ShoppingConfigRequest shoppingTask;

    /**
     * Result of the last successful request, passed to the fragment under the "shopping" argument
     * key.
     */
    private ArrayList<StoreInfo2> lista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityShopping);
        initContent();
    }

    /**
     * The reload menu item also calls this, so a reload shows the primary view again and issues a
     * fresh request with a new dialog.
     */
    private void initContent() {
        showPrimaryView(IdRes.shoppingContainer);
        loadShoppingData();
    }

    private void loadShoppingData() {
        progressDialog = ProgressDialog.show(this, null, getString(StringIds.loadingMessage), true);
        progressDialog.setCancelable(true);
        // Cancelling the dialog detaches the running request and drops the reference; the activity
        // stays open with whatever is already on screen.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (shoppingTask != null) {
                    shoppingTask.detach();
                    shoppingTask = null;
                }
            }
        });
        // The request is built with the cookie returned by ShoppingSession and with this activity
        // as its listener.
        shoppingTask = new ShoppingConfigRequest(this, ShoppingSession.getCookie(this));
        shoppingTask.startRequest();
    }

    private void shareApp() {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.screenShopping)));
        params.putString("meio", prepareAnalyticsValue(getString(StringIds.analyticsShareMedium)));
        getAnalytics().logEvent("compartilhar", params);

        // Share text is the resource text, a newline, then the app link format filled with this
        // package name.
        String text = getResources().getString(StringIds.shareText) +
                "\n" + getString(StringIds.shareAppLinkFormat, getPackageName());

        saveCredential(getResources().getString(StringIds.shareTitle), text);
    }

    private void showShoppingFragment() {
        // The fragment comes from the API client's getFragmentInstance rather than a constructor.
        // It receives the loaded list under the "shopping" key that ShoppingFragment reads.
        ShoppingFragment fragment = RalratroPlazaApplication.getApiClient().getFragmentInstance(ShoppingFragment.class);
        Bundle args = new Bundle();
        args.putParcelableArrayList("shopping", lista);
        fragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(IdRes.shoppingContainer, fragment);
        // commitAllowingStateLoss lets the replace go ahead even when the success callback arrives
        // after the activity state has been saved, at the cost that the transaction may be lost on
        // restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Two menu resources are inflated into the same menu: the shopping items first, then the
        // common ones.
        inflater.inflate(LayoutRes.shoppingMenu, menu);
        inflater.inflate(LayoutRes.commonMenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (shoppingTask != null) {
            shoppingTask.detach();
            shoppingTask = null;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and reload are handled here; any other item falls through to the base class.
        if (item.getItemId() == IdRes.menuShare) {
            shareShopping();
            return true;
        } else if (item.getItemId() == IdRes.menuReload) {
            Bundle params = new Bundle();
            params.putString("categoria", prepareAnalyticsValue(getString(StringIds.screenShopping)));
            getAnalytics().logEvent("recarregar_dados", params);

            initContent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void irParaMapa(View sender) {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.screenShopping)));
        params.putString("aplicativo", prepareAnalyticsValue(getString(StringIds.analyticsMapsApp)));
        getAnalytics().logEvent("abrir_aplicativo", params);

        // Coordinates come from string resources and are parsed as doubles; a value that is not a
        // number makes parseDouble throw NumberFormatException.
        String strLat = getResources().getString(StringIds.shoppingLatitude);
        double lat = Double.parseDouble(strLat);
        String strLng = getResources().getString(StringIds.shoppingLongitude);
        double lng = Double.parseDouble(strLng);

        // The clicked view's tag supplies the point title, so the tag must be a String or this
        // cast fails.
        String tituloPontoLocal = (String) sender.getTag();

        updateLocation(lat, lng, tituloPontoLocal);
    }

    public void irParaDetalheServicos(View sender) {

        // Starts the runtime class of the instance the API client returns for
        // ListarServicosDoShoppingActivity.
        startActivity(new Intent(this, RalratroPlazaApplication.getApiClient().getActivityInstance(ListarServicosDoShoppingActivity.class).getClass()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.logScreen(this, getApplication().getString(StringIds.screenShopping));
    }

    public void irParaSite(View sender) {
        // The URL is the view's tag. Without a String tag, nothing is logged or opened.
        if (sender.getTag() instanceof String) {
            Bundle params = new Bundle();
            params.putString("categoria", prepareAnalyticsValue(getString(StringIds.screenShopping)));
            params.putString("mini_browser", prepareAnalyticsValue(getString(StringIds.analyticsMiniBrowser)));
            getAnalytics().logEvent("abrir_navegador", params);

            openUrl((String) sender.getTag());
        }
    }

    public void enviarEmail(View sender) {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.screenShopping)));
        params.putString("aplicativo", prepareAnalyticsValue(getString(StringIds.analyticsEmailApp)));
        getAnalytics().logEvent("abrir_aplicativo", params);
        // The tag's text is passed as the first argument to showAlert, with empty second and third
        // arguments; a null tag makes toString throw NullPointerException.
        showAlert(sender.getTag().toString(), "", "");
    }

    public void ligar(View sender) {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.screenShopping)));
        params.putString("aplicativo", prepareAnalyticsValue(getString(StringIds.analyticsPhoneApp)));
        getAnalytics().logEvent("abrir_aplicativo", params);

        // After the analytics event, the tag's text is passed to logEvent.
        logEvent(sender.getTag().toString());
    }

    /**
     * Protected wrapper around shareApp that a subclass can override to change what the share menu
     * item does.
     */
    protected void shareShopping() {
        shareApp();
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask task) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // -1000 and -1002 are connectivity failures
        switch (task.getError().getCode()) {
            case -1000:
            case -1002:
                // These two codes hide the secondary view; any other error code shows a long
                // snackbar on the root view instead.
                hideSecondaryView(IdRes.shoppingContainer);
                break;
            default:
                Snackbar.make(findViewById(IdRes.shoppingRoot), StringIds.connectionErrorMessage, Snackbar.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask task) {
        // Reads the result from the shoppingTask field, not from the task parameter.
        lista = (ArrayList<StoreInfo2>) shoppingTask.getResult();
        if (lista == null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // With no data, a short snackbar is shown, and the activity finishes when it is
            // dismissed for any reason other than its action. No action is set here, so every
            // dismissal ends the activity.
            Snackbar.make(findViewById(IdRes.shoppingRoot), StringIds.noDataMessage, Snackbar.LENGTH_SHORT).addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    if (event != DISMISS_EVENT_ACTION)
                        finish();
                }
            }).show();
        } else {
            showShoppingFragment();
        }
        // Reached on both branches; on the null branch the dialog is already dismissed, so the
        // isShowing guard skips a second dismiss.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
