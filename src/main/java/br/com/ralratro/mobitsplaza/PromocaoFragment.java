/*
 * Displays one promotion. onCreate reads the Promo and its list position from the fragment
 * arguments. onCreateView inflates the layout and hands it to preencherTelaComPromocao, which
 * fills the image, title, description, validity date, site button, store button and the app-access
 * block, then decides whether the divider shows. The host activity must implement
 * PromocaoListener; it is told when the fragment is destroyed or restarted after a stop, and it is
 * asked to open the store or the early-access screen. Buttons that need a session send logged-out
 * users to the account screen with request code 4000, and onActivityResult resumes the pending
 * flow after a successful login.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import recursos.R;

import app.model.Promo;
import app.model.Store;

import app.request.BaseRequestTask;

import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

import app.helper.AppStateHelper;

import integracao.IntegradorBePromos;

import com.squareup.picasso.Callback;

public class PromocaoFragment extends RalratroPlazaFragment {

	/**
	 * Set in onCreate from the "promocao" argument and read by every fill method and click
	 * handler, so it must be non-null before onCreateView runs.
	 */
	protected Promo promocao;

	/**
	 * Filled in preencherTelaComPromocao from the promotion, and kept as a field so the store
	 * button's click handler can pass it to the listener.
	 */
	protected Store loja;

	/**
	 * Defaults to -1 when the "posicao" argument is absent; it is only passed back to the listener
	 * in onStart.
	 */
	private int posicaoNaLista;

	private PromocaoListener listener;

	/**
	 * False after onCreate and set true on every onStop, so onStart reports a resumption only
	 * after at least one stop; it is never set back to false, so every later start reports again.
	 */
	private boolean foiParaBackground;

	/**
	 * Created in onCreate with the activity and 103; irParaBesistemas gives it the current
	 * promotion before starting it.
	 */
	private IntegradorBePromos integradorBePromos;

	/**
	 * Callbacks the hosting activity must provide; onAttach casts the activity to this type.
	 */
	public interface PromocaoListener {
		void onPromocaoDestroyed();
		void onPromocaoRetomada(int posicaoNaLista);
		void abrirLoja(Store loja);
		void abrirAntecipado();
		/**
		 * When this returns true, preencherTelaComPromocao leaves the store section hidden.
		 */
		boolean isLojaVisivel();
	}

	/**
	 * The started class is the runtime class of the instance the API client returns for
	 * CadastrarContaActivity, so it can be a subclass; request code 4000 is matched in
	 * onActivityResult.
	 */
	private void irParaEntrarConta() {
		Intent intent = new Intent(this.getContext(), RalratroPlazaApplication.getApiClient().obterInstancia(CadastrarContaActivity.class).getClass());
		intent.putExtra("index_tela", 103);
		startActivityForResult(intent, 4000);
	}

	private void irParaAntecipado() {
		listener.abrirAntecipado();
	}

	/**
	 * The promotion is set before the integration starts, so the integrator always works on the
	 * one this fragment shows.
	 */
	private void irParaBesistemas() {
		integradorBePromos.setPromocao(promocao);
		integradorBePromos.iniciarIntegracao();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the account screen's result; on success it runs the flow the user had
		// tapped. The two checks are independent, so a promotion flagged both ways runs both
		// flows.
		if(requestCode == 4000) {
			if(resultCode == BaseActivity.RESULT_OK) {
				if(promocao.isAntecipado()) {
					irParaAntecipado();
				}
				if(promocao.isBesistemas()) {
					irParaBesistemas();
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The failed cast is rethrown with a readable message, so a wrong host fails at attach
			// time rather than on the first callback.
			listener = (PromocaoListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " deve implementar FuncoesPromocaoListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() must be non-null here, or this line throws.
		this.promocao = getArguments().getParcelable("promocao");
		this.posicaoNaLista = getArguments().getInt("posicao", -1);

		foiParaBackground = false;
		// The hosting activity must be a BaseActivity, or this cast throws.
		integradorBePromos = new IntegradorBePromos((BaseActivity)getActivity(), 103);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_promocao, container, false);
		return preencherTelaComPromocao(layout);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		listener.onPromocaoDestroyed();
	}

	@Override
	public void onResume() {
		super.onResume();

		AnalyticsHelper.logScreen(getActivity(), getActivity().getString(R.string.tela_promocao));
	}

	@Override
	public void onStart() {
		super.onStart();

		// Skipped on the first start, so the listener hears only about returns from the
		// background.
		if(foiParaBackground) {
			listener.onPromocaoRetomada(posicaoNaLista);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		foiParaBackground = true;
	}

	protected void preencherImagemPromocao(View rootView) {
		final ImageView imagemPromocao = (ImageView) rootView.findViewById(R.id.imagem_promocao);
		final ProgressBar progressoImagem = (ProgressBar) rootView.findViewById(R.id.progresso_imagem_promocao);

		// With no image path the whole image wrapper is hidden. Otherwise the URL is the request
		// base URL plus the relative path, and the spinner is hidden on both success and error so
		// it never keeps spinning.
		if (!TextUtils.isEmpty(this.promocao.getImagem())) {
			Picasso.get().load(Uri.parse(BaseRequestTask.getBaseUrl() + this.promocao.getImagem()))
					.placeholder(android.R.color.transparent)
					.into(imagemPromocao, new Callback() {
						@Override
						public void onError(Exception e) {
							progressoImagem.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess() {
							progressoImagem.setVisibility(View.GONE);
						}
					});

			imagemPromocao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The zoom screen receives the relative image path, not the full URL built
					// above.
					Intent abrirActivity = new Intent(getActivity().getApplicationContext(), FotoVitrineZoomActivity.class);
					abrirActivity.putExtra("urlFoto", promocao.getImagem());
					startActivity(abrirActivity);
				}
			});

		} else {
			rootView.findViewById(R.id.imagem_promocao_wrapper).setVisibility(View.GONE);
		}
	}

	protected View preencherTelaComPromocao(View rootView) {
		preencherImagemPromocao(rootView);

		TextView tvTituloPromocao = (TextView) rootView.findViewById(R.id.texto_titulo_promocao);
		tvTituloPromocao.setText(this.promocao.getTitulo());

		// When there is no description, the view keeps whatever text the layout gives it.
		if (!TextUtils.isEmpty(this.promocao.getDescricao())) {
			TextView tvDescricaoPromocao = (TextView) rootView.findViewById(R.id.texto_descricao_promocao);
			tvDescricaoPromocao.setText(this.promocao.getDescricao());
		}

		// The stored date is parsed as year-month-day and shown day-first when the device language
		// is Portuguese, month-first otherwise. If parsing fails, the text is cleared but the
		// validity wrapper stays visible.
		if (!TextUtils.isEmpty(this.promocao.getDataValidade())) {
			rootView.findViewById(R.id.vigencia_promocao_wrapper).setVisibility(View.VISIBLE);

			TextView tvDataVigenciaPromocao = (TextView) rootView.findViewById(R.id.texto_vigencia_promocao);
			SimpleDateFormat formatoData = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date validadePromocao = formatoData.parse(this.promocao.getDataValidade());

				String padraoFormataData;
				if (Locale.getDefault().getLanguage().equals("pt")) {
					padraoFormataData = "dd/MM/yyyy";
				} else {
					padraoFormataData = "MM/dd/yyyy";
				}

				SimpleDateFormat formatoDataPromocao = new SimpleDateFormat(padraoFormataData);
				tvDataVigenciaPromocao.setText(formatoDataPromocao.format(validadePromocao));

			} catch (ParseException e) {
				Log.e(PromocaoFragment.class.getSimpleName(), getResources().getString(R.string.erro_converter_data));
				e.printStackTrace();
				tvDataVigenciaPromocao.setText("");
			}

		}

		Button botaoAcessarSite = (Button) rootView.findViewById(R.id.botao_acessar_site);
		// The action text is lowercased only when the bool resource acao_minusculo is true; an
		// empty text leaves the layout's default label.
		if (this.promocao.getTextoAcao() != null && !this.promocao.getTextoAcao().isEmpty()) {
			if (this.getResources().getBoolean(R.bool.acao_minusculo)) {
				botaoAcessarSite.setText(this.promocao.getTextoAcao().toLowerCase());
			} else {
				botaoAcessarSite.setText(this.promocao.getTextoAcao());
			}
		}

		// Without a URL the site button is hidden. That visibility is mirrored by the optional
		// site wrapper and also decides whether the divider shows.
		if (!TextUtils.isEmpty(this.promocao.getUrl())) {
			botaoAcessarSite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("categoria", truncarFirebase(getString(R.string.tela_promocao)));
					bundle.putString("item_id", truncarFirebase(String.valueOf(promocao.getId())));
					// A mode of "browser" opens the URL through abrirUrlNavegador and logs "nao"
					// for mini_browser; any other value, null included, uses abrirUrl and logs
					// "sim".
					if("browser".equals(promocao.getModoAbertura())) {
						abrirUrlNavegador(promocao.getUrl());
						bundle.putString("mini_browser", truncarFirebase("nao"));
					} else {
						abrirUrl(promocao.getUrl());
						bundle.putString("mini_browser", truncarFirebase("sim"));
					}

					getmFirebaseAnalytics().logEvent("abrir_navegador",bundle);
				}
			});
		} else {
			botaoAcessarSite.setVisibility(View.GONE);
		}

		// getIdentifier returns 0 when the layout has no such id, so this wrapper is optional;
		// when it exists it copies the site button's visibility.
		int promocaoWrapperSiteId = getActivity().getResources().getIdentifier("promocao_wrapper_site", "id", getActivity().getPackageName());
		if (promocaoWrapperSiteId > 0 && rootView.findViewById(promocaoWrapperSiteId)!= null) {
			rootView.findViewById(promocaoWrapperSiteId).setVisibility(botaoAcessarSite.getVisibility());
		}

		Button botaoAcessarLoja = (Button) rootView.findViewById(R.id.botao_acessar_loja);
		this.loja = this.promocao.getLoja();
		// The store section appears only when the promotion has a store and the host is not
		// already showing it.
		if (this.loja != null && !listener.isLojaVisivel()) {
			rootView.findViewById(R.id.loja_promocao_wrapper).setVisibility(View.VISIBLE);

			botaoAcessarLoja.setText(this.loja.getNome());
			botaoAcessarLoja.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.abrirLoja(loja);
				}
			});
		}

		// The branches are exclusive and checked in this order: offline early access, early
		// access, then the Besistemas integration; otherwise both app sections are hidden.
		if (this.promocao.isAntecipadoOffline()) {

			if(!AppStateHelper.isAvailable()) {
				rootView.findViewById(R.id.promocao_antecipado_offline).setVisibility(View.VISIBLE);
			}

		} else if(this.promocao.isAntecipado()) {

			String nomeAplicativoBePromos = getString(R.string.nome_aplicativo_bepromos);
			String packageAplicativoBePromos = getString(R.string.package_aplicativo_bepromos);
			// If either string resource is empty, there is no app to offer, so the offline message
			// is shown instead of the button.
			if(nomeAplicativoBePromos.length() <= 0 || packageAplicativoBePromos.length() <= 0) {
				rootView.findViewById(R.id.promocao_antecipado_offline).setVisibility(View.VISIBLE);

			} else {
				rootView.findViewById(R.id.promocao_antecipado_online_wrapper).setVisibility(View.VISIBLE);

				// The variable is reused for the app button; the store button configured above
				// keeps its own listener.
				botaoAcessarLoja = (Button) rootView.findViewById(R.id.botao_acessar_aplicativo);
				botaoAcessarLoja.setVisibility(View.VISIBLE);
				botaoAcessarLoja.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						Bundle bundle = new Bundle();
						bundle.putString("categoria", truncarFirebase(getString(R.string.tela_promocao)));
						bundle.putString("item_id", truncarFirebase(String.valueOf(promocao.getId())));
						bundle.putString("aplicativo", truncarFirebase(getString(R.string.analytics_aplicativo_antecipado)));
						getmFirebaseAnalytics().logEvent("abrir_aplicativo",bundle);

						// A logged-in user goes straight to the early-access screen; otherwise the
						// account screen opens, and onActivityResult continues after a successful
						// login.
						if(ShoppingSession.isLoggedIn(getContext())) {
							irParaAntecipado();

						} else {
							irParaEntrarConta();
						}
					}
				});
			}

		} else if(this.promocao.isBesistemas()) {
			rootView.findViewById(R.id.promocao_antecipado_online_wrapper).setVisibility(View.VISIBLE);

			botaoAcessarLoja = (Button) rootView.findViewById(R.id.botao_acessar_aplicativo);
			botaoAcessarLoja.setVisibility(View.VISIBLE);
			botaoAcessarLoja.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putString("categoria", truncarFirebase(getString(R.string.tela_promocao)));
					bundle.putString("item_id", truncarFirebase(String.valueOf(promocao.getId())));
					bundle.putString("aplicativo", truncarFirebase(getString(R.string.analytics_aplicativo_besistemas)));
					getmFirebaseAnalytics().logEvent("abrir_aplicativo",bundle);

					if(ShoppingSession.isLoggedIn(getContext())) {
						irParaBesistemas();

					} else {
						irParaEntrarConta();
					}
				}
			});

		} else {
			rootView.findViewById(R.id.promocao_antecipado_online_wrapper).setVisibility(View.GONE);
			rootView.findViewById(R.id.promocao_antecipado_offline).setVisibility(View.GONE);
		}

		// The optional divider shows only when the site button is the sole visible section, that
		// is, when the validity, store and both app sections are all hidden.
		int promocaoDivisorId = getActivity().getResources().getIdentifier("promocao_divisor", "id", getActivity().getPackageName());
		if (promocaoDivisorId > 0 && rootView.findViewById(promocaoDivisorId)!= null) {
			if (botaoAcessarSite.getVisibility() == View.VISIBLE &&
					rootView.findViewById(R.id.vigencia_promocao_wrapper).getVisibility() == View.GONE &&
					rootView.findViewById(R.id.loja_promocao_wrapper).getVisibility() == View.GONE &&
					rootView.findViewById(R.id.promocao_antecipado_offline).getVisibility() == View.GONE &&
					rootView.findViewById(R.id.promocao_antecipado_online_wrapper).getVisibility() == View.GONE) {
				rootView.findViewById(promocaoDivisorId).setVisibility(View.VISIBLE);
			} else {
				rootView.findViewById(promocaoDivisorId).setVisibility(View.GONE);
			}
		}

		return rootView;
	}
}
