/*
 * Drives a bottom navigation bar: it highlights the item that matches the running activity and
 * turns item taps into screen changes or side actions. setupToolbar must run first, since it looks
 * up the bar, computes the selection and installs the tap listener; onHostResume then recomputes
 * the selection each time the screen comes back. A tap goes through navigateToItem, which either
 * starts a target activity (usually finishing the current one) or calls a helper that logs
 * analytics, opens a link or dialog, or updates a location without leaving. selectedIndex is
 * shared by the selection logic and the listener, so tapping the item that is already highlighted
 * does nothing.
 */
package app.navigation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationBarView;

import br.com.ralratro.mobitsplaza.BaseActivity;
import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.ExibirSiteActivity;
import br.com.ralratro.mobitsplaza.FrameworkEstacionamentoFragmentActivity;
import br.com.ralratro.mobitsplaza.GuardarVagaActivity;
import br.com.ralratro.mobitsplaza.IntervencaoOnyoActivity;
import br.com.ralratro.mobitsplaza.ListarCuponsActivity;
import br.com.ralratro.mobitsplaza.ListarEspetaculosActivity;
import br.com.ralratro.mobitsplaza.ListarEventosActivity;
import br.com.ralratro.mobitsplaza.ListarFavoritosActivity;
import br.com.ralratro.mobitsplaza.ListarFilmesActivity;
import br.com.ralratro.mobitsplaza.ListarLojasActivity;
import br.com.ralratro.mobitsplaza.ListarLojasAlimentacaoActivity;
import br.com.ralratro.mobitsplaza.ListarMeusCuponsActivity;
import br.com.ralratro.mobitsplaza.ListarNoticiasActivity;
import br.com.ralratro.mobitsplaza.ListarPromocoesActivity;
import br.com.ralratro.mobitsplaza.ListarServicosDoShoppingActivity;
import br.com.ralratro.mobitsplaza.LoginFidelidadeActivity;
import br.com.ralratro.mobitsplaza.MenuActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.PlantaActivity;
import br.com.ralratro.mobitsplaza.ProgramaDeFidelidadeActivity;
import br.com.ralratro.mobitsplaza.QRCodeActivity;
import br.com.ralratro.mobitsplaza.ShoppingActivity;
import br.com.ralratro.mobitsplaza.SobreActivity;

import app.account.BoolRes;
import app.account.IdRes;
import app.account.IntegerIds;
import app.account.PrepaidCardActivity;
import app.account.StringIds;
import app.account.StyleIds;
import app.model.Customer;
import androidx.core.app.NavUtils;
import app.util.ShoppingSession;

public class BottomNavigationDelegate extends ToolbarController {
    /**
     * Position (not id) of the highlighted item in the bar's menu, or -1 when the current screen
     * matches no item; updateMenuSelection rewrites it.
     */
    private int selectedIndex = 0;
    private Toolbar toolbar;

    /**
     * Assigned in setupToolbar and null until then, so every method that reads the menu,
     * onHostResume included, depends on that setup having already run.
     */
    protected NavigationBarView bottomNavigation;

    protected BottomNavigationDelegate(BaseActivity activity) {
        super(activity);
    }

