/*
 * Fills the action bar's dropdown navigation with the app's areas and moves between them.
 * createMenuItems builds one ComponentInfo per area, getExcludedItems lets subclasses hide
 * entries, and prioritizeCurrentItem puts the area of the current screen first. setupNavigation
 * must run before any selection, because it fills menuItems and attaches the adapter and this
 * listener. A selection goes to ScreenNavigator.navigateTo; when that does not start an activity,
 * the dropdown is set back to the current area.
 */
package app.util;

import android.content.res.Resources;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBar.OnNavigationListener;

import br.com.ralratro.mobitsplaza.BaseActivity;
import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.ListarEspetaculosActivity;
import br.com.ralratro.mobitsplaza.ListarEventosActivity;
import br.com.ralratro.mobitsplaza.ListarFavoritosActivity;
import br.com.ralratro.mobitsplaza.ListarFilmesActivity;
import br.com.ralratro.mobitsplaza.ListarLojasActivity;
import br.com.ralratro.mobitsplaza.ListarLojasAlimentacaoActivity;
import br.com.ralratro.mobitsplaza.ListarMidiasSociaisActivity;
import br.com.ralratro.mobitsplaza.ListarNoticiasActivity;
import br.com.ralratro.mobitsplaza.ListarPromocoesActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.PlantaActivity;
import br.com.ralratro.mobitsplaza.QRCodeActivity;
import br.com.ralratro.mobitsplaza.ShoppingActivity;
import br.com.ralratro.mobitsplaza.SobreActivity;
import br.com.ralratro.mobitsplaza.exceptions.AreaAtualNaoEscolhidaException;

import java.util.ArrayList;
import java.util.List;

import app.account.ResourceIds;
import app.account.StringIds;

public class NavigationMenu implements OnNavigationListener {

	/**
	 * Ordered list that backs the adapter; the positions given to onNavigationItemSelected index
	 * into it.
	 */
	private List<ComponentInfo> menuItems;

	protected BaseActivity activity;

	private ActionBar actionBar;


	private OptionAdapter menuAdapter;


	/**
	 * Built once in the constructor for the current class; it decides whether the current screen
	 * is finished when another area opens.
	 */
	ScreenNavigator navigator;

	/**
	 * Class of the area this screen belongs to, matched against the items by building a
	 * ComponentInfo that holds only this class.
	 */
	private Class<?> activityClass;

	public NavigationMenu(BaseActivity activityToUse,
						  Class<?> activityClassToUse) {
		activity = activityToUse;
		activityClass = activityClassToUse;
		actionBar = activity.getSupportActionBar();
		navigator = this.createNavigator(activityClassToUse, activity, RalratroPlazaApplication.packageName);
	}
	
	/**
	 * Builds a fresh list on each call, so removeAll never changes a shared list. removeAll drops
	 * every item equal to any excluded item.
	 */
	private List<ComponentInfo> getVisibleItems() {
		List<ComponentInfo> allItems = this.createMenuItems();
		List<ComponentInfo> excludedItems = this.getExcludedItems();
		allItems.removeAll(excludedItems);
		return allItems;
	}

	private int indexOfCurrentItem() {
		// The probe has an empty title and zero icons, so this finds an item only if
		// ComponentInfo.equals ignores those fields. It returns the first match, and -1 when there
		// is none, which is logged.
		int index = menuItems.indexOf(new ComponentInfo("", 0, 0, this.activityClass));
		if (index == -1) {
			Log.e(NavigationMenu.class.getSimpleName(), 
					"A area (classe) atualmente selecionada para o menu nao foi colocada no metodo getItensInclusosNoMenu()!!!");
		}
		return index;
	}

	// Moves the item of the current area to the top of the menu.
	public void prioritizeCurrentItem() throws AreaAtualNaoEscolhidaException {
		// Without a current area there is nothing to move, so the exception reaches
		// setupNavigation, which leaves the menu empty.
		if (this.activityClass == null) {
			throw new AreaAtualNaoEscolhidaException();
		}
		// Replaces menuItems with a newly filtered list before reordering, so repeated calls start
		// from the created order.
		menuItems = getVisibleItems();
		ComponentInfo currentItem;
		currentItem = null;
		// Only the first matching item moves; a second entry for the same class keeps its place.
		for (ComponentInfo item : menuItems) {
			if (item.equals(new ComponentInfo("", 0, 0, this.activityClass))) {
				currentItem = item;
				break;
			}
		}
		// When no item matches, the list keeps the created order and indexOfCurrentItem will log
		// -1.
		if (currentItem != null) {
			menuItems.remove(currentItem);
			menuItems.add(0, currentItem);
		}
	}

	/**
	 * Empty by default; subclasses override this to hide areas.
	 */
	protected ArrayList<ComponentInfo> getExcludedItems() {
		ArrayList<ComponentInfo> excludedItems = new ArrayList<ComponentInfo>();
		return excludedItems;
	}

