/*
 * Resolves classes by simple name so that a class in a more specific package replaces the default
 * one, then creates or opens them. findActivityClass starts at the lookup package from resources
 * and moves up one package segment at a time until packageName is reached. createActivity and
 * createFragment instantiate the match, and the resolve aliases also fall back to the requested
 * type itself. navigateTo uses this to start the chosen screen or, when no activity class exists,
 * to show a dialog fragment named after it. The highlights screen is treated as home: it is reused
 * instead of stacked, and it is never finished when leaving it.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import br.com.ralratro.mobitsplaza.BaseActivity;
import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaDialogFragment;

import app.account.StringIds;

public class ScreenNavigator {
	/**
	 * Class of the screen that owns this navigator; null from the second constructor, which makes
	 * launchIntent never finish the current screen.
	 */
	private Class<?> baseClass;

	private String packageName;

	private Context context;

	/**
	 * Probe holding only the home class; compared with the chosen item and, by simple name, with
	 * baseClass.
	 */
	ComponentInfo homeItem;

	public ScreenNavigator(Class<?> clazz, Context contextToUse, String packageNameToUse) {
		baseClass = clazz;
		this.context = contextToUse;
		packageName = packageNameToUse;
		homeItem = new ComponentInfo("", 0, 0, this.createActivity(DestaquesActivity.class).getClass());
	}

	public ScreenNavigator(Context contextToUse, String packageNameToUse) {
		this.context = contextToUse;
		packageName = packageNameToUse;
		homeItem = new ComponentInfo("", 0, 0, this.createActivity(DestaquesActivity.class).getClass());
	}

	// Walks up the package hierarchy until the class is found or the base package is reached.
	@SuppressWarnings("rawtypes")
	private Class<?> findActivityClass(String simpleClassName) {
		// An empty lookup resource means the search starts at the app's own package name.
		String jailedPackageName = context.getString(StringIds.lookupPackageName);
		if (jailedPackageName.isEmpty()) {
			jailedPackageName = context.getPackageName();
		}
		// Example with start "a.b.c", packageName "a" and name "X": tries "a.b.c.X", then "a.b.X",
		// then "a.X", and returns null after the last one. packageName must be the start package
		// or one of its dot-separated ancestors; otherwise, once no dot remains, substring(0, -1)
		// throws StringIndexOutOfBoundsException.
		while (true) {
			String activityClassName = jailedPackageName + "."
					+ simpleClassName;
			try {
				return Class.forName(activityClassName);
			} catch (ClassNotFoundException e) {
				// This is the only exit on failure, so the top package is always tried before
				// giving up.
				if (jailedPackageName.equals(packageName)) {
					Log.e(this.getClass().getSimpleName(),
							"Classe n"+'ã'+"o encontrada no pacote padr"+'ã'+"o.");
					return null;
				} else {
					jailedPackageName = jailedPackageName.substring(0,
							jailedPackageName.lastIndexOf("."));
				}
			}
		}
	}

	protected void showDialog(RalratroPlazaDialogFragment dialog,
			BaseActivity currentActivity, String tag) {
		dialog.show(currentActivity.getSupportFragmentManager(), tag);
	}

	/**
	 * Finishing only non-home screens keeps one screen per area in the back stack, with home
	 * below.
	 */
	protected void launchIntent(Intent intent, BaseActivity currentActivity,
			ComponentInfo chosenItem) {
		// CLEAR_TOP with SINGLE_TOP brings an existing home screen forward and closes everything
		// above it instead of adding a copy.
		if (chosenItem.equals(homeItem)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		// Comparing by simple name makes a replacing class with the home name also count as home.
		if (baseClass == null || baseClass.getSimpleName().equals(homeItem.getType().getSimpleName())) {
			currentActivity.startActivity(intent);
		} else {

			// Finish is called before start; the platform still starts the new activity from the
			// finishing one.
			currentActivity.finish();
			currentActivity.startActivity(intent);
		}
	}

	// Opens the chosen item as a dialog fragment when no activity exists for it.
	protected boolean navigateTo(BaseActivity currentActivity,
			ComponentInfo chosenItem) {
		// The instance is created only to learn whether a class resolves and which one; it is
		// never attached to anything.
		BaseActivity chosenActivity = createActivity(chosenItem.getType());
		Class<?> dialogFragmentClass = null;
		boolean dialogFragmentFound = false;
		if (chosenActivity == null) {
			// Removes every "Activity" in the simple name and adds "DialogFragment", so
			// "QRCodeActivity" looks for "QRCodeDialogFragment" through the same package search.
			String dialogFragmentClassName = chosenItem.getType()
					.getSimpleName().replace("Activity", "")
					+ "DialogFragment";
			dialogFragmentClass = findActivityClass(dialogFragmentClassName);
			if (dialogFragmentClass != null) {
				dialogFragmentFound = true;
			}
		}
		if (dialogFragmentFound) {
			RalratroPlazaDialogFragment dialogFragment = null;
			try {
				dialogFragment = (RalratroPlazaDialogFragment) dialogFragmentClass
						.newInstance();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
				Log.e(this.getClass().getSimpleName(),
						"N"+'â'+"o foi possivel instanciar o dialog fragment com o nome fornecido: "
								+ chosenItem.getType().getSimpleName());
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				Log.e(this.getClass().getSimpleName(),
						"N"+'â'+"o foi possivel instanciar o dialog fragment com o nome fornecido: "
								+ chosenItem.getType().getSimpleName());
			}
			showDialog(dialogFragment, currentActivity, "frag_dialog");
			// False means no screen change, which makes NavigationMenu reselect the current area.
			return false;
		} else {
			// Resolves the class a second time and launches it through an explicit Intent built
			// from the resolved class.
			BaseActivity activity = createActivity(chosenItem.getType());
			if (activity == null) {
				return false;
			}
			launchIntent(new Intent(currentActivity.getApplicationContext(),
					activity.getClass()), currentActivity, chosenItem);
			return true;
		}
	}

	/**
	 * Reflection with a no-argument constructor. It returns null when no class of that simple name
	 * is found or creating it fails, and the cast to T is unchecked.
	 */
	@SuppressWarnings("unchecked")
	public <T> T createActivity(Class<?> type) {
		Class<?> activityType = findActivityClass(type.getSimpleName());
		if (activityType == null) {
			return null;
		}
		try {
			return (T) activityType.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			Log.e(this.getClass().getSimpleName(),
					"Erro ao instanciar a activity encontrada.");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e(this.getClass().getSimpleName(),
					"Erro ao instanciar a activity encontrada.");
		}
		return null;

	}

	/**
	 * Same lookup and creation as createActivity; only the logged message differs.
	 */
	@SuppressWarnings("unchecked")
	public <T> T createFragment(Class<?> type) {
		Class<?> fragmentType = findActivityClass(type.getSimpleName());
		if (fragmentType == null) {
			return null;
		}
		try {
			return (T) fragmentType.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			Log.e(this.getClass().getSimpleName(),
					"Erro ao instanciar o fragment encontrado.");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e(this.getClass().getSimpleName(),
					"Erro ao instanciar o fragment encontrado.");
		}
		return null;
	}

	// The callers name the same lookup in several ways.
	// A class that the package holds no override of (e.g. one outside it, app.account.*) stands
	// for itself.

	@SuppressWarnings("unchecked")
	private <T> T resolveOrSelf(Class<?> type) {
		// createActivity returns null both when no class is found and when creating a found class
		// fails; the second lookup tells the two cases apart.
		T found = createActivity(type);
		// Falls back to creating the requested type itself only when nothing of that name is
		// found. A found class that cannot be created still yields null.
		if (found == null && findActivityClass(type.getSimpleName()) == null) {
			try {
				return (T) type.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// A failed fallback creation is only printed, so the caller gets null.
		return found;
	}

	/**
	 * This and the next alias methods all run the same resolveOrSelf lookup and differ only in
	 * name.
	 */
	public <T> T resolve(Class<?> type) { return resolveOrSelf(type); }

	public <T> T resolveActivity(Class<?> type) { return resolveOrSelf(type); }

	public <T> T resolverActivity(Class<?> type) { return resolveOrSelf(type); }

	public <T> T resolveClass(Class<?> type) { return resolveOrSelf(type); }

	public <T> T createInstance(Class<?> type) { return resolveOrSelf(type); }

	public <T> T instanceFor(Class<?> type) { return resolveOrSelf(type); }

	public <T> T newInstance(Class<?> type) { return resolveOrSelf(type); }

	public <T> T obterInstancia(Class<?> type) { return resolveOrSelf(type); }

	public <T> T getInstance(Class<?> type) { return resolveOrSelf(type); }

	public <T> T getImplementation(Class<?> type) { return resolveOrSelf(type); }

	public <T> T getActivityInstance(Class<?> type) { return resolveOrSelf(type); }

	/**
	 * This and resolveFragment use createFragment, so they return null instead of falling back to
	 * the requested type.
	 */
	public <T> T getFragmentInstance(Class<?> type) { return createFragment(type); }

	public <T> T resolveFragment(Class<?> type) { return createFragment(type); }
}