    /**
     * Maps the running activity to a menu item id, then returns that item's position in the bar,
     * or -1 when the bar has no such item or a referenced resource field is missing at runtime.
     * The branches are tested in order and the first match wins, so an activity that is an
     * instance of two listed types gets the earlier branch's item.
     */
    private int findMenuIndex() {
        int value = selectedIndex;
        try {
            if (activity instanceof DestaquesActivity) {
                value = IdRes.menu_destaques;
            } else if (activity instanceof ListarLojasActivity) {
                // The area chooses between the regular and the expansion store entry; it is
                // compared with the same string resource that navigateToItem puts into the "area"
                // extra for the expansion entry.
                String area = ((ListarLojasActivity) activity).getArea();
                value = activity.getString(StringIds.area_expansao_lojas).equals(area) ? IdRes.menu_lojas_expansao : IdRes.menu_lojas;
                // An exact class comparison, not instanceof: the store ids are replaced by
                // food-court ids only when the runtime class equals the class the API client
                // yields for ListarLojasAlimentacaoActivity. For example, an area equal to
                // area_expansao_alimentacao then gives menu_alimentacao_expansao.
                if (activity.getClass() == RalratroPlazaApplication.getApiClient().createInstance(ListarLojasAlimentacaoActivity.class).getClass())
                    value = activity.getString(StringIds.area_expansao_alimentacao).equals(area) ? IdRes.menu_alimentacao_expansao : IdRes.menu_alimentacao;
            } else if (activity instanceof LoginFidelidadeActivity || activity instanceof ProgramaDeFidelidadeActivity) {
                value = IdRes.menu_fidelidade;
            } else if (activity instanceof ListarFilmesActivity) {
                value = IdRes.menu_filmes;
            } else if (activity instanceof ListarEspetaculosActivity) {
                value = IdRes.menu_espetaculos;
            } else if (activity instanceof EstacionamentoActivity || activity instanceof FrameworkEstacionamentoFragmentActivity) {
                value = IdRes.menu_estacionamento;
            } else if (activity instanceof GuardarVagaActivity) {
                value = IdRes.menu_guardar_vaga;
            } else if (activity instanceof ShoppingActivity) {
                value = IdRes.menu_shopping;
            } else if (activity instanceof ListarServicosDoShoppingActivity) {
                value = IdRes.menu_servicos_shopping;
            } else if (activity.getClass() == RalratroPlazaApplication.getApiClient().createInstance(PlantaActivity.class).getClass()) {
                value = IdRes.menu_planta;
            } else if (activity instanceof ListarEventosActivity) {
                value = IdRes.menu_eventos;
            } else if (activity instanceof ListarPromocoesActivity) {
                value = IdRes.menu_promocoes;
            } else if (activity instanceof ListarNoticiasActivity) {
                value = IdRes.menu_noticias;
            } else if (activity instanceof ListarFavoritosActivity) {
                value = IdRes.menu_favoritos;
            } else if (activity instanceof QRCodeActivity) {
                value = IdRes.menu_qrcode;
            } else if (activity instanceof SobreActivity) {
                value = IdRes.menu_sobre;
            } else if (activity instanceof ExibirSiteActivity) {
                value = IdRes.menu_site;
            } else if (activity instanceof ListarMeusCuponsActivity) {
                value = IdRes.menu_meus_cupons;
            } else if (activity instanceof ListarCuponsActivity) {
                value = IdRes.menu_cupons;
            } else if (activity instanceof PrepaidCardActivity) {
                value = IdRes.menu_cartao_estacionamento;
            } else if (activity instanceof MenuActivity) {
                value = IdRes.menu_menu;
            }

            // A linear search by id: for a menu whose items are destaques, lojas and menu, a
            // ListarLojasActivity outside the expansion area yields menu_lojas and returns 1.
            for (int i = 0; i < bottomNavigation.getMenu().size(); i++) {
                if (bottomNavigation.getMenu().getItem(i).getItemId() == value) return i;
            }
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Logs an "abrir_aplicativo" analytics event tagged with the menu category and the Facebook
     * label, then calls openSession on the activity; no activity is started here.
     */
    private void openFacebook() {
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("categoria", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_categoria_menu)));
        firebaseParams.putString("aplicativo", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_facebook)));
        activity.getAnalytics().logEvent("abrir_aplicativo", firebaseParams);
        activity.openSession();
    }

    /**
     * Logs the same event shape as openFacebook with the Instagram label, then calls closeSession
     * on the activity.
     */
    private void openInstagram() {
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("categoria", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_categoria_menu)));
        firebaseParams.putString("aplicativo", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_instagram)));
        activity.getAnalytics().logEvent("abrir_aplicativo", firebaseParams);
        activity.closeSession();
    }

    /**
     * Double.parseDouble throws NumberFormatException if either coordinate resource is not a plain
     * decimal such as "-23.5"; the parsed pair and the mall name go to updateLocation.
     */
    private void openDirections() {
        double latitude = Double.parseDouble(activity.getResources().getString(StringIds.latitude));
        double longitude = Double.parseDouble(activity.getResources().getString(StringIds.longitude));
        activity.updateLocation(latitude, longitude, activity.getString(StringIds.nome_shopping));
    }

    private void openOnyo() {
        int onyoId = activity.getResources().getInteger(IntegerIds.onyo_id);
        // A zero id is only logged; execution continues and the URLs are still built with "0"
        // appended.
        if (onyoId == 0)
            Log.e(getClass().getSimpleName(), "OnyoId n\u00e3o pode ser 0. Verifique as configura\u00e7\u00f5es");
        // The same decimal id is appended to all three base strings, so id 42 turns each base into
        // base + "42".
        String onyoIdE = String.valueOf(onyoId);

        // hasPermission is given the onyo_app string; when it returns false, the user is sent to
        // the intervention screen instead of any of the three URLs.
        if (activity.hasPermission(activity.getString(StringIds.onyo_app))) {
            activity.sendRequest(
                    activity.getString(StringIds.onyo_url_app).concat(onyoIdE),
                    activity.getString(StringIds.onyo_url_web).concat(onyoIdE),
                    activity.getString(StringIds.onyo_url_loja).concat(onyoIdE));
        } else {
            Intent intentOnyo = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(IntervencaoOnyoActivity.class).getClass());
            activity.startActivity(intentOnyo);
        }
    }

    /**
     * Opens the configured site and logs "abrir_navegador" with categoria, item_nome and a
     * mini_browser value recording which path was taken.
     */
    private void openSite() {
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("categoria", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_categoria_menu)));
        firebaseParams.putString("item_nome", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_site)));

        // The flag is read through the application context rather than the activity. When true the
        // URL goes to openUrl; when false it is shown through showDialog with the site title.
        boolean bothBrowsers = RalratroPlazaApplication.getAppContext().getResources().getBoolean(BoolRes.site_usa_mini_browser);

        if (bothBrowsers) {
            activity.openUrl(activity.getString(StringIds.url_site));
            firebaseParams.putString("mini_browser", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_mini_browser_sim)));
        } else {
            firebaseParams.putString("mini_browser", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_mini_browser_nao)));
            activity.showDialog(activity.getString(StringIds.url_site), activity.getString(StringIds.titulo_site));
        }

        // Logged after either branch, so the event always carries exactly those three keys.
        activity.getAnalytics().logEvent("abrir_navegador", firebaseParams);
    }

    /**
     * Mirrors openSite, using the second site's URL, title, analytics label and mini-browser flag.
     */
    private void openSecondSite() {
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("categoria", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_categoria_menu)));
        firebaseParams.putString("item_nome", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_site_2)));

        boolean bothBrowsers = RalratroPlazaApplication.getAppContext().getResources().getBoolean(BoolRes.site_2_usa_mini_browser);

        if (bothBrowsers) {
            firebaseParams.putString("mini_browser", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_mini_browser_sim)));
            activity.openUrl(activity.getString(StringIds.url_site_2));
        } else {
            firebaseParams.putString("mini_browser", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_mini_browser_nao)));
            activity.showDialog(activity.getString(StringIds.url_site_2), activity.getString(StringIds.titulo_site_2));
        }

        activity.getAnalytics().logEvent("abrir_navegador", firebaseParams);
    }

    /**
     * Logs the same event shape as openFacebook with the Twitter label, then calls clearCache on
     * the activity.
     */
    private void openTwitter() {
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("categoria", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_categoria_menu)));
        firebaseParams.putString("aplicativo", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_twitter)));
        activity.getAnalytics().logEvent("abrir_aplicativo", firebaseParams);
        activity.clearCache();
    }

    /**
     * Logs the same event shape as openFacebook with the YouTube label, then calls hideLoading on
     * the activity.
     */
    private void openYoutube() {
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("categoria", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_categoria_menu)));
        firebaseParams.putString("aplicativo", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_youtube)));
        activity.getAnalytics().logEvent("abrir_aplicativo", firebaseParams);
        activity.hideLoading();
    }

    /**
     * Writes selectedIndex before touching the menu, so the listener compares taps against the
     * fresh value. When nothing matches, every item is unchecked so a highlight left from an
     * earlier state does not stay on.
     */
    private void updateMenuSelection() {
        selectedIndex = findMenuIndex();
        if (selectedIndex >= 0) {
            bottomNavigation.getMenu().getItem(selectedIndex).setChecked(true);
        } else {
            for (int i = 0; i < bottomNavigation.getMenu().size(); i++) {
                bottomNavigation.getMenu().getItem(i).setChecked(false);
            }
        }
    }

    /**
     * Each item id is matched by resource name through getIdentifier, which returns 0 for a name
     * absent from the package, so an entry whose resource does not exist never matches a real
     * item. A branch either builds an Intent and falls through to the shared start-and-finish code
     * below, or calls a helper and returns early; any unlisted id goes to openFallbackIntent.
     */
    private void navigateToItem(MenuItem item) {
        Intent intent = new Intent();
        int id = item.getItemId();
        if (id == activity.getResources().getIdentifier("menu_lojas", "id", activity.getPackageName()))
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(ListarLojasActivity.class).getClass());
        else if (id == activity.getResources().getIdentifier("menu_lojas_expansao", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(ListarLojasActivity.class).getClass());
            // The "area" extra marks the expansion variant of the same list screen; findMenuIndex
            // reads it back to highlight the expansion item instead of the regular one.
            intent.putExtra("area", activity.getString(StringIds.area_expansao_lojas));
        } else if (id == activity.getResources().getIdentifier("menu_onyo", "id", activity.getPackageName())) {
            openOnyo();
            return;
        } else if (id == activity.getResources().getIdentifier("menu_alimentacao", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(ListarLojasAlimentacaoActivity.class).getClass());
        } else if (id == activity.getResources().getIdentifier("menu_alimentacao_expansao", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(ListarLojasAlimentacaoActivity.class).getClass());
            intent.putExtra("area", activity.getString(StringIds.area_expansao_alimentacao));
        } else if (id == activity.getResources().getIdentifier("menu_fidelidade", "id", activity.getPackageName())) {
            // The destination is chosen at tap time from the current session state, so the same
            // item can open either the login screen or the program screen.
            intent = createLoyaltyIntent();
        } else if (id == activity.getResources().getIdentifier("menu_filmes", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(ListarFilmesActivity.class).getClass());
        } else if (id == activity.getResources().getIdentifier("menu_espetaculos", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(ListarEspetaculosActivity.class).getClass());
        } else if (id == activity.getResources().getIdentifier("menu_estacionamento", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(EstacionamentoActivity.class).getClass());
        } else if (id == activity.getResources().getIdentifier("menu_guardar_vaga", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(GuardarVagaActivity.class).getClass());
        } else if (id == activity.getResources().getIdentifier("menu_cartao_estacionamento", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(PrepaidCardActivity.class).getClass());
        } else if (id == activity.getResources().getIdentifier("menu_shopping", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(ShoppingActivity.class).getClass());
        } else if (id == activity.getResources().getIdentifier("menu_servicos_shopping", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(ListarServicosDoShoppingActivity.class).getClass());
        } else if (id == activity.getResources().getIdentifier("menu_planta", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(PlantaActivity.class).getClass());
            // CLEAR_TOP removes the activities above an existing floor plan instance in the task
            // instead of stacking a second one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (id == activity.getResources().getIdentifier("menu_como_chegar", "id", activity.getPackageName())) {
            openDirections();
            return;
        } else if (id == activity.getResources().getIdentifier("menu_eventos", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(ListarEventosActivity.class).getClass());
        } else if (id == activity.getResources().getIdentifier("menu_promocoes", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(ListarPromocoesActivity.class).getClass());
        } else if (id == activity.getResources().getIdentifier("menu_noticias", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(ListarNoticiasActivity.class).getClass());
        } else if (id == activity.getResources().getIdentifier("menu_favoritos", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(ListarFavoritosActivity.class).getClass());
        } else if (id == activity.getResources().getIdentifier("menu_meus_cupons", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(ListarMeusCuponsActivity.class).getClass());
        } else if (id == activity.getResources().getIdentifier("menu_cupons", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(ListarCuponsActivity.class).getClass());
        } else if (id == activity.getResources().getIdentifier("menu_facebook", "id", activity.getPackageName())) {
            openFacebook();
            return;
        } else if (id == activity.getResources().getIdentifier("menu_instagram", "id", activity.getPackageName())) {
            openInstagram();
            return;
        } else if (id == activity.getResources().getIdentifier("menu_twitter", "id", activity.getPackageName())) {
            openTwitter();
            return;
        } else if (id == activity.getResources().getIdentifier("menu_youtube", "id", activity.getPackageName())) {
            openYoutube();
            return;
        } else if (id == activity.getResources().getIdentifier("menu_site", "id", activity.getPackageName())) {
            openSite();
            return;
        } else if (id == activity.getResources().getIdentifier("menu_site_2", "id", activity.getPackageName())) {
            openSecondSite();
            return;
        } else if (id == activity.getResources().getIdentifier("menu_qrcode", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(QRCodeActivity.class).getClass());
        } else if (id == activity.getResources().getIdentifier("menu_sobre", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(SobreActivity.class).getClass());
        } else if (id == activity.getResources().getIdentifier("menu_menu", "id", activity.getPackageName())) {
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(MenuActivity.class).getClass());
        } else {
            openFallbackIntent();
            return;
        }

        activity.startActivity(intent);
        // The current screen stays in the back stack when it is a DestaquesActivity, or when the
        // target's manifest theme equals tema_sem_action_bar. In every other case it finishes
        // after starting the target, so a tap from the store list to the movie list leaves only
        // the movie list.
        boolean isCoordinatorActivity = activity instanceof DestaquesActivity;
        boolean shouldFinish = true;

        if (isCoordinatorActivity) {
            shouldFinish = false;
        } else {
            ActivityInfo info = intent.resolveActivityInfo(activity.getPackageManager(), PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
            // Only the resolved theme resource id is compared; any other information in the
            // ActivityInfo is not used.
            boolean wasNoActionBar = info.theme == StyleIds.tema_sem_action_bar;

            if (wasNoActionBar) shouldFinish = false;
        }

        if (shouldFinish) activity.finish();
    }

    /**
     * Navigates up to the manifest parent intent, and does nothing when there is none.
     * CLEAR_TOP with SINGLE_TOP reuses an existing parent instance instead of recreating it.
     */
    private void openFallbackIntent() {
        Intent intent = NavUtils.getParentActivityIntent(activity);

        if (intent == null) return;

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NavUtils.navigateUpTo(activity, intent);
    }

    @Override
    public void onHostResume() {
        // Returning to this screen from another one can change what should be highlighted, so the
        // selection is recomputed here, after the base resume work.
        super.onHostResume();
        updateMenuSelection();
    }

    @Override
    public void setupToolbar() {
        // The toolbar and the bar are found by resource name at runtime; the toolbar is installed
        // as the support action bar before the base setup runs.
        int toolbarId = activity.getResources().getIdentifier("toolbar", "id", activity.getPackageName());
        toolbar = activity.findViewById(toolbarId);
        activity.setSupportActionBar(toolbar);
        super.setupToolbar();

        int navId = activity.getResources().getIdentifier("bottom_navigation", "id", activity.getPackageName());
        bottomNavigation = activity.findViewById(navId);

        // A null tint list makes the bar draw item icons in their own colors instead of tinting
        // them.
        bottomNavigation.setItemIconTintList(null);

        // The selection is computed before the listener is attached, so selectedIndex is already
        // valid when the first tap arrives.
        updateMenuSelection();

        bottomNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // reselecting the current item does nothing
                if (selectedIndex >= 0 && bottomNavigation.getMenu().getItem(selectedIndex).getItemId() == item.getItemId())
                    return false;

                navigateToItem(item);

                // Returning true lets the bar check the tapped item, while the false return above
                // leaves the current highlight unchanged.
                return true;
            }
        });
    }

    @Override
    public boolean shouldShowBack() {
        // Runs openFallbackIntent, which moves up to the manifest parent when one exists, before
        // returning the base result.
        openFallbackIntent();
        return super.shouldShowBack();
    }

    /**
     * Protected so subclasses can replace the loyalty destination. An empty session cookie or an
     * empty modality code for the stored customer leads to the login screen; the program screen
     * opens only when both are non-empty, since equalsIgnoreCase("") is true only for the empty
     * string.
     */
    protected Intent createLoyaltyIntent() {
        Intent intent;
        Customer customer = new Customer(activity);

        if (ShoppingSession.getCookie(activity).equalsIgnoreCase("") || customer.getModalityCode().equalsIgnoreCase(""))
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(LoginFidelidadeActivity.class).getClass());
        else
            intent = new Intent(activity, RalratroPlazaApplication.getApiClient().createInstance(ProgramaDeFidelidadeActivity.class).getClass());

        return intent;
    }
}