	/**
	 * Each item's class is the runtime class of the instance the API client resolves for the
	 * default screen, so the menu opens whatever class that lookup returns.
	 */
	protected List<ComponentInfo> createMenuItems() {
		List<ComponentInfo> menuItemList = new ArrayList<>();
		Resources r = activity.getResources();
		ComponentInfo menuItem;

		menuItem = new ComponentInfo(r.getString(StringIds.menuDestaques),
				ResourceIds.destaquesIcon, ResourceIds.destaquesIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(DestaquesActivity.class).getClass());
		menuItemList.add(menuItem);

		menuItem = new ComponentInfo(r.getString(StringIds.menuLojas),
				ResourceIds.lojasIcon, ResourceIds.lojasIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(ListarLojasActivity.class).getClass());
		menuItemList.add(menuItem);

		// A second title for the same stores class; the current-item lookup matches only the first
		// of the two.
		menuItem = new ComponentInfo(r.getString(StringIds.menuLojasAlt),
				ResourceIds.lojasIcon, ResourceIds.lojasIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(ListarLojasActivity.class).getClass());
		menuItemList.add(menuItem);

		menuItem = new ComponentInfo(r.getString(StringIds.menuAlimentacao),
				ResourceIds.alimentacaoIcon, ResourceIds.alimentacaoIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(ListarLojasAlimentacaoActivity.class).getClass());
		menuItemList.add(menuItem);

		menuItem = new ComponentInfo(r.getString(StringIds.menuAlimentacaoAlt),
				ResourceIds.alimentacaoIcon, ResourceIds.alimentacaoIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(ListarLojasAlimentacaoActivity.class).getClass());
		menuItemList.add(menuItem);

		menuItem = new ComponentInfo(r.getString(StringIds.menuEspetaculos),
				ResourceIds.espetaculosIcon, ResourceIds.espetaculosIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(ListarEspetaculosActivity.class).getClass());
		menuItemList.add(menuItem);

		menuItem = new ComponentInfo(r.getString(StringIds.menuFilmes),
				ResourceIds.filmesIcon, ResourceIds.filmesIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(ListarFilmesActivity.class).getClass());
		menuItemList.add(menuItem);

		menuItem = new ComponentInfo(r.getString(StringIds.menuShopping),
				ResourceIds.shoppingIcon, ResourceIds.shoppingIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(ShoppingActivity.class).getClass());
		menuItemList.add(menuItem);

		menuItem = new ComponentInfo(r.getString(StringIds.menuEstacionamento),
				ResourceIds.estacionamentoIcon, ResourceIds.estacionamentoIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(EstacionamentoActivity.class).getClass());
		menuItemList.add(menuItem);

		menuItem = new ComponentInfo(r.getString(StringIds.menuFavoritos),
				ResourceIds.favoritosIcon, ResourceIds.favoritosIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(ListarFavoritosActivity.class).getClass());
		menuItemList.add(menuItem);

		menuItem = new ComponentInfo(r.getString(StringIds.menuEventos),
				ResourceIds.eventosIcon, ResourceIds.eventosIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(ListarEventosActivity.class).getClass());
		menuItemList.add(menuItem);

		menuItem = new ComponentInfo(r.getString(StringIds.menuQrCode),
				ResourceIds.qrCodeIcon, ResourceIds.qrCodeIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(QRCodeActivity.class).getClass());
		menuItemList.add(menuItem);

		menuItem = new ComponentInfo(r.getString(StringIds.menuPlanta),
				ResourceIds.plantaIcon, ResourceIds.plantaIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(PlantaActivity.class).getClass());
		menuItemList.add(menuItem);

		menuItem = new ComponentInfo(r.getString(StringIds.menuNoticias),
				ResourceIds.noticiasIcon, ResourceIds.noticiasIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(ListarNoticiasActivity.class).getClass());
		menuItemList.add(menuItem);

		menuItem = new ComponentInfo(r.getString(StringIds.menuPromocoes),
				ResourceIds.promocoesIcon, ResourceIds.promocoesIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(ListarPromocoesActivity.class).getClass());
		menuItemList.add(menuItem);

		menuItem = new ComponentInfo(r.getString(StringIds.menuMidiasSociais),
				ResourceIds.midiasSociaisIcon, ResourceIds.midiasSociaisIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(ListarMidiasSociaisActivity.class).getClass());
		menuItemList.add(menuItem);

		menuItem = new ComponentInfo(r.getString(StringIds.menuSobre),
				ResourceIds.sobreIcon, ResourceIds.sobreIconAlt,
				RalratroPlazaApplication.getApiClient().createActivity(SobreActivity.class).getClass());
		menuItemList.add(menuItem);

		return menuItemList;

	}

	/**
	 * Overridable factory; it hands the application context to the navigator rather than the
	 * activity.
	 */
	protected ScreenNavigator createNavigator(Class<?> clazz, BaseActivity activity,
											  String packageName) {
		return new ScreenNavigator(clazz, activity.getApplicationContext(), packageName);
	}

	public void setupNavigation() {
		// Starts from an empty list so the adapter still receives a list when
		// prioritizeCurrentItem throws before assigning menuItems.
		menuItems = new ArrayList<>(0);
		try {
			prioritizeCurrentItem();
		} catch (AreaAtualNaoEscolhidaException ex) {
			Log.e(NavigationMenu.class.getSimpleName(), 
					"Voce deve escolher uma area atual da aplicacao antes de chamar o metodo onCreate de BPSListActivity.");
			ex.printStackTrace();
		}
		menuAdapter = new OptionAdapter(this.activity.getApplicationContext(), menuItems);

		actionBar.setNavigationMode(1);
		actionBar.setListNavigationCallbacks(menuAdapter, this);
	}

	@Override
	public boolean onNavigationItemSelected(int position, long itemId) {
		// After prioritizing, the current area is usually at position 0; picking it again does
		// nothing and reports the event as unhandled.
		if (position == indexOfCurrentItem()) {
			return false;
		}
		// navigateTo returns false when it shows a dialog or finds no activity, so the dropdown
		// goes back to the current area instead of showing the unopened one.
		if (!navigator.navigateTo(activity, menuItems.get(position))) {
			actionBar.setSelectedNavigationItem(this.indexOfCurrentItem());
		}
		return true;
	}

}
