/*
 * Builds and runs the side navigation drawer for a screen: it finds the toolbar, navigation view
 * and drawer layout by resource name, fills the drawer header, styles the menu titles and marks
 * the entry that matches the current activity. setupToolbar must run first, because every other
 * method reads the navigationView and drawerLayout fields it assigns. A tap on a drawer entry goes
 * through handleMenuItemClick, which starts the matching screen or calls a helper for links, then
 * may finish the current activity. onHostResume refreshes the header and the checked entry so they
 * reflect any login change made on another screen.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.ralratro.mobitsplaza.BaseActivity;
import br.com.ralratro.mobitsplaza.CadastrarContaActivity;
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
import br.com.ralratro.mobitsplaza.MinhaContaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.PlantaActivity;
import br.com.ralratro.mobitsplaza.ProgramaDeFidelidadeActivity;
import br.com.ralratro.mobitsplaza.QRCodeActivity;
import br.com.ralratro.mobitsplaza.ShoppingActivity;
import br.com.ralratro.mobitsplaza.SobreActivity;

import com.google.android.material.navigation.NavigationView;

import app.account.PrepaidCardActivity;
import app.account.BoolIds;
import app.account.ResourceIds;
import app.account.ViewIds;
import app.account.IntegerIds;
import app.account.StringIds;
import app.account.StyleIds;
import app.account.StyleableResources;
import androidx.core.app.NavUtils;
import app.model.Customer;
import app.util.BitmapBlur;
import app.util.ShoppingSession;

/**
 * Drawer logic layered on the toolbar handling of its parent; the host activity is reached through
 * the inherited activity field.
 */
public class NavigationDrawerHelper extends ToolbarController {

	protected NavigationView navigationView;
	protected DrawerLayout drawerLayout;
	protected ActionBarDrawerToggle drawerToggle;
	private Toolbar toolbar;
	/**
	 * Entry last marked as checked by syncCheckedItem; the item listener compares taps against it
	 * so that tapping the current screen's entry only closes the drawer.
	 */
	private MenuItem checkedItem;

	protected NavigationDrawerHelper(BaseActivity activity) {
		super(activity);
	}

	/**
	 * Reads the navigationIcon attribute of the NavigationDrawerStyle styleable from the activity
	 * theme and returns 0 when the theme does not set it; setupToolbar treats any value above 0 as
	 * a custom icon. The TypedArray is recycled before returning because it comes from a shared
	 * pool.
	 */
	protected int getNavigationIconResId() {
		final TypedArray styledAttributes = activity.obtainStyledAttributes(StyleableResources.NavigationDrawerStyle);
		final int value = styledAttributes.getResourceId(StyleableResources.NavigationDrawerStyle_navigationIcon, 0);
		styledAttributes.recycle();
		return value;
	}

	/**
	 * Default for the hamburger indicator in setupToolbar; it is overridable but is switched off
	 * anyway when a custom navigation icon is themed.
	 */
	protected boolean isDrawerIndicatorEnabled() {
		return true;
	}
	
	private void refreshCheckedItem(){
		syncCheckedItem();
	}
	
