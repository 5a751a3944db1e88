/*
 * Renders one event passed in through the "evento" argument and wires up its actions. onCreateView
 * fills the header dates, title, description, banner image and optional link button, then hooks up
 * the share and calendar buttons. When Picasso delivers the banner bitmap, it is kept in
 * imagemEvento and reused by the share flow to attach an image; until then, or if the load fails,
 * sharing sends text only. Adding to the calendar goes through a WRITE_CALENDAR permission check,
 * and the answer returns in onRequestPermissionsResult under request code 101. Each user action
 * also logs a Firebase analytics event.
 */
package br.com.ralratro.mobitsplaza;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.account.BoolRes;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.model.Event;

import app.request.BaseRequestTask;

import app.util.AnalyticsHelper;
import app.util.DateFormatter;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;

public class EventoFragment extends RalratroPlazaFragment {

	/**
	 * Held in a field because Picasso keeps only a weak reference to targets, so a local target
	 * could be collected before the image arrives.
	 */
	private Target target;

	protected Event evento;

	/**
	 * The loaded banner bitmap, or null until Picasso delivers it; it decides whether sharing
	 * includes an image.
	 */
	private Bitmap imagemEvento;

	private void escolherCompartilhamento() {
		// The message is the event summary, a newline, and then either the event URL or a fallback
		// text when the URL is empty.
		String mensagem = evento.getSummary(getActivity()) + "\n";

		if (!TextUtils.isEmpty(evento.getUrl())) {
			mensagem += evento.getUrl();
		} else {
			mensagem += getString(StringIds.shareFallbackText);
		}

		Bundle bundle = new Bundle();
		bundle.putString("categoria", truncarFirebase(getString(StringIds.eventAnalyticsName)));
		bundle.putString("item_nome", truncarFirebase(evento.getName()));
		bundle.putString("meio", truncarFirebase(getString(StringIds.shareMedium)));
		getmFirebaseAnalytics().logEvent("compartilhar", bundle);

		// Any NullPointerException while saving the image or sharing with it falls back to a
		// text-only share.
		if (imagemEvento != null) {
			try {
				compartilharComImagem(evento.getName(), mensagem, getImageUri(getContext(), imagemEvento));
			}

			catch (NullPointerException e) {
				compartilhar(evento.getName(), mensagem);
			}
		} else {
			compartilhar(evento.getName(), mensagem);
		}
	}

	/**
	 * Inserts the bitmap into the device's image MediaStore under the title "Title" and returns
	 * the URI of the new entry, so the share can point to it.
	 */
	private Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	private void inserirNoCalendario() {
		long id = inserirNoCalendario(evento);

		// A returned id of 0 is treated as a failed insert and reported with the error snackbar.
		if (id == 0) {
			Snackbar.make(getView(), StringIds.calendarInsertError, Snackbar.LENGTH_LONG).show();
		} else {
			Snackbar.make(getView(), StringIds.calendarInsertSuccess, Snackbar.LENGTH_SHORT).show();
		}
	}

	public void compartilhar() {
		escolherCompartilhamento();
	}

