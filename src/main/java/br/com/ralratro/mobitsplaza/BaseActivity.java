package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import app.common.AnalyticsActivity;
import app.navigation.ToolbarController;
import app.util.IntentHelper;
import app.util.ShoppingSession;
import app.util.StringHelper;

/**
 * Base of every screen of the app. The ToolbarController is chosen by getNavigationType() once the
 * subclass has set its content view (onPostCreate), and receives the menu, home and back events.
 * The link helpers forward to IntentHelper.
 */
public class BaseActivity extends AnalyticsActivity {

    private ToolbarController toolbarController;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        inicializarComponentes();
    }

    /**
     * Builds the toolbar for the navigation type. Runs after the subclass onCreate, so its layout
     * is in place.
     */
    protected void inicializarComponentes() {
        toolbarController = ToolbarController.create(this);
        toolbarController.setupToolbar();
    }

    protected void atualizarTela() {
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (toolbarController != null) {
            toolbarController.onHostResume();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean created = super.onCreateOptionsMenu(menu);
        return (toolbarController != null && toolbarController.createOptionsMenu(menu)) || created;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (toolbarController != null && toolbarController.handleHomeItem(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (toolbarController == null || !toolbarController.shouldShowBack()) {
            super.onBackPressed();
        }
    }

    // Navegação

    /**
     * The activity's manifest meta-data "TIPO_NAVEGACAO" (one of the IntegerIds navigation types,
     * e.g. @integer/navigationDrawer). Without it the value is 0, which ToolbarController treats as
     * a plain toolbar with the drawer locked.
     */
    public int getNavigationType() {
        try {
            Bundle metaData = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData.getInt("TIPO_NAVEGACAO", 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A screen at the bottom of its task: back would leave the app, so up navigation opens the
     * parent instead.
     */
    public boolean isFirstLevelScreen() {
        return isTaskRoot();
    }

    public void setMenuTitle(String title) {
        if (toolbarController != null) {
            toolbarController.setTitle(title);
        } else {
            setTitle(title);
        }
    }

    /**
     * Opens the manifest parent of the activity, reusing an instance already in the stack.
     */
    public void navigateToParent(Activity activity) {
        Intent upIntent = NavUtils.getParentActivityIntent(activity);
        if (upIntent != null) {
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(upIntent);
        }
    }

    // Cabeçalho

    protected int getHeaderResource() {
        return getHeaderBackgroundRes();
    }

    protected int getTitleResource() {
        return getHeaderTitleRes();
    }

    protected int getHeaderBackgroundRes() {
        return 0;
    }

    protected int getHeaderTitleRes() {
        return 0;
    }

    protected int getHeaderSubtitleRes() {
        return 0;
    }

    /**
     * Fills the list header of the layout (views cabecalho_fundo, cabecalho_titulo and
     * cabecalho_subtitulo); a view or resource that is absent is skipped.
     */
    protected void bindHeader() {
        View fundo = findViewByName("cabecalho_fundo");
        if (fundo != null && getHeaderResource() != 0) {
            fundo.setBackgroundResource(getHeaderResource());
        }
        setHeaderText("cabecalho_titulo", getTitleResource());
        setHeaderText("cabecalho_subtitulo", getHeaderSubtitleRes());
    }

    private void setHeaderText(String viewName, int textRes) {
        View view = findViewByName(viewName);
        if (view instanceof TextView && textRes != 0) {
            ((TextView) view).setText(textRes);
        }
    }

    private View findViewByName(String name) {
        int id = getResources().getIdentifier(name, "id", getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    // Estado do conteúdo: progress_view (carregando), empty_view (lista vazia) e offline_view
    // (sem conexão)

    /**
     * Shows the content view (none when null) and hides the empty and offline views.
     */
    public void showPrimaryView(Integer contentView) {
        setVisibility(contentView, View.VISIBLE);
        setVisibility(findViewByName("empty_view"), View.GONE);
        setVisibility(findViewByName("offline_view"), View.GONE);
    }

    /**
     * Hides the content view and shows the empty view, or the given one instead.
     */
    public void showSecondaryView(Integer contentView, Integer emptyView) {
        setVisibility(contentView, View.GONE);
        if (emptyView != null && emptyView != 0) {
            setVisibility(emptyView, View.VISIBLE);
        } else {
            setVisibility(findViewByName("empty_view"), View.VISIBLE);
        }
    }

    /**
     * Hides the content view and shows the offline view.
     */
    public void hideSecondaryView(Integer contentView) {
        setVisibility(contentView, View.GONE);
        setVisibility(findViewByName("offline_view"), View.VISIBLE);
    }

    /**
     * Hides the loading view.
     */
    public void hideContentView() {
        setVisibility(findViewByName("progress_view"), View.GONE);
    }

    private void setVisibility(Integer viewId, int visibility) {
        if (viewId != null && viewId != 0) {
            setVisibility(findViewById(viewId), visibility);
        }
    }

    private void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    // Analytics

    /**
     * Firebase Analytics accepts parameter values of at most 100 characters.
     */
    public String prepareAnalyticsValue(String value) {
        return StringHelper.truncate(value, 100);
    }

    public String normalizarParametro(String value) {
        return prepareAnalyticsValue(value);
    }

    // Sessão

    /**
     * Session expired: opens the account screen so the user signs in again. Request code 1 is the
     * one the screens use for the account screen's result.
     */
    public void initPresenter(Activity activity) {
        Intent intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createActivity(CadastrarContaActivity.class).getClass());
        activity.startActivityForResult(intent, 1);
    }

    public void tratarSessaoExpirada(Activity activity) {
        ShoppingSession.logout(activity);
        initPresenter(activity);
    }

    // Links, aplicativos externos e compartilhamento

    public void openUrl(String url) {
        new IntentHelper(this).openUrl(url);
    }

    /** Opens the url in the in-app browser. */
    public void showMessage(String url) {
        new IntentHelper(this).openInAppBrowser(url);
    }

    /** Opens the url in the in-app browser with the title. */
    public void showDialog(String url, String title) {
        new IntentHelper(this).openInAppBrowserWithTitle(url, title);
    }

    /** Writes an e-mail. */
    public void showAlert(String destinatario, String assunto, String texto) {
        new IntentHelper(this).sendEmail(destinatario, assunto, texto);
    }

    /** Writes an SMS. */
    public void selectItem(String mensagem) {
        new IntentHelper(this).sendSms(mensagem);
    }

    /** Shares a text. */
    public void saveCredential(String assunto, String texto) {
        new IntentHelper(this).shareText(assunto, texto);
    }

    /** Opens the map at the point. */
    public void updateLocation(double latitude, double longitude, String titulo) {
        new IntentHelper(this).openMap(latitude, longitude, titulo);
    }

    /** Dials the number. */
    public void logEvent(String numero) {
        new IntentHelper(this).callPhone(numero);
    }

    /** Opens a WhatsApp chat with the number. */
    public void showLoading(String numero) {
        new IntentHelper(this).openEncodedUrl(numero);
    }

    /** YouTube. */
    public void hideLoading() {
        new IntentHelper(this).openYoutube();
    }

    /** Facebook. */
    public void openSession() {
        new IntentHelper(this).openWebsite();
    }

    /** Instagram. */
    public void closeSession() {
        new IntentHelper(this).openInstagram();
    }

    /** Twitter. */
    public void clearCache() {
        new IntentHelper(this).openTwitter();
    }

    /** LinkedIn. */
    public void refreshSession() {
        new IntentHelper(this).openConfiguredLink();
    }

    public void startPolling() {
        new IntentHelper(this).openLinkResource();
    }

    /** TikTok. */
    public void stopPolling() {
        new IntentHelper(this).openAlternateLink();
    }

    /** Whether the app with this package is installed. */
    public boolean hasPermission(String packageName) {
        return new IntentHelper(this).isAppInstalled(packageName);
    }

    /** Opens the app link, else the web link, else the fallback link. */
    public void sendRequest(String appLink, String webLink, String fallbackLink) {
        new IntentHelper(this).openWebLink(appLink, webLink, fallbackLink);
    }

    /** Called before setContentView by screens that show web content. */
    public void enableCustomWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
