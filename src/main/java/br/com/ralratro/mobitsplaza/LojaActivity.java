/*
 * Shows one store's details and routes the user to related screens. The store arrives as the
 * "loja" intent extra. loadLoja takes the first source that has data: the extra itself if it has a
 * description, then a local LojaDao record, then a server StoreRequest. The server request runs
 * behind a cancelable progress dialog, and its result comes back through the conexaoRetornou
 * callbacks. Each path ends in showLojaFragment. The four origin flags read in onCreate steer what
 * home navigation and openPromocao do. The fragment listener callbacks start other activities
 * whose classes are resolved through the application's api client.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.exceptions.ErroAoBuscarEntidadeException;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import resources.R;

import app.model.Store;
import app.model.Promo;

import app.request.BaseRequestTask;
import app.request.StoreRequest;
import app.request.ConnectionListener;

import app.util.ShoppingSession;

import dao.LojaDao;

public class LojaActivity extends BaseActivity
		implements ConnectionListener, LojaFragment.FuncoesLojaListener
{
	/**
	 * The store on screen. It starts as the intent extra and is replaced by the DAO or server
	 * copy. It stays null when the extra is absent, which the menu code checks.
	 */
	protected Store loja;
	/**
	 * Created only in showLoadingAndRequest. Both connection callbacks call isShowing on it
	 * without a null check, so they rely on the request having been started there.
	 */
	protected ProgressDialog progressDialog;
	private LojaFragment lojaFragment;
	/**
	 * Origin flags read from the intent in onCreate, each false by default. They choose between
	 * finishing, opening the plan or opening a listing.
	 */
	protected boolean veioDaPlanta;
	protected boolean veioDaPromo;
	protected boolean veioDePush;
	protected boolean veioDeFavoritos;

	/**
	 * The request still in flight, if any. It is detached and cleared on dialog cancel and in
	 * onDestroy.
	 */
	private StoreRequest carregamentoTask;

	/**
	 * Shows an indeterminate dialog the user can cancel, then starts the store request with the
	 * session cookie. The outcome returns through conexaoRetornouComSucesso or
	 * conexaoRetornouComErro.
	 */
	private void showLoadingAndRequest()
	{
		this.progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
		this.progressDialog.setCancelable(true);

		this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface arg0)
			{
				// Cancelling detaches the task and drops the reference, so onDestroy later finds
				// nothing to detach.
				if (LojaActivity.this.carregamentoTask != null)
				{
					LojaActivity.this.carregamentoTask.detach();
					LojaActivity.this.carregamentoTask = null;
				}
			}
		});

		this.carregamentoTask = new StoreRequest(this, this.loja, ShoppingSession.getCookie(this));
		this.carregamentoTask.startRequest();
	}

	/**
	 * Lists the entries of a string array. Index 0 maps to the first app and any other index to
	 * the second. Both branches log the same "abrir_aplicativo" event and differ only in the
	 * "aplicativo" value and the follow-up action.
	 */
	private void showOptionsDialog()
	{
		android.content.res.Resources res = getResources();
		String items[] = res.getStringArray(R.array.opcoes_aplicativos);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.titulo_opcoes_aplicativos);
		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// With a two-entry array, tapping the second entry gives which = 1, which falls to
				// default.
				switch (which)
				{
					case 0:
						Bundle bundle = new Bundle();
						bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.categoria_loja)));
						bundle.putString("item_nome", prepareAnalyticsValue(loja.getNome()));
						bundle.putString("aplicativo", prepareAnalyticsValue(getString(R.string.nome_primeiro_aplicativo)));
						getAnalytics().logEvent("abrir_aplicativo", bundle);

						showAlert("", getString(R.string.mensagem_primeiro_aplicativo, loja.getNome(), getString(R.string.nome_shopping)), getString(R.string.texto_botao_alerta));
						break;
					default:
						Bundle bundle1 = new Bundle();
						bundle1.putString("categoria", prepareAnalyticsValue(getString(R.string.categoria_loja)));
						bundle1.putString("item_nome", prepareAnalyticsValue(loja.getNome()));
						bundle1.putString("aplicativo", prepareAnalyticsValue(getString(R.string.nome_segundo_aplicativo)));
						getAnalytics().logEvent("abrir_aplicativo", bundle1);

						selectItem(getString(R.string.mensagem_segundo_aplicativo, loja.getNome(), getString(R.string.nome_shopping)));
						break;
				}
			}
		});

		builder.create().show();
	}

	// Usa a loja salva localmente quando existir; caso contrário, busca no servidor
	private void loadLoja()
	{
		// A non-null description means the extra already holds full details. In that case no
		// lookup is made, and plan coordinates are not written back.
		if (this.loja.getDescricao() != null)
		{
			showLojaFragment();
		}
		else
		{
			LojaDao lojaDao = new LojaDao(getApplicationContext());
			Store loja = null;

			try
			{
				// A lookup error is only printed. loja stays null and the code falls through to
				// the server request.
				loja = lojaDao.buscarPorId(this.loja.getId());
			}
			catch (ErroAoBuscarEntidadeException e)
			{
				e.printStackTrace();
			}

			if (loja != null)
			{
				// When opened from the floor plan, the extra carries the X/Y position. It is
				// copied onto the stored record and saved before that record replaces this.loja,
				// or the position would be lost.
				if (this.veioDaPlanta)
				{
					loja.setPosicaoX(this.loja.getPosicaoX());
					loja.setPosicaoY(this.loja.getPosicaoY());

					lojaDao.salvar(loja);
				}

				this.loja = loja;
				showLojaFragment();
			}
			else
			{
				showLoadingAndRequest();
			}
		}
	}

	/**
	 * The target class is obtained from the api client, and only its runtime class is used for the
	 * intent. "veioDaLoja" tells the coupon screen where it was opened from.
	 */
	@Override
	public void openCupons(final Store loja)
	{
		ListarCuponsTipoActivity activity = RalratroPlazaApplication.getApiClient().resolve(ListarCuponsTipoActivity.class);
		Intent intentListarLojas = new Intent(getApplicationContext(), activity.getClass());
		intentListarLojas.putExtra("loja", loja);
		intentListarLojas.putExtra("veioDaLoja", true);

		startActivity(intentListarLojas);
	}

	protected void showLojaFragment()
	{
		// If a LojaFragment already occupies the container, for example after recreation, it is
		// reused so a second one is not added on top.
		if (getSupportFragmentManager().findFragmentById(R.id.conteudo_loja) instanceof LojaFragment)
		{
			this.lojaFragment = (LojaFragment) getSupportFragmentManager().findFragmentById(R.id.conteudo_loja);
			return;
		}
		LojaFragment api = RalratroPlazaApplication.getApiClient().resolveFragment(LojaFragment.class);
		this.lojaFragment = api;
		Bundle b = new Bundle();
		// The fragment gets the store as its "loja" argument, so this must run only after
		// this.loja holds the loaded copy.
		b.putParcelable("loja", this.loja);
		api.setArguments(b);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.conteudo_loja, this.lojaFragment);
		// Allowing state loss lets the add proceed even when the request callback arrives after
		// state was saved.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void openPromocao(Promo promocao, Store loja)
	{
		// Coming from a promotion screen, finishing returns to it instead of stacking another
		// PromocaoActivity.
		if (this.veioDaPromo)
		{
			finish();
		}
		else
		{
			PromocaoActivity api = RalratroPlazaApplication.getApiClient().resolve(PromocaoActivity.class);
			Intent intentPromocao = new Intent(getApplicationContext(), api.getClass());
			intentPromocao.putExtra("promocao", promocao);
			intentPromocao.putExtra("veioDaLoja", true);

			startActivity(intentPromocao);
		}
	}

	@Override
	public void openVitrine(Store loja, boolean ehAlimentacao)
	{
		Intent intentVitrine;

		ListarOfertasActivity api = RalratroPlazaApplication.getApiClient().resolve(ListarOfertasActivity.class);
		intentVitrine = new Intent(getApplicationContext(), api.getClass());

		intentVitrine.putExtra("loja", loja);
		intentVitrine.putExtra("veioDaLoja", true);
		startActivity(intentVitrine);
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask request)
	{
		if (this.progressDialog.isShowing())
		{
			this.progressDialog.dismiss();
		}

		// The callback finishes the activity whenever the snackbar is dismissed, so a load error
		// always closes the screen after the message.
		Snackbar mensagemSnack = Snackbar.make(findViewById(R.id.coordinator_layout), R.string.erro_carregar_loja, Snackbar.LENGTH_LONG);
		mensagemSnack.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>()
		{
			@Override
			public void onDismissed(Snackbar transientBottomBar, int event)
			{
				finish();
			}
		});
		mensagemSnack.show();
	}

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask request)
	{
		if (this.progressDialog.isShowing())
		{
			this.progressDialog.dismiss();
		}

		// The server result replaces the intent object but is not saved to LojaDao here, so the
		// next visit without a description asks the DAO again.
		this.loja = ((Store) request.getResult());

		showLojaFragment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results go to the fragment first. lojaFragment is assigned only in showLojaFragment.
		this.lojaFragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		setResult(-1);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loja);

		Intent intent = getIntent();

		// The flags are read before loadLoja, so veioDaPlanta is set when it decides whether to
		// save coordinates. A null store skips loading and leaves the container empty.
		if (intent != null)
		{
			this.loja = ((Store) intent.getParcelableExtra("loja"));
			this.veioDaPlanta = intent.getBooleanExtra("veioDaPlanta", false);
			this.veioDaPromo = intent.getBooleanExtra("veioDaPromo", false);
			this.veioDePush = intent.getBooleanExtra("veioDePush", false);
			this.veioDeFavoritos = intent.getBooleanExtra("veioDeFavoritos", false);

			String textoNotificacao = intent.getStringExtra("textoNotificacao");

			if (this.loja != null)
			{
				loadLoja();
			}

			if (this.veioDePush)
			{
				Bundle bundle = new Bundle();
				bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.categoria_notificacao)));
				bundle.putString("mensagem", prepareAnalyticsValue(textoNotificacao));
				getAnalytics().logEvent("abrir_notificacao", bundle);
			}
		}
	}

	@Override
	public void onFavoritesChanged()
	{
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.loja, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		// Detaching the pending request and dismissing the dialog keeps neither tied to a
		// destroyed activity.
		if (this.carregamentoTask != null)
		{
			this.carregamentoTask.detach();
			this.carregamentoTask = null;
		}

		if (this.progressDialog != null && this.progressDialog.isShowing())
		{
			this.progressDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home handling checks origins in order: plan first, then promotion, then everything else.
		// So an intent with both plan and promo flags reopens the plan.
		if (item.getItemId() == 16908332)
		{
			if (this.veioDaPlanta)
			{
				openPlanta(this.loja);
				finish();
			}
			else if (this.veioDaPromo)
			{
				finish();
			}
			else
			{
				if (this.veioDeFavoritos)
				{
					// A screen opened from favorites sets result 4 before finishing, so the caller
					// can tell it returned this way.
					setResult(4);
				}

				if (this.loja == null)
				{
					finish();
					return true;
				}

				// Non-food stores return to ListarLojasActivity and food stores to
				// ListarLojasAlimentacaoActivity. Both intents carry the same flags and the
				// store's area.
				if (!this.loja.isAlimentacao())
				{
					ListarLojasActivity api = RalratroPlazaApplication.getApiClient().resolve(ListarLojasActivity.class);
					Intent intentListarRedirect = new Intent(getApplicationContext(), api.getClass())
							.addFlags(67108864)
							.addFlags(536870912);

					intentListarRedirect.putExtra("area", this.loja.getArea());

					startActivity(intentListarRedirect);
				}
				else
				{
					ListarLojasAlimentacaoActivity api = RalratroPlazaApplication.getApiClient().resolve(ListarLojasAlimentacaoActivity.class);
					Intent intentListarRedirect = new Intent(getApplicationContext(), api.getClass())
							.addFlags(67108864)
							.addFlags(536870912);

					intentListarRedirect.putExtra("area", this.loja.getArea());

					startActivity(intentListarRedirect);
				}

				finish();
			}

			return true;
		}

		if (item.getItemId() == R.id.sharel)
		{
			showOptionsDialog();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The share item is shown only for a loaded food store, and this is re-evaluated each time
		// the menu is prepared.
		menu.findItem(R.id.sharel).setVisible(this.loja != null && this.loja.isAlimentacao());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void openPlanta(Store loja)
	{
		PlantaActivity api = RalratroPlazaApplication.getApiClient().resolve(PlantaActivity.class);
		Intent intentPlanta = new Intent(getApplicationContext(), api.getClass());
		intentPlanta.putExtra("loja", loja);
		intentPlanta.addFlags(536870912).addFlags(67108864);
		startActivity(intentPlanta);
	}

	@Override
	public void onResumeFromBackground(int activeTabId, Store loja) {

	}
}
