/*
 * Splash screen that runs app startup and then hands off to the main screen or to a deep-linked
 * screen. It may play a logo animation first, then fires a general-config request, plus a
 * current-client request when a session exists, and both report back through the
 * ConnectionListener callbacks. The config result decides between an update dialog, the
 * terms-of-use screen or the permission flow, which is spread across dialogs, permission callbacks
 * and shared-preference flags. Each finishing path calls registerDevice to register for push and
 * start geofences. It then calls handleDynamicLinkAndStart, which fills taskStack from a Firebase
 * dynamic link or the raw intent data, launches it and finishes.
 */
package br.com.ralratro.mobitsplaza;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;

import app.account.LayoutIds;
import app.account.ResourceIds;
import app.account.StringIds;
import app.database.DatabaseHelper;
import app.database.Favorito;
import app.database.FavoritosDao;
import app.model.Coupon;
import app.model.ConfigProvider;
import app.model.Customer;
import app.model.Event;
import app.model.Movie;
import app.model.Movie2;
import app.model.Promo;
import app.push.PushRegistration;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.CurrentClientRequest;
import app.request.GeneralConfigRequest;
import app.util.CardUtils;
import app.util.GeofenceManager;
import app.util.IntentHelper;
import app.util.ShoppingSession;

import java.util.ArrayList;

/**
 * Receives both startup requests' results through conexaoRetornouComSucesso and
 * conexaoRetornouComErro; only the config result moves startup forward.
 */
public class SplashActivity extends BaseActivity implements ConnectionListener{
	/**
	 * Request code for the terms-of-use screen, matched in onActivityResult.
	 */
	private final int termoRequestCode = 6;
	private GeneralConfigRequest configConnection;
	private CurrentClientRequest dataConnection;
	/**
	 * Intents queued here are launched together by startActivities, so Back from a deep-linked
	 * screen returns to the entries added before it; handleDynamicLinkAndStart replaces it with a
	 * fresh builder whose first entry is the highlights screen.
	 */
	protected TaskStackBuilder taskStack;
	/**
	 * Set from the "veioDePushLocalizacao" extra in onCreate; while true,
	 * checkPermissionsAndProceed skips the branches that would prompt for location again.
	 */
	private boolean cameFromLocationPush;

	/**
	 * Becomes true once either deep-link handler finds link data, and then decides between
	 * startActivities and a plain startActivity.
	 */
	protected boolean deepLinkHandled;
	/**
	 * Null until the general-config request succeeds; hasBlockingMessage and showBlockedDialog
	 * read it.
	 */
	private ConfigProvider configProvider;

	public SplashActivity() {
		super();
		// Initial builder only; handleDynamicLinkAndStart creates the one that is actually
		// launched.
		this.taskStack = TaskStackBuilder.create(this);
	}