	/**
	 * Maps a drawer item to its target. Each id is resolved by name through getIdentifier, which
	 * returns 0 for an unknown name, so a menu resource that lacks one of these ids makes that
	 * branch unreachable. Targets come from instanceFor(...).getClass(), so the started class is
	 * whatever the API client returns for the requested screen. Branches that call an open* helper
	 * return early and never reach startActivity or finish; any unmatched id goes to openHome.
	 */
	private void handleMenuItemClick( final MenuItem menuItem ){
		Intent it = new Intent();
		int itemId = menuItem.getItemId();
		if ( itemId == activity.getResources().getIdentifier("menu_lojas", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(ListarLojasActivity.class).getClass());
		} else if ( itemId == activity.getResources().getIdentifier("menu_lojas_expansao", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(ListarLojasActivity.class).getClass());
            // The store list receives the expansion-area label as its "area" extra;
            // syncCheckedItem later compares ListarLojasActivity.getArea() with the same string to
            // check menu_lojas_expansao instead of menu_lojas.
            it.putExtra("area", activity.getString(StringIds.area_expansion_stores));
        } else if ( itemId == activity.getResources().getIdentifier("menu_onyo", "id", activity.getPackageName()) ) {
            openOnyo();
            return;
		} else if ( itemId == activity.getResources().getIdentifier("menu_alimentacao", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(ListarLojasAlimentacaoActivity.class).getClass());
		} else if ( itemId == activity.getResources().getIdentifier("menu_alimentacao_expansao", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(ListarLojasAlimentacaoActivity.class).getClass());
            it.putExtra("area", activity.getString(StringIds.area_expansion_food));
        } else if ( itemId == activity.getResources().getIdentifier("menu_fidelidade", "id", activity.getPackageName()) ) {
			// Loyalty goes either to the program screen or to its login, depending on the stored
			// session; see createFidelityIntent.
			it = createFidelityIntent();
		} else if ( itemId == activity.getResources().getIdentifier("menu_filmes", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(ListarFilmesActivity.class).getClass());
		} else if ( itemId == activity.getResources().getIdentifier("menu_espetaculos", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(ListarEspetaculosActivity.class).getClass());
		} else if ( itemId == activity.getResources().getIdentifier("menu_estacionamento", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(EstacionamentoActivity.class).getClass());
		} else if ( itemId == activity.getResources().getIdentifier("menu_guardar_vaga", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(GuardarVagaActivity.class).getClass());
		} else if ( itemId == activity.getResources().getIdentifier("menu_cartao_estacionamento", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(PrepaidCardActivity.class).getClass());
		} else if ( itemId == activity.getResources().getIdentifier("menu_shopping", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(ShoppingActivity.class).getClass());
		} else if ( itemId == activity.getResources().getIdentifier("menu_servicos_shopping", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(ListarServicosDoShoppingActivity.class).getClass());
		} else if ( itemId == activity.getResources().getIdentifier("menu_planta", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(PlantaActivity.class).getClass());
            // CLEAR_TOP brings back an existing floor-plan instance in the task instead of
            // stacking a new one over it.
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if ( itemId == activity.getResources().getIdentifier("menu_eventos", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(ListarEventosActivity.class).getClass());
		} else if ( itemId == activity.getResources().getIdentifier("menu_promocoes", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(ListarPromocoesActivity.class).getClass());
		} else if ( itemId == activity.getResources().getIdentifier("menu_noticias", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(ListarNoticiasActivity.class).getClass());
		} else if ( itemId == activity.getResources().getIdentifier("menu_favoritos", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(ListarFavoritosActivity.class).getClass());
		} else if ( itemId == activity.getResources().getIdentifier("menu_meus_cupons", "id", activity.getPackageName()) ) {
			it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(ListarMeusCuponsActivity.class).getClass());
		} else if ( itemId == activity.getResources().getIdentifier("menu_cupons", "id", activity.getPackageName()) ) {
			it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(ListarCuponsActivity.class).getClass());
		} else if ( itemId == activity.getResources().getIdentifier("menu_facebook", "id", activity.getPackageName()) ) {
			openFacebook();
			return;
		} else if ( itemId == activity.getResources().getIdentifier("menu_instagram", "id", activity.getPackageName()) ) {
			openInstagram();
			return;
		} else if ( itemId == activity.getResources().getIdentifier("menu_twitter", "id", activity.getPackageName()) ) {
			openTwitter();
			return;
		} else if ( itemId == activity.getResources().getIdentifier("menu_youtube", "id", activity.getPackageName()) ) {
			openYoutube();
			return;
		} else if ( itemId == activity.getResources().getIdentifier("menu_tiktok", "id", activity.getPackageName()) ) {
			openTiktok();
			return;
		} else if ( itemId == activity.getResources().getIdentifier("menu_whatsapp", "id", activity.getPackageName()) ) {
			openWhatsapp();
			return;
		} else if ( itemId == activity.getResources().getIdentifier("menu_linkedin", "id", activity.getPackageName()) ) {
			openLinkedin();
			return;
		} else if ( itemId == activity.getResources().getIdentifier("menu_site", "id", activity.getPackageName()) ) {
			openSite();
			return;
		} else if ( itemId == activity.getResources().getIdentifier("menu_site_2", "id", activity.getPackageName()) ) {
			openSecondSite();
			return;
		} else if ( itemId == activity.getResources().getIdentifier("menu_qrcode", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(QRCodeActivity.class).getClass());
		} else if ( itemId == activity.getResources().getIdentifier("menu_sobre", "id", activity.getPackageName()) ) {
            it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(SobreActivity.class).getClass());
		} else {
			openHome();
			return;
		}

		activity.startActivity(it);

		// Activities opened with this theme keep the current screen underneath
		if( ! (activity instanceof DestaquesActivity) && it.resolveActivityInfo(activity.getPackageManager(), PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA).theme != StyleIds.KeepCallerTheme ) {
			activity.finish();
		}
	}

	/**
	 * Goes up to the parent activity declared for this activity. NavUtils returns null when no
	 * parent is declared, and then nothing happens. CLEAR_TOP with SINGLE_TOP reuses an existing
	 * parent instance and removes the screens above it.
	 */
	private void openHome() {
		Intent it = NavUtils.getParentActivityIntent(activity);
		if (it != null) {
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			NavUtils.navigateUpTo(activity, it);
		}
	}

	/**
	 * Picks the drawer entry that stands for the current activity, using menu_home when no branch
	 * matches. Branch order matters: the first matching instanceof wins. The food-store class is
	 * tested inside the store branch, so it gets its own entry only when it is also a
	 * ListarLojasActivity. The ViewIds fields are read at run time; if one is absent from the
	 * resource class, the resulting NoSuchFieldError is caught and printed, and the checked state
	 * stays as it was.
	 */
	private void syncCheckedItem(){
		int menuItemId = 0;
		
		try{
			menuItemId = ViewIds.menu_home;
			if(activity instanceof ListarLojasActivity){
                String area = ((ListarLojasActivity)activity).getArea();

                // Example: when getArea() equals the expansion-stores string, menu_lojas_expansao
                // is checked; for any other area, null included, the result is menu_lojas.
                menuItemId = activity.getString(StringIds.area_expansion_stores).equals(area) ? ViewIds.menu_lojas_expansao : ViewIds.menu_lojas;

                // Exact class comparison, not instanceof, so a further subclass of the food-store
                // activity keeps the plain store entry.
                if(activity.getClass() == RalratroPlazaApplication.getApiClient().instanceFor(ListarLojasAlimentacaoActivity.class).getClass()){
                    menuItemId = activity.getString(StringIds.area_expansion_food).equals(area) ? ViewIds.menu_alimentacao_expansao : ViewIds.menu_alimentacao;
                }
			} else if(activity instanceof LoginFidelidadeActivity || activity instanceof ProgramaDeFidelidadeActivity) menuItemId = ViewIds.menu_fidelidade;
			else if(activity instanceof ListarFilmesActivity) menuItemId = ViewIds.menu_filmes;
			else if(activity instanceof ListarEspetaculosActivity) menuItemId = ViewIds.menu_espetaculos;
			else if(activity instanceof EstacionamentoActivity || activity instanceof FrameworkEstacionamentoFragmentActivity) menuItemId = ViewIds.menu_estacionamento;
			else if(activity instanceof GuardarVagaActivity) menuItemId = ViewIds.menu_guardar_vaga;
			else if(activity instanceof ShoppingActivity) menuItemId = ViewIds.menu_shopping;
			else if(activity instanceof ListarServicosDoShoppingActivity) menuItemId = ViewIds.menu_servicos_shopping;
			else if(activity.getClass() == RalratroPlazaApplication.getApiClient().instanceFor(PlantaActivity.class).getClass()) menuItemId = ViewIds.menu_planta;
			else if(activity instanceof ListarEventosActivity) menuItemId = ViewIds.menu_eventos;
			else if(activity instanceof ListarPromocoesActivity) menuItemId = ViewIds.menu_promocoes;
			else if(activity instanceof ListarNoticiasActivity) menuItemId = ViewIds.menu_noticias;
			else if(activity instanceof ListarFavoritosActivity) menuItemId = ViewIds.menu_favoritos;
            else if(activity instanceof QRCodeActivity) menuItemId = ViewIds.menu_qrcode;
            else if(activity instanceof SobreActivity) menuItemId = ViewIds.menu_sobre;
            else if(activity instanceof ExibirSiteActivity) menuItemId = ViewIds.menu_site;
			else if(activity instanceof ListarMeusCuponsActivity) menuItemId = ViewIds.menu_meus_cupons;
			else if(activity instanceof ListarCuponsActivity) menuItemId = ViewIds.menu_cupons;
            else if(activity instanceof PrepaidCardActivity) menuItemId = ViewIds.menu_cartao_estacionamento;

			final MenuItem item = navigationView.getMenu().findItem(menuItemId);
			navigationView.setCheckedItem(item);
			// Remembered so the selection listener can tell a tap on the entry that is already
			// checked.
			checkedItem = item;
			
		} catch(NoSuchFieldError e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Fills the header for the current login state. Logged in: the button gets its logged-in
	 * label, the welcome line is hidden and the customer name is shown. Logged out: the welcome
	 * line is shown again and the name slot gets the greeting text formatted with the default
	 * greeting name. Both branches set every view, so it can be called again after the state
	 * changes.
	 */
	private void populateHeaderText(){
		final ViewGroup headerView = (ViewGroup) navigationView.getHeaderView(0);
		final TextView welcomeLabel = (TextView)headerView.findViewById(ViewIds.header_welcome);
		final TextView profileName = (TextView)headerView.findViewById(ViewIds.header_name);
		final Button loginLogout = (Button)headerView.findViewById(ViewIds.header_button);
		
		if(ShoppingSession.isLoggedIn(activity)){
			Customer c = new Customer(activity);
			loginLogout.setText(activity.getResources().getString(StringIds.header_button_logged_in));
			welcomeLabel.setVisibility(TextView.GONE);
			profileName.setText(c.getName());
		}else{
			loginLogout.setText(activity.getResources().getString(StringIds.header_button_logged_out));
			welcomeLabel.setVisibility(TextView.VISIBLE);
			welcomeLabel.setText(activity.getResources().getString(StringIds.header_welcome));
			profileName.setText(activity.getResources().getString(StringIds.header_greeting, activity.getResources().getString(StringIds.header_greeting_name)));
		}
	}

	/**
	 * Chooses the loyalty screen: when neither the session cookie nor the customer's modality code
	 * is empty, the user goes straight to the program screen; otherwise to the loyalty login.
	 */
	protected Intent createFidelityIntent() {
		Customer customer = new Customer(activity);
		if(!ShoppingSession.getCookie(activity).equalsIgnoreCase("") && !customer.getModalityCode().equalsIgnoreCase("")){
			return new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(ProgramaDeFidelidadeActivity.class).getClass());
		} else {
			return new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(LoginFidelidadeActivity.class).getClass());
		}
	}

	/**
	 * One-time header setup: logo visibility from a boolean resource, a click handler on the
	 * header button, an optional blurred background, then the texts.
	 */
	private void setupHeader() {
		final ViewGroup headerView = (ViewGroup) navigationView.getHeaderView(0);
		final ImageView logo = (ImageView)headerView.findViewById(ViewIds.header_logo);

		if (RalratroPlazaApplication.getAppContext().getResources().getBoolean(BoolIds.show_header_logo)) {
            logo.setVisibility(View.VISIBLE);
        }
		else {
            logo.setVisibility(View.GONE);
        }

		final Button loginButton = (Button) headerView.findViewById( ViewIds.header_button );
		// The header button opens the account flow for either state; openAccount decides between
		// the account screen and sign-up.
		loginButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAccount();
			}
		} );

		// The blurred background runs only when the app defines a background_imageview id, the
		// blur returns a bitmap and the header layout holds a view with that id; the image is then
		// set on the header_background view.
		int imageViewId = activity.getResources().getIdentifier("background_imageview", "id", activity.getPackageName());
		if(imageViewId > 0){
			Bitmap bm = BitmapBlur.blurBitmap(activity, BitmapFactory.decodeResource(activity.getResources(), ResourceIds.menu_header_background));
            if(bm != null && headerView.findViewById(imageViewId) != null){
                View v = headerView.findViewById(ViewIds.header_background);
                ((ImageView) v).setImageDrawable(new BitmapDrawable(activity.getResources(), bm));
            }
		}
		
		populateHeaderText();
	}

	/**
	 * Restyles each top-level drawer item and its sub-items. Sub-item titles keep their case and
	 * only get the font span. Top-level titles are also recased by the menu_title_case integer: if
	 * it equals case_lower the title becomes lower case, if it equals case_upper it becomes upper
	 * case, and any other value keeps it unchanged. Example: with case_upper, "Lojas" becomes
	 * "LOJAS". An empty menu_font string means no FontSpan is added.
	 */
	private void applyMenuTitleStyle() {
		for(int i = 0; i < navigationView.getMenu().size(); i++) {
			final String spanFont = activity.getString(StringIds.menu_font);
			final MenuItem item = navigationView.getMenu().getItem(i);
			String title;

			// When the original-colors flag is set, the tint list is cleared so the icons show
			// their own colors instead of the view's tint.
			if (RalratroPlazaApplication.getAppContext().getResources().getBoolean(BoolIds.menu_icons_original_colors)) {
				navigationView.setItemIconTintList(null);
            }

			final Menu childMenu = item.getSubMenu();
			if(childMenu != null && childMenu.size() > 0){
				for(int j = 0; j < childMenu.size(); j++){
					MenuItem subMenuItem = childMenu.getItem(j);
					SpannableString subMenuTitle = new SpannableString(subMenuItem.getTitle());
					if(!spanFont.isEmpty())
						subMenuTitle.setSpan(new FontSpan(activity, spanFont), 0, subMenuTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					subMenuItem.setTitle(subMenuTitle);
				}
			}

            // The title is read back as a plain String, so any span already on it is dropped
            // before the case change and the new font span.
            title = item.getTitle().toString();
            if(activity.getResources().getInteger(IntegerIds.menu_title_case) == activity.getResources().getInteger(IntegerIds.case_lower)) title = title.toLowerCase();
            else if(activity.getResources().getInteger(IntegerIds.menu_title_case) == activity.getResources().getInteger(IntegerIds.case_upper)) title = title.toUpperCase();

            SpannableString menuTitle = new SpannableString(title);
			if(!spanFont.isEmpty())
				menuTitle.setSpan(new FontSpan(activity, spanFont), 0, menuTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			item.setTitle( menuTitle );
		}
	}

	/**
	 * Runs each time the host resumes, so a login or logout done on another screen, and the
	 * current activity's entry, are shown when the user returns.
	 */
	@Override
	public void onHostResume() {
		super.onHostResume();
		populateHeaderText();
		refreshCheckedItem();
	}

	@Override
	public void setupToolbar() {
		int toolbarId = activity.getResources().getIdentifier("toolbar", "id", activity.getPackageName());
		toolbar = (Toolbar) activity.findViewById( toolbarId );
		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

		super.setupToolbar();

		int viewId = activity.getResources().getIdentifier("navigation_view", "id", activity.getPackageName());
		navigationView = (NavigationView) activity.findViewById( viewId );
		setupHeader();
		applyMenuTitleStyle();
		refreshCheckedItem();

		// The listener reads drawerLayout, which is assigned further down; this works because taps
		// only arrive after setupToolbar has returned.
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				drawerLayout.closeDrawers();
                // A tap on the entry that is already checked closes the drawer and returns false,
                // so no new screen is started for the current one.
                if( !(checkedItem != menuItem) ){
                    return false;
                }

                handleMenuItemClick( menuItem );
				return true;
			}
		});

		int drawerId = activity.getResources().getIdentifier("drawer_layout", "id", activity.getPackageName());
        drawerLayout = (DrawerLayout) activity.findViewById(drawerId);
		drawerLayout.setDrawerShadow(ResourceIds.drawer_shadow, Gravity.START);

		// Links the drawer to the toolbar's navigation button, with the open and close strings
		// used for accessibility.
		drawerToggle = new ActionBarDrawerToggle(activity,
				drawerLayout,
				toolbar,
				StringIds.drawer_open,
				StringIds.drawer_close) {
			@Override
			public void onDrawerStateChanged(int newState) {
				super.onDrawerStateChanged(newState);

				final InputMethodManager systemService = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				systemService.hideSoftInputFromWindow(drawerLayout.getWindowToken(), 0);
			}
		};
        drawerToggle.setDrawerIndicatorEnabled(isDrawerIndicatorEnabled());
        drawerLayout.addDrawerListener(drawerToggle);
		// syncState aligns the indicator with the drawer's current open or closed state after the
		// listener is registered.
		drawerToggle.syncState();

		// A themed navigation icon replaces the hamburger. With the indicator disabled the toggle
		// no longer opens the drawer by itself, so the explicit click listener opens it from the
		// start edge.
		if (getNavigationIconResId() > 0) {
			drawerToggle.setDrawerIndicatorEnabled(false);
			drawerToggle.setHomeAsUpIndicator(getNavigationIconResId());
			drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					drawerLayout.openDrawer(Gravity.START);
				}
			});
		}
	}

	/**
	 * Logs an "abrir_aplicativo" analytics event, with the menu category and the app label passed
	 * through prepareAnalyticsValue, before calling into the activity.
	 */
	private void openFacebook() {
		final Bundle analyticsBundle = new Bundle();
		analyticsBundle.putString("categoria", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_category_menu)));
		analyticsBundle.putString("aplicativo", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_app_facebook)));
		activity.getAnalytics().logEvent("abrir_aplicativo", analyticsBundle);

		activity.openSession();
	}

	/**
	 * Sends the same "abrir_aplicativo" event shape as the other social entries, with the
	 * Instagram label.
	 */
	private void openInstagram() {
		final Bundle analyticsBundle = new Bundle();
		analyticsBundle.putString("categoria", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_category_menu)));
		analyticsBundle.putString("aplicativo", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_app_instagram)));
		activity.getAnalytics().logEvent("abrir_aplicativo", analyticsBundle);

		activity.closeSession();
	}

	/**
	 * Sends the "abrir_aplicativo" event with the LinkedIn label.
	 */
	private void openLinkedin() {
		final Bundle analyticsBundle = new Bundle();
		analyticsBundle.putString("categoria", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_category_menu)));
		analyticsBundle.putString("aplicativo", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_app_linkedin)));
		activity.getAnalytics().logEvent("abrir_aplicativo", analyticsBundle);

		activity.refreshSession();
	}

	/**
	 * Starts the account screen with request code 2 when logged in, or the sign-up screen with
	 * request code 1 otherwise; the codes let the result handler tell the flows apart. Both
	 * intents use the application context. Like handleMenuItemClick, it finishes the current
	 * screen unless it is DestaquesActivity.
	 */
	private void openAccount() {
		if(ShoppingSession.isLoggedIn(activity)){
			activity.startActivityForResult(new Intent(activity.getApplicationContext(), RalratroPlazaApplication.getApiClient().instanceFor(MinhaContaActivity.class).getClass()), 2);
		}else{
			activity.startActivityForResult(new Intent(activity.getApplicationContext(), RalratroPlazaApplication.getApiClient().instanceFor(CadastrarContaActivity.class).getClass()), 1);
		}
		if(!(activity instanceof DestaquesActivity)) {
            activity.finish();
        }
	}

    /**
     * Launches the ordering integration. The player id is the onyo_id integer as text; a value of
     * 0 is logged as an error but still used. With the onyo_app_check permission granted, a
     * request goes to the primary, secondary and fallback URLs, each with the id appended;
     * otherwise an intervention screen is opened instead.
     */
    private void openOnyo(){
		int onyoId = activity.getResources().getInteger(IntegerIds.onyo_id);
		if(onyoId == 0) Log.e(getClass().getSimpleName(), "OnyoId não pode ser 0. Verifique as configurações");
		String playerId = String.valueOf(onyoId);

		if(activity.hasPermission(activity.getString(StringIds.onyo_app_check))) {
			activity.sendRequest(activity.getString(StringIds.onyo_url_primary).concat(playerId), activity.getString(StringIds.onyo_url_secondary).concat(playerId), activity.getString(StringIds.onyo_url_fallback).concat(playerId));
		} else {
            final Intent it = new Intent(activity, RalratroPlazaApplication.getApiClient().instanceFor(IntervencaoOnyoActivity.class).getClass());
            activity.startActivity(it);
		}
    }
	
	/**
	 * Opens the configured site. When site_in_mini_browser is set, the URL opens in the app and
	 * the event is tagged with the internal label; otherwise the activity shows a dialog with the
	 * URL and title, tagged external. The "abrir_navegador" event is logged last, so it carries
	 * the browser tag in both cases.
	 */
	private void openSite() {
		final Bundle analyticsBundle = new Bundle();
		analyticsBundle.putString("categoria", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_category_menu)));
		analyticsBundle.putString("item_nome", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_item_site)));

		if(RalratroPlazaApplication.getAppContext().getResources().getBoolean(BoolIds.site_in_mini_browser)){
			activity.openUrl(activity.getString(StringIds.site_url));
            analyticsBundle.putString("mini_browser", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_browser_internal)));
        } else {
            analyticsBundle.putString("mini_browser", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_browser_external)));
			activity.showDialog(activity.getString(StringIds.site_url), activity.getString(StringIds.site_title));
        }

		activity.getAnalytics().logEvent("abrir_navegador", analyticsBundle);
	}
	
	/**
	 * Same flow as openSite, for the second site's URL, title and mini-browser flag.
	 */
	private void openSecondSite() {
		final Bundle analyticsBundle = new Bundle();
		analyticsBundle.putString("categoria", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_category_menu)));
		analyticsBundle.putString("item_nome", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_item_site_2)));

		if(RalratroPlazaApplication.getAppContext().getResources().getBoolean(BoolIds.site_2_in_mini_browser)){
            analyticsBundle.putString("mini_browser", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_browser_internal)));
            activity.openUrl(activity.getString(StringIds.site_2_url));
        } else {
			analyticsBundle.putString("mini_browser", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_browser_external)));
			activity.showDialog(activity.getString(StringIds.site_2_url), activity.getString(StringIds.site_2_title));
        }

		activity.getAnalytics().logEvent("abrir_navegador", analyticsBundle);
	}

	private void openTiktok() {
		final Bundle analyticsBundle = new Bundle();
		analyticsBundle.putString("categoria", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_category_menu)));
		analyticsBundle.putString("aplicativo", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_app_linkedin)));
		activity.getAnalytics().logEvent("abrir_aplicativo", analyticsBundle);

		activity.stopPolling();
	}

	/**
	 * Sends the "abrir_aplicativo" event with the Twitter label.
	 */
	private void openTwitter() {
		final Bundle analyticsBundle = new Bundle();
		analyticsBundle.putString("categoria", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_category_menu)));
		analyticsBundle.putString("aplicativo", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_app_twitter)));
		activity.getAnalytics().logEvent("abrir_aplicativo", analyticsBundle);

		activity.clearCache();
	}

	/**
	 * Sends the "abrir_aplicativo" event with the WhatsApp label, then passes the configured
	 * WhatsApp number to the activity.
	 */
	private void openWhatsapp() {
		final Bundle analyticsBundle = new Bundle();
		analyticsBundle.putString("categoria", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_category_menu)));
		analyticsBundle.putString("aplicativo", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_app_whatsapp)));
		activity.getAnalytics().logEvent("abrir_aplicativo", analyticsBundle);

		activity.showLoading(activity.getString(StringIds.whatsapp_number));
	}

	/**
	 * Sends the "abrir_aplicativo" event with the YouTube label.
	 */
	private void openYoutube() {
		final Bundle analyticsBundle = new Bundle();
		analyticsBundle.putString("categoria", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_category_menu)));
		analyticsBundle.putString("aplicativo", activity.prepareAnalyticsValue(activity.getString(StringIds.analytics_app_youtube)));
		activity.getAnalytics().logEvent("abrir_aplicativo", analyticsBundle);

		activity.hideLoading();
	}

	@Override
	public boolean shouldShowBack() {
		if (drawerLayout.isDrawerOpen(navigationView)) {
			drawerLayout.closeDrawer(navigationView);
			return true;
		} else {
			openHome();
		}
		return super.shouldShowBack();
	}
}