	protected void exibirBotoesCompartilhamentoCalendario(View view) {
		view.findViewById(IdRes.shareButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				compartilhar();
			}
		});


		view.findViewById(IdRes.calendarButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("categoria", truncarFirebase(getString(StringIds.eventAnalyticsName)));
				bundle.putString("item_nome", truncarFirebase(evento.getName()));
				bundle.putString("aplicativo", truncarFirebase(getString(StringIds.calendarAppName)));
				getmFirebaseAnalytics().logEvent("abrir_aplicativo", bundle);
				// The analytics event is logged on every tap, before the permission check runs.
				solicitarPermissaoAdicionarAoCalendario();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();

		// Arguments are required here. EventoActivity.showEventoFragment puts the parcelable
		// "evento" before adding the fragment.
		evento = bundle.getParcelable("evento");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.fragmentEvento, container, false);

		view = preencherTelaComEvento(view);

		return view;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 101) {
			// An empty result array, as after an interrupted request, counts as denied.
			if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				inserirNoCalendario();
			} else {
				Snackbar
						.make(getActivity().findViewById(android.R.id.content), StringIds.calendarPermissionDenied, Snackbar.LENGTH_LONG)
						.show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.logScreen(getActivity(), getActivity().getApplication().getString(StringIds.eventAnalyticsName));
	}

	protected void preencherCabecalho(View view) {
		// Any RuntimeException while filling the dates is swallowed. The header is left partly
		// filled and the rest of the screen is still built.
		try {
			TextView labelDataInicial = (TextView) view.findViewById(IdRes.startDateLabel);
			TextView dataInicial = (TextView) view.findViewById(IdRes.startDate);
			TextView dataFinal = (TextView) view.findViewById(IdRes.endDate);

			// The end date is always set. The start date and its label are hidden when the start
			// day is the marker "?".
			dataFinal.setText(DateFormatter.format(evento.getEndDate(), getString(StringIds.eventDateFormat)));

			if (evento.getStartDay().equals("?")) {
				labelDataInicial.setVisibility(View.GONE);
				dataInicial.setVisibility(View.GONE);
			} else {
				labelDataInicial.setVisibility(View.VISIBLE);
				dataInicial.setVisibility(View.VISIBLE);
				dataInicial.setText(DateFormatter.format(evento.getStartDate(), getString(StringIds.eventDateFormat)));
			}
		} catch (RuntimeException e) {
		}
	}

	protected View preencherTelaComEvento(View view) {
		preencherCabecalho(view);

		// titulo evento
		TextView titulo;
		titulo = (TextView) view.findViewById(IdRes.eventTitle);
		titulo.setText(evento.getName());

		// descrição evento
		TextView descricao;
		// A null or empty description leaves the layout's own text in place.
		if (!TextUtils.isEmpty(evento.getDescription())) {
			descricao = (TextView) view.findViewById(IdRes.eventDescription);
			descricao.setText(evento.getDescription());
		}

		// banner evento
		final ImageView imagemEvento = (ImageView) view.findViewById(IdRes.eventImage);
		target = new Target() {

			@Override
			public void onBitmapFailed(Exception e, Drawable errorDrawable) {
				// A failed download hides the banner, and imagemEvento stays null, so sharing
				// stays text-only.
				imagemEvento.setVisibility(View.GONE);
			}
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				EventoFragment.this.imagemEvento = bitmap;
				imagemEvento.setImageBitmap(EventoFragment.this.imagemEvento);
			}

		};

		// The event's image path is appended to the request base URL. A transparent placeholder
		// keeps the slot blank while loading.
		Picasso.get()
				.load(Uri.parse(BaseRequestTask.getBaseUrl()
						+ evento.getImage()))
				.placeholder(android.R.color.transparent)
				.into(target);

		if (!TextUtils.isEmpty(evento.getUrl())) {
			Button eventURL = (Button) view.findViewById(IdRes.eventUrlButton);
			
			// A null or empty urlTitle keeps the button's layout label. Otherwise the title is
			// used, lowercased when the lowercaseUrlTitle flag is set.
			String title = evento.getUrlTitle();
			if (title != null && !title.isEmpty()) {
				
				if (getResources().getBoolean(BoolRes.lowercaseUrlTitle)){
					title = title.toLowerCase();
				}
				
				eventURL.setText(title);
			}

			eventURL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("categoria", truncarFirebase(getString(StringIds.eventAnalyticsName)));
					bundle.putString("item_nome", truncarFirebase(evento.getName()));

					// Only a urlMode of exactly "browser" opens the external browser. Any other
					// value, including null, goes through abrirUrl, and the "mini_browser" field
					// records which path ran.
					if ("browser".equals(evento.getUrlMode())) {
						abrirUrlNavegador(evento.getUrl());
						bundle.putString("mini_browser", truncarFirebase(getString(StringIds.analyticsNo)));
					} else {
						abrirUrl(evento.getUrl());
						bundle.putString("mini_browser", truncarFirebase(getString(StringIds.analyticsYes)));
					}
					getmFirebaseAnalytics().logEvent("abrir_navegador", bundle);
				}
			});
		} else {
			// With no URL there is no link button.
			view.findViewById(IdRes.eventUrlButton).setVisibility(View.GONE);
		}

		exibirBotoesCompartilhamentoCalendario(view);
		return view;
	}

	public void solicitarPermissaoAdicionarAoCalendario() {
		// With permission already granted, the event is inserted at once. Otherwise the answer
		// arrives later in onRequestPermissionsResult with the same code, 101.
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
			inserirNoCalendario();
		} else {
			// solicitar permissao
			requestPermissions(new String[] { Manifest.permission.WRITE_CALENDAR }, 101);
		}
	}
}