	/**
	 * Resources are looked up by name, so getIdentifier returns 0 when one is absent. Returns true
	 * only when both the animation and the logo view exist; the startup requests then begin in
	 * onAnimationEnd. Returns false otherwise, and onCreate starts them at once.
	 */
	private boolean playSplashAnimation() {
		final int animationId = getResources().getIdentifier("animation_logo_splash", "anim", getPackageName());
		if(animationId > 0) {
			final Animation splashAnimation = AnimationUtils.loadAnimation(this, animationId);
			final int logoSplashId = getResources().getIdentifier("logo_splash", "id", getPackageName());
			final View logoLayout = findViewById(logoSplashId);
			if(logoLayout != null) {
				logoLayout.startAnimation(splashAnimation);

				splashAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Client data and card migration run only with a session; the config
                        // request runs in both cases and drives what follows.
                        if(ShoppingSession.isLoggedIn(getBaseContext())) {
                            startDataConnection();
                            initAppServices();
                        }
                        startConfigConnection();
                    }
                });
				return true;
			}
		}
		return false;
	}

	private void startConfigConnection() {
        // The session cookie goes with the request; the outcome arrives in
        // conexaoRetornouComSucesso or conexaoRetornouComErro.
        configConnection = new GeneralConfigRequest(this, ShoppingSession.getCookie(this));
        configConnection.execute();
	}

    private void startDataConnection() {
        dataConnection = new CurrentClientRequest(this, ShoppingSession.getCookie(this));
        dataConnection.execute();
    }

	/**
	 * The channel id comes from the same string resource that showBackgroundLocationNotification
	 * posts to, so its notification lands on this high-importance channel.
	 */
	private void createNotificationChannel2() {
		CharSequence name = getString(StringIds.channelName);
		String description = getString(StringIds.channelDescription);
		String channel2ID = getString(StringIds.channelId);
		int importance = NotificationManager.IMPORTANCE_HIGH;
		NotificationChannel channel = new NotificationChannel(channel2ID, name, importance);
		channel.setDescription(description);
		// Register the channel with the system; you can't change the importance
		// or other notification behaviors after this
		NotificationManager notificationManager = getSystemService(NotificationManager.class);
		notificationManager.createNotificationChannel(channel);
	}

	/**
	 * Picks the notification-denied text on API 33+ while notifications are not granted, and
	 * location-denied text otherwise, with a separate title on API 31+. Its only button continues
	 * startup, so a denial does not block entry.
	 */
	private void showNotificationPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		if(android.os.Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			builder.setTitle(StringIds.notificationsDeniedTitle);
			builder.setMessage(getString(StringIds.notificationsDeniedMessage, getString(StringIds.appName)));
		} else if(android.os.Build.VERSION.SDK_INT >= 31) {
			builder.setTitle(StringIds.locationDeniedTitleApi31);
			builder.setMessage(getString(StringIds.locationDeniedMessage, getString(StringIds.appName)));

		} else {
			builder.setTitle(StringIds.locationDeniedTitle);
			builder.setMessage(getString(StringIds.locationDeniedMessage, getString(StringIds.appName)));
		}
		builder.setPositiveButton(StringIds.ok, (dialog, which) -> proceedAfterNotificationDialog(dialog, which));
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Requires both an action and data on the launch intent. Parameter "t" picks an in-app screen,
	 * while "url" without "t" opens a page: modo=browser gives an ACTION_VIEW intent, and an http
	 * or https url gives ExibirSiteActivity. When both are present, "t" wins.
	 */
	private void handleDeepLinkIntent() {
		if(getIntent().getAction() != null && getIntent().getData() != null) {
			deepLinkHandled = true;
			Uri intentData;
			intentData = getIntent().getData();
			final String t = intentData.getQueryParameter("t");
			final String url = intentData.getQueryParameter("url");
			final String modo = intentData.getQueryParameter("modo");

			final boolean hasDeepLink = t != null && !t.isEmpty();
			final boolean hasUrl = url != null && !url.isEmpty();

			// Any link marks first access as done, the same as handleDynamicLink does.
			@SuppressLint("CommitPrefEdits") final SharedPreferences.Editor editor = this.getSharedPreferences(getString(StringIds.preferencesFile), MODE_PRIVATE).edit();
			editor.putBoolean("primeiroAcesso", false);
			editor.apply();

			// A url that is neither browser mode nor http/https adds nothing, yet deepLinkHandled
			// stays true, so only the base highlights intent is launched.
			if(hasUrl && !hasDeepLink) {
				try {
					if(modo != null && modo.equalsIgnoreCase("browser")) {
						final Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						taskStack.addNextIntent(sendIntent);
					}
					else if(isWebUrl(url)) {
						final Intent intent = new Intent(getApplicationContext(), ExibirSiteActivity.class);
						intent.putExtra("url", url);
						taskStack.addNextIntent(intent);
					}
				} catch(final Exception e) {
					e.printStackTrace();
				}
			}
			else if(hasDeepLink) {
				switch(t) {
					case "promo":
						openPromocaoDeepLink(intentData);
						break;
					case "cupom":
						openCupomDeepLink(intentData);
						break;
					case "evento":
						openEventoDeepLink(intentData);
						break;
					case "espetaculo":
						openEspetaculoDeepLink(intentData);
						break;
					case "filme":
						openFilmeDeepLink(intentData);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * The scheme comparison ignores case; a string with no scheme gives null and returns false.
	 */
	private static boolean isWebUrl(final String url) {
		final String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * True only when the system would show a rationale for every location permission that matters
	 * on this API level. False means the user chose not to be asked again, which
	 * onRequestPermissionsResult records in preferences.
	 */
	private boolean shouldShowLocationRationale() {
		if(android.os.Build.VERSION.SDK_INT >= 31) { //android 12 ou superior
			return ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION) && shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_COARSE_LOCATION) && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		} else if(android.os.Build.VERSION.SDK_INT >= 29) { //android 10 ou superior
			return ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION) && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		} else {
			return ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
		}
	}

	/**
	 * Gates run in order: the database, then the network, then permissions. Each branch ends in
	 * one of three ways: it continues startup directly, it shows a dialog whose buttons continue
	 * it, or it does nothing when cameFromLocationPush is set. In that last case the
	 * background-location request that onCreate made with code 2 (on API above 29) carries the
	 * flow on.
	 */
	private void checkPermissionsAndProceed() {
		if(checkDatabase()) {
			if(checkInternetConnection()) {
				final SharedPreferences prefs = getSharedPreferences(getString(StringIds.preferencesFile), MODE_PRIVATE);
				if(hasAllPermissions()) {
					//todas as permissões ok
					setDoNotAskLocationAgain(false);
					registerDevice();
					handleDynamicLinkAndStart();
				} else if (prefs.getBoolean("naoPedirPermissaoLocalizacaoNovamente", false)) {
					// On API 30+ background location cannot be requested in the same dialog as
					// fine location, so a notification that reopens this screen is posted instead.
					if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						setDoNotAskLocationAgain(false);
						if(android.os.Build.VERSION.SDK_INT >= 30) { //android 11 ou superior
							showBackgroundLocationNotification();
						}
					} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						// Returning keeps the main screen from starting while the dialog waits for
						// an answer.
						showLocationRationaleDialog();
						return;
					} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						setDoNotAskLocationAgain(false);
					} else if(android.os.Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
						// Shows the dialog only once; pediuPermissaoLocalizacaoAnteriormente is
						// set in the code-1 denial path.
						if(!prefs.getBoolean("pediuPermissaoLocalizacaoAnteriormente", false)) {
							showLocationRationaleDialog();
							return;
						}
					}
					registerDevice();
					handleDynamicLinkAndStart();
				} else {
					// Normal case, checked from the newest API down. Example: API 31 with fine and
					// coarse but no background, not from the push, posts the background notice and
					// continues. With no location at all, it shows the rationale dialog.
					if (android.os.Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
						showLocationRationaleDialog();
					} else if (android.os.Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED && !cameFromLocationPush) {
						showBackgroundLocationNotification();
						registerDevice();
						handleDynamicLinkAndStart();
					} else if (android.os.Build.VERSION.SDK_INT >= 30 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED && !cameFromLocationPush) {
						showBackgroundLocationNotification();
						registerDevice();
						handleDynamicLinkAndStart();
					} else if (android.os.Build.VERSION.SDK_INT >= 29 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED && !cameFromLocationPush) {
						// On API 29, fine location without background is accepted without
						// prompting.
						registerDevice();
						handleDynamicLinkAndStart();
					} else if(!cameFromLocationPush) {
						showLocationRationaleDialog();
					}
				}
			}
		}
	}

	/**
	 * Resets the deep-link state and builds a stack whose first entry is the highlights screen,
	 * with its class resolved through the application. The Firebase lookup may add intents on
	 * success; on completion, whether it succeeded or failed, the raw intent is also checked.
	 * After launching, finish removes the splash from the back stack.
	 */
	private void handleDynamicLinkAndStart() {
		deepLinkHandled = false;
		taskStack = TaskStackBuilder.create(this);
		final Class<?> activityClass = RalratroPlazaApplication.getInstance().resolveActivity(DestaquesActivity.class).getClass();
		final Intent intent = new Intent(getBaseContext(), activityClass);

		// Reuses an existing highlights instance instead of stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		taskStack.addNextIntent(intent);

		FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
			.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
				@Override
				public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
					handleDynamicLink(pendingDynamicLinkData);
				}
			})
			.addOnFailureListener(this, new OnFailureListener() {
				@Override
				public void onFailure(Exception e) { }
			})
            .addOnCompleteListener(this, new OnCompleteListener<PendingDynamicLinkData>() {
                @Override
                public void onComplete(Task<PendingDynamicLinkData> task) {
                    handleDeepLinkIntent();
                    // With a link, the whole stack is launched, base first; without one, only the
                    // highlights intent is.
                    if(deepLinkHandled) {
                        taskStack.startActivities();
                    }
                    else {
                        startActivity(intent);
                    }
					finish();
                }
            });
	}

	/**
	 * The data is null when the intent carries no dynamic link. deepLinkHandled is set even when
	 * "t" is missing or unknown, and in that case only the base intent is launched.
	 */
	protected void handleDynamicLink(PendingDynamicLinkData pendingDynamicLinkData) {
		if(pendingDynamicLinkData != null) {
			@SuppressLint("CommitPrefEdits") final SharedPreferences.Editor editor = this.getSharedPreferences(getString(StringIds.preferencesFile), MODE_PRIVATE).edit();
			deepLinkHandled = true;
			editor.putBoolean("primeiroAcesso", false);
			editor.apply();
			final Uri deepLink = pendingDynamicLinkData.getLink();

			final String t = deepLink.getQueryParameter("t");

			if(t != null && !t.isEmpty()) {
				switch(t) {
					case "promo":
						openPromocaoDeepLink(deepLink);
						break;
					case "cupom":
						openCupomDeepLink(deepLink);
						break;
					case "evento":
						openEventoDeepLink(deepLink);
						break;
					case "espetaculo":
						openEspetaculoDeepLink(deepLink);
						break;
					case "filme":
						openFilmeDeepLink(deepLink);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Reads the modality from "cf" and "ccv" into the coupon. It queues the coupon screen only if
	 * the key and modality are non-empty and one of two cases holds: "fidelidade" with the loyalty
	 * program and loyalty coupons both enabled, or any other modality with coupons enabled.
	 * Example: cf=fidelidade with loyalty disabled queues nothing.
	 */
	protected void openCupomDeepLink(final Uri deepLink) {
		final Coupon coupon = new Coupon();
		coupon.setModality(deepLink.getQueryParameter("cf"));
		coupon.setCcv(deepLink.getQueryParameter("ccv"));

		final boolean verificouModalidadeCupom = coupon.getKey() != null && !coupon.getKey().isEmpty() && coupon.getModality() != null && !coupon.getModality().isEmpty();

		final boolean verificouCta = verificouModalidadeCupom && (
				coupon.getModality().equals("fidelidade") &&
						RalratroPlazaApplication.hasLoyaltyProgram() &&
						RalratroPlazaApplication.isLoyaltyCouponEnabled()
		);
		final boolean verificouCtaGenerico = verificouModalidadeCupom && RalratroPlazaApplication.isCouponEnabled() && !coupon.getModality().equals("fidelidade");

		if(verificouModalidadeCupom && (verificouCta || verificouCtaGenerico)) {
			final Class<?> activityClass = RalratroPlazaApplication.getInstance().resolveActivity(VerCupomActivity.class).getClass();
			final Intent intent = new Intent(getBaseContext(), activityClass);
			intent.putExtra("cupom", coupon);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// "veioDeDeep" tells the target screen it was opened from a link; the same extra is
			// set by each open*DeepLink method.
			intent.putExtra("veioDeDeep", true);
			taskStack.addNextIntent(intent);
		}
	}

	/**
	 * A show ("espetaculo") is carried as a Movie keyed only by "ccv"; the target screen gets
	 * nothing else.
	 */
	protected void openEspetaculoDeepLink(final Uri deepLink) {
		final Movie movie = new Movie();
		movie.setKey(deepLink.getQueryParameter("ccv"));
		final Class<?> activityClass = RalratroPlazaApplication.getInstance().resolveActivity(EspetaculoActivity.class).getClass();
		final Intent intent = new Intent(getBaseContext(), activityClass);
		intent.putExtra("espetaculo", movie);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("veioDeDeep", true);
		taskStack.addNextIntent(intent);
	}

	protected void openEventoDeepLink(final Uri deepLink) {
		final Event event = new Event();
		event.setKey(deepLink.getQueryParameter("ccv"));
		final Class<?> activityClass = RalratroPlazaApplication.getInstance().resolveActivity(EventoActivity.class).getClass();
		final Intent intent = new Intent(getBaseContext(), activityClass);
		intent.putExtra("evento", event);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("veioDeDeep", true);
		taskStack.addNextIntent(intent);
	}

	/**
	 * Films use Movie2 under the "filme" extra, unlike shows, which use Movie under "espetaculo".
	 */
	protected void openFilmeDeepLink(final Uri deepLink) {
		final Movie2 movie = new Movie2();
		movie.setKey(deepLink.getQueryParameter("ccv"));
		final Class<?> activityClass = RalratroPlazaApplication.getInstance().resolveActivity(FilmeActivity.class).getClass();
		final Intent intent = new Intent(getBaseContext(), activityClass);
		intent.putExtra("filme", movie);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("veioDeDeep", true);
		taskStack.addNextIntent(intent);
	}

	protected void openPromocaoDeepLink(final Uri deepLink) {
		final Promo promo = new Promo();
		promo.setKey(deepLink.getQueryParameter("ccv"));
		// Only the exact value "1" sets easy-promo; a missing or other value gives false.
		promo.setEasyPromo("1".equals(deepLink.getQueryParameter("ep")));
		final Class<?> activityClass = RalratroPlazaApplication.getInstance().resolveActivity(PromocaoActivity.class).getClass();
		final Intent intent = new Intent(getBaseContext(), activityClass);
		intent.putExtra("promocao", promo);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("veioDeDeep", true);
		taskStack.addNextIntent(intent);
	}

	/**
	 * Without Play services, push and geofences are skipped, but startup still continues in the
	 * caller. With no stored token, registration waits for the asynchronous FCM fetch. In both
	 * paths, geofences start only after the register call.
	 */
	private void registerDevice() {
		if(checkPlayServices()) {
			if(RalratroPlazaApplication.getGcmToken(this) == null) {
				fetchFcmToken();
			} else {
				PushRegistration.register(RalratroPlazaApplication.getGcmToken(this), loadFavorites(), ShoppingSession.getCookie(this));
				final GeofenceManager gerenciadorDeGeofence = new GeofenceManager();
				gerenciadorDeGeofence.start(this);
			}
		}
	}

	/**
	 * Returns the stored favorites when the feature is on and listing succeeds. It returns null
	 * when the feature is off or listing throws, and PushRegistration then receives null rather
	 * than an empty list.
	 */
	private ArrayList<Favorito> loadFavorites() {
		final ArrayList<Favorito> favoritos = new ArrayList<>();
		if(RalratroPlazaApplication.isFeatureEnabled("favoritos")) {
			final FavoritosDao favoritosDao = new FavoritosDao(getApplicationContext());
			try {
				favoritos.addAll(favoritosDao.listar());
				return favoritos;
			} catch(final ErroAoListarEntidadesException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private void fetchFcmToken() {
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onFcmTokenReceived(task));
	}

	private void onFcmTokenReceived(final Task<String> task) {
		if (!task.isSuccessful()) {
			// On failure the stored token is set to null and neither registration nor geofencing
			// happens on this launch.
			Log.w("Notificacao", "Splash - recuperarTokenNotificacao - Fetching FCM registration token failed", task.getException());
			RalratroPlazaApplication.saveGcmToken(null);
			return;
		}
		PushRegistration.register(task.getResult(), loadFavorites(), ShoppingSession.getCookie(this));
		final GeofenceManager gerenciadorDeGeofence = new GeofenceManager();
		gerenciadorDeGeofence.start(this);
	}

	/**
	 * A user-resolvable problem shows Play services' own dialog (request code 9000, which
	 * onActivityResult ignores); other problems are only logged. Any non-success result returns
	 * false.
	 */
	private boolean checkPlayServices() {
		final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		final int result = googleAPI.isGooglePlayServicesAvailable(this);
		if(result != ConnectionResult.SUCCESS) {
			if(googleAPI.isUserResolvableError(result)) {
				googleAPI.getErrorDialog(this, result, 9000).show();
			} else {
				Log.i(getClass().getSimpleName(), "Este dispositivo não é suportado.");
			}
			return false;
		}
		return true;
	}

	/**
	 * An empty mandatory URL means an optional update: the dialog shows the optional message and a
	 * continue button that resumes the terms or permission flow. A mandatory update has no way
	 * past the dialog, since it is not cancelable and offers only the store button.
	 */
	private void showBlockedDialog() {
		final IntentHelper intentHelper = new IntentHelper(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(StringIds.updateTitle);
		builder.setCancelable(false);
		builder.setPositiveButton(StringIds.update, null);
		if(TextUtils.isEmpty(configProvider.getMandatoryUpdateUrl())) {
			builder.setMessage(configProvider.getOptionalUpdateMessage());
			builder.setNegativeButton(StringIds.continueLabel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					if(!showTermoDeUsoIfNeeded()) {
						checkPermissionsAndProceed();
					}
				}
			});
		} else {
			builder.setMessage(configProvider.getMandatoryUpdateMessage());
		}
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// the positive button opens the update without closing the dialog
		final Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				intentHelper.openStoreLink(configProvider);
			}
		});
	}

	private boolean hasBlockingMessage() {
		// Either URL being non-empty blocks; needs configProvider set, so it is called only after
		// config success.
		return !TextUtils.isEmpty(configProvider.getMandatoryUpdateUrl()) || !TextUtils.isEmpty(configProvider.getOptionalUpdateUrl());
	}

	/**
	 * Uses the required set for each API level. Example: API 30 needs fine plus background, API 28
	 * only fine, and API 33 adds coarse and notifications.
	 */
	private boolean hasAllPermissions() {
		if(android.os.Build.VERSION.SDK_INT >= 33) { //android 13 ou superior
			return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
		} else if(android.os.Build.VERSION.SDK_INT >= 31) { //android 12 ou superior
			return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
		} else if(android.os.Build.VERSION.SDK_INT >= 29) { //android 10 ou superior
			return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
		} else { //android 9 ou inferior
			return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		}
	}

	private boolean checkInternetConnection() {
		if(!RalratroPlazaApplication.isNetworkConnected()) {
			// The only button finishes the activity, so startup stops here when offline.
			new AlertDialog.Builder(this)
					.setTitle(StringIds.noConnectionTitle)
					.setMessage(StringIds.noConnectionMessage)
					.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					})
					.setCancelable(false)
					.show();
			return false;
		}
		return true;
	}

	private boolean checkDatabase() {
		// A null helper is treated as a database error; subclasses can supply another helper
		// through getDatabaseHelper.
		final SQLiteOpenHelper databaseHelper = getDatabaseHelper();
		if(databaseHelper == null) {
			new AlertDialog.Builder(this)
					.setTitle(StringIds.databaseErrorTitle)
					.setMessage(StringIds.databaseErrorMessage)
					.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					})
					.setCancelable(false)
					.show();
			return false;
		}

		try {
			// Opening the writable database makes creation or upgrade errors appear here instead
			// of in a later screen.
			databaseHelper.getWritableDatabase();
			return true;
		} catch(final SQLException e) {
			e.printStackTrace();
			final AlertDialog.Builder databaseErrorBuilder = new AlertDialog.Builder(this);
			databaseErrorBuilder
					.setMessage(StringIds.databaseErrorMessage)
					.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setCancelable(false)
					.show();
			return false;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before playSplashAnimation, which looks up the logo view in it.
		setContentView(LayoutIds.activitySplash);

		// Forces the light theme for the whole app process.
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

		if(!playSplashAnimation()) {
			if(ShoppingSession.isLoggedIn(this)) {
				startDataConnection();
				initAppServices();
			}

			startConfigConnection();
		}

		Intent intent = getIntent();
		if(intent != null) {
			cameFromLocationPush = intent.getBooleanExtra("veioDePushLocalizacao", false);
			// On API 30+, opening from the background-location notification asks for that
			// permission straight away with code 2, and the code-2 callback continues startup.
			if(cameFromLocationPush && android.os.Build.VERSION.SDK_INT > 29) {
				requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 2);
			}
		}

		// Creates the channel on every launch; showBackgroundLocationNotification posts to it.
		createNotificationChannel2();
    }

	private void initAppServices() {
		CardUtils.migrateCard(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels pending requests and drops the references so results don't arrive for a
		// destroyed screen's flow.
		if(configConnection != null) {
			configConnection.cancel();
			configConnection = null;
		}
		if(dataConnection != null) {
			dataConnection.cancel();
			dataConnection = null;
		}

		super.onDestroy();
	}

    @Override
    public void conexaoRetornouComSucesso(final BaseRequestTask request) {
	    // The client result is only stored; startup continues from the config result.
	    if(request instanceof CurrentClientRequest) {
			Customer customer;

			customer = (Customer) request.getResult();
			customer.save(this);
		} else if (request instanceof GeneralConfigRequest) {
			// Stored first because hasBlockingMessage and showBlockedDialog read it. The blocking
			// dialog comes before the terms check, and the terms check before permissions.
			configProvider = (ConfigProvider) request.getResult();

			if(hasBlockingMessage()) {
				showBlockedDialog();
			} else {
				if(!showTermoDeUsoIfNeeded()) {
					checkPermissionsAndProceed();
				}
			}
		}
    }

    @Override
    public void conexaoRetornouComErro(final BaseRequestTask request) {
		// A client error with any code other than -1000 ends the session and waits for the config
		// result. A config failure, or client code -1000, goes straight to permissions with
		// configProvider still null, skipping the update check.
		if(request instanceof CurrentClientRequest && request.getError().getCode() != -1000) {
			ShoppingSession.logout(this);
		} else {
			checkPermissionsAndProceed();
		}
	}

	/**
	 * Overridable; returning null makes checkDatabase show its error dialog and finish.
	 */
	protected DatabaseHelper getDatabaseHelper() {
		return DatabaseHelper.getInstance(getApplicationContext());
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case termoRequestCode:
				// Any result other than OK, including Back, logs the user out; startup continues
				// either way.
				if(resultCode != RESULT_OK) {
					ShoppingSession.logout(this);
				}
				checkPermissionsAndProceed();
				break;
			default:
				break;
		}
	}

	/**
	 * Returns true only after launching the terms screen, and then callers wait for
	 * onActivityResult instead of continuing. Without a session or with terms accepted, it returns
	 * false.
	 */
	private boolean showTermoDeUsoIfNeeded() {
		if(ShoppingSession.isLoggedIn(this)) {
			final Customer customer = new Customer(this);
			if (!customer.isTermAccepted()) {
				final Class<?> activityClass = RalratroPlazaApplication.getInstance().resolveActivity(TermoDeUsoRalratroPlazaActivity.class).getClass();
				final Intent intent = new Intent(getApplicationContext(), activityClass);
				intent.putExtra("aceitar_termo", true);
				startActivityForResult(intent, termoRequestCode);
				return true;
			}
		}
		return false;
	}

	/**
	 * The dialog arguments are unused; this only resumes startup.
	 */
	private void proceedAfterNotificationDialog(final DialogInterface dialog, final int which) {
		registerDevice();
		handleDynamicLinkAndStart();
	}

	/**
	 * On API 33+ without notifications, the message covers notifications as well as location.
	 * "Allow" leads to a system request, whose result comes to onRequestPermissionsResult. "Not
	 * now" continues startup without location.
	 */
	private void showLocationRationaleDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(StringIds.permissionsTitle);
		if(android.os.Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			builder.setMessage(getString(StringIds.permissionsWithNotificationsMessage, getString(StringIds.appName)));
		} else {
			builder.setMessage(getString(StringIds.locationPermissionMessage, getString(StringIds.appName)));
		}
		builder.setCancelable(false);
		builder.setPositiveButton(StringIds.allow, (dialog, which) -> requestLocationPermissions(dialog, which));
		builder.setNegativeButton(StringIds.notNow, (dialog, which) -> proceedAfterLocationDialog(dialog, which));
		builder.show();
	}

	/**
	 * Request codes: 1 is foreground location, 2 is fine plus background (only on API 29 here),
	 * and 3 is notifications on API 33+. A grant for code 3 chains into code 1. API 30 falls to
	 * the last branch and asks for fine location alone.
	 */
	private void requestLocationPermissions(final DialogInterface dialog, final int which) {
		if(android.os.Build.VERSION.SDK_INT >= 33) { //android 13
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
			} else {
				requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 3);
			}
		} else if(android.os.Build.VERSION.SDK_INT >= 31) { //android 12
			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
		} else if(android.os.Build.VERSION.SDK_INT == 29) { //android 10
			requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 2);
		} else { //demais versões
			requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
		}
	}

	private void proceedAfterLocationDialog(final DialogInterface dialog, final int which) {
		registerDevice();
		handleDynamicLinkAndStart();
	}

	/**
	 * commit writes synchronously, so the flag is on disk before checkPermissionsAndProceed reads
	 * it on a later launch.
	 */
	private void setDoNotAskLocationAgain(final boolean doNotAskAgain) {
		final SharedPreferences.Editor editor = this.getSharedPreferences(getString(StringIds.preferencesFile), MODE_PRIVATE).edit();
		editor.putBoolean("naoPedirPermissaoLocalizacaoNovamente", doNotAskAgain);
		editor.commit();
	}

	private void setAskedLocationBefore(final boolean askedBefore) {
		final SharedPreferences.Editor editor = this.getSharedPreferences(getString(StringIds.preferencesFile), MODE_PRIVATE).edit();
		editor.putBoolean("pediuPermissaoLocalizacaoAnteriormente", askedBefore);
		editor.commit();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch(requestCode) {
			case 1:
				if(grantResults.length > 0) {
					if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						if(android.os.Build.VERSION.SDK_INT >= 30) { //android 11 ou superior
							showBackgroundLocationNotification();
						}
						registerDevice();
						handleDynamicLinkAndStart();
					} else if(grantResults[0] == PackageManager.PERMISSION_DENIED) {
						if(!shouldShowLocationRationale()) {
							showNotificationPermissionDialog();
							setAskedLocationBefore(true);
							setDoNotAskLocationAgain(true);
						} else {
							showNotificationPermissionDialog();
						}
					}
				}
				break;
			case 2:
				if(grantResults.length > 0) {
					// Code 2 continues when background is granted, or when fine is granted without
					// background; only a fine-location denial shows the dialog.
					if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						registerDevice();
						handleDynamicLinkAndStart();
					} else if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
						if(!shouldShowLocationRationale()) {
							showNotificationPermissionDialog();
							setDoNotAskLocationAgain(true);
						} else {
							showNotificationPermissionDialog();
						}
					} else {
						registerDevice();
						handleDynamicLinkAndStart();
					}
				}
				break;
			case 3: //resultado da permissão de notificações
				if(grantResults.length > 0) {
					switch (grantResults[0]) {
						case PackageManager.PERMISSION_GRANTED:
							// Notifications granted: the chain moves on to the foreground location
							// request with code 1.
							requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
							break;
						case PackageManager.PERMISSION_DENIED:
							showNotificationPermissionDialog();
							setDoNotAskLocationAgain(true);
							break;
					}
				}
		}
	}

	protected void showBackgroundLocationNotification() {
		// Posts nothing unless the system would show a background-location rationale, so a user
		// who refused permanently gets no notification.
		if(!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
			return;
		}
		// Tapping reopens this screen in a fresh task with the push extra, and onCreate then
		// requests background location with code 2.
		final Intent intent = new Intent(this, SplashActivity.class);
		intent.putExtra("veioDePushLocalizacao", true);
		final Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// FLAG_IMMUTABLE is required for PendingIntents on API 31+.
		final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(StringIds.channelId))
				.setSmallIcon(ResourceIds.notificationIcon).setContentTitle(getString(StringIds.backgroundLocationTitle))
				.setContentText(String.format(getString(StringIds.backgroundLocationMessage), getString(StringIds.appName)))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(String.format(getString(StringIds.backgroundLocationMessage), getString(StringIds.appName))))
				.setPriority(1)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);

		final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
		// The fixed id 5 replaces any earlier copy instead of stacking notifications.
		notificationManagerCompat.notify(5, notificationBuilder.build());
	}

}
