/*
 * Shows a single event. It takes the event from the launching intent, fetches its full data from
 * the server when that copy has no description, and then hosts an EventoFragment that renders it.
 * startLoader picks a by-key request for deep links or a by-event request otherwise. The result
 * comes back through the two ConnectionListener callbacks, which both dismiss the shared progress
 * dialog; success swaps in the fetched event and shows the fragment, and errors end by closing the
 * screen. onDestroy detaches any running request and dismisses the dialog.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;
import app.account.StyleIds;

import app.model.Event;

import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.EventByKeyRequest;
import app.request.EventRequest;
import app.request.HeaderRequest;

import app.util.ShoppingSession;

public class EventoActivity extends BaseActivity implements ConnectionListener {

	/**
	 * Starts as the intent's copy and is replaced by the server result when a load succeeds.
	 */
	protected Event evento;

	protected boolean fromPush;

	/**
	 * Set from the "veioDeDeep" extra. It selects the by-key request and adds the deep-link
	 * "ver_item" analytics event on success.
	 */
	protected boolean fromDeepLink;
	/**
	 * The running request, or null when none is pending. It is cleared both on cancel and on
	 * destroy.
	 */
	private HeaderRequest loader;
	protected ProgressDialog progressDialog;

	private void startLoader() {
		progressDialog = ProgressDialog.show(this, null, getString(StringIds.loadingMessage), true);
		progressDialog.setCancelable(true);
		// Cancelling the spinner detaches the request and drops the reference, so onDestroy finds
		// nothing left to detach.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (loader != null) {
					loader.detach();
					loader = null;
				}
			}
		});

		// For deep links the request gets only evento.getKey(); otherwise the whole event object
		// is passed.
		if (fromDeepLink) {
			loader = new EventByKeyRequest(this, ShoppingSession.getCookie(this), evento.getKey());
		} else {
			loader = new EventRequest(this, evento, ShoppingSession.getCookie(this));
		}

		loader.startRequest();
	}

	private void loadEventoContent() {
		/* Se a descricao nao estiver nula significa que ja carregou o evento */
		if (evento.getDescription() != null) {
			showEventoFragment();
		} else {
			startLoader();
		}
	}

	private void showEventoFragment() {
		EventoFragment eventoFragment = (EventoFragment) RalratroPlazaApplication.getInstance().createFragment(EventoFragment.class);

		Bundle b = new Bundle();
		b.putParcelable("evento", evento);
		eventoFragment.setArguments(b);

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.add(IdRes.eventContainer, eventoFragment);
		// Allowing state loss keeps the commit from throwing when a request callback arrives after
		// the activity has saved its state.
		t.commitAllowingStateLoss();

	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask transaction) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// The error UI depends on which request failed. A plain load shows a snackbar and closes
		// the screen once it is dismissed. A by-key load shows a non-cancelable dialog the user
		// must confirm before the screen closes.
		if (transaction instanceof EventRequest) {
			Snackbar.make(findViewById(IdRes.eventActivityRoot), StringIds.eventLoadError, Snackbar.LENGTH_LONG)
					.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
						@Override
						public void onDismissed(Snackbar transientBottomBar, int event) {
							finish();
						}
					})
					.show();
		} else if (transaction instanceof EventByKeyRequest) {
			AlertDialog.Builder errorDialog = new AlertDialog.Builder(this, StyleIds.alertDialog);
			errorDialog.setTitle(getString(StringIds.errorTitle));
			errorDialog.setMessage(getString(StringIds.eventLoadError));
			errorDialog.setCancelable(false);
			errorDialog.setPositiveButton(android.R.string.yes, (dialog, which) -> finishAfterCancel(dialog, which));
			errorDialog.create().show();
		}
	}

	private void finishAfterCancel(DialogInterface dialog, int which) {
		dialog.cancel();
		finish();
	}

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask transaction) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// The fragment then receives the fetched copy rather than the partial one from the intent.
		evento = (Event) transaction.getResult();
		if (fromDeepLink) {
			Bundle b = new Bundle();
			b.putString("categoria", prepareAnalyticsValue(getString(StringIds.deepLinkCategory)));
			b.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.eventAnalyticsName)));
			b.putString("item_id", prepareAnalyticsValue(String.valueOf(evento.getId())));
			getAnalytics().logEvent("ver_item", b);
		}
		showEventoFragment();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activityEvento);

		Intent i = getIntent();
		if (i != null) {
			evento = i.getParcelableExtra("evento");
			fromPush = i.getBooleanExtra("veioDePush", false);
			String textoNotificacao = i.getStringExtra("textoNotificacao");
			fromDeepLink = i.getBooleanExtra("veioDeDeep", false);

			// Without an "evento" extra nothing is loaded and the container stays empty. A restored fragment is kept.
			if (evento != null && getSupportFragmentManager().findFragmentById(IdRes.eventContainer) == null) {
				loadEventoContent();
			}

			// Opening from a notification logs "abrir_notificacao" with the notification text,
			// whether or not an event was passed.
			if (fromPush) {
				Bundle bundle = new Bundle();
				bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.notificationCategory)));
				bundle.putString("mensagem", prepareAnalyticsValue(textoNotificacao));
				getAnalytics().logEvent("abrir_notificacao", bundle);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A pending request is detached and dropped, and a still-showing spinner is dismissed,
		// before the activity goes away.
		if (loader != null) {
			loader.detach();
			loader = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up returns to the event list. CLEAR_TOP removes activities above an existing list
			// instance and SINGLE_TOP reuses that instance instead of creating another; then this
			// screen finishes.
			Intent intent = new Intent(getApplicationContext(), ListarEventosActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
