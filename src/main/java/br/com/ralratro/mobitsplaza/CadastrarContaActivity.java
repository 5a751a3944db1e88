/*
 * Lets the user choose how to create an account or sign in: email registration, Facebook, NTK or
 * the separate login screen. The "index_tela" intent extra picks which layout is shown and which
 * screen name goes to analytics. Facebook sign-in works in two steps: LoginManager is told to log
 * in, and the AccessTokenTracker (started in onResume) reacts to the new token by sending a
 * FacebookLoginRequest. The server reply either logs the customer in, possibly after a
 * terms-of-use screen, or opens the registration screen. Child screens opened with request code 1
 * or termoRequestCode report back through onActivityResult, which may finish this activity with
 * the session cookie.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookException;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import app.model.Customer;
import parking.wps.coupon.PaymentMenuHelper;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.FacebookLoginRequest;
import app.account.BoolRes;
import app.account.IdRes;
import app.account.IntegerIds;
import app.account.LayoutIds;
import app.account.LayoutRes;
import app.account.LoginActivity;
import app.account.NtkLoginActivity;
import app.account.ResourceIds;
import app.account.StringIds;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import app.util.AnalyticsHelper;
import app.util.BitmapBlur;
import app.util.ShoppingSession;

import java.util.Arrays;

public class CadastrarContaActivity extends BaseActivity implements ConnectionListener
{

	/**
	 * Log tag used when metadata lookup fails in onCreate.
	 */
	public static String TAG = "CadastrarContaActivity";
	protected ImageView ivLogo;
	protected ImageView ivBackground;

	protected ProgressDialog progressDialog;

	protected RelativeLayout layoutDefault;
	protected RelativeLayout layoutMesa;
	protected RelativeLayout layoutEspera;
	protected RelativeLayout layoutCategoria;
	protected RelativeLayout layoutClube;
	protected RelativeLayout layoutPromocao;
	protected RelativeLayout layoutPrincipal;
	protected RelativeLayout layoutAlternativo;
	protected RelativeLayout layoutReservaMesa;

	private LinearLayout layoutFoodstop;
	private LinearLayout layoutScardlet;

	/**
	 * The Facebook login request in flight; it is created in iniciarCadastro and cancelled and
	 * cleared in onDestroy.
	 */
	private FacebookLoginRequest conexaoCadastro;
	/**
	 * Set by the token tracker just before iniciarCadastro, and read only when the server answers
	 * with a customer id of 0.
	 */
	private String pendingEmail;

	/**
	 * Created in onCreate, started on every onResume, and stopped in abrirTelaEntrar and
	 * onDestroy; while it tracks, each change to a token with a user id starts a request.
	 */
	private AccessTokenTracker accessTokenTracker;

	/**
	 * Read from manifest metadata in onCreate before setupViews hands it to PaymentMenuHelper; it
	 * stays 0 if that lookup throws.
	 */
	private int pagamentoDisponivel;

	private Activity activity;

	private CallbackManager callbackManager;
	/**
	 * Defaults to 100, which selects the default layout. setupViews and getScreenName both
	 * overwrite it from "index_tela", using the defaults 100 and 99 respectively.
	 */
	private int telaIndex = 100;
	/**
	 * Request code that keeps the terms-of-use result apart from the code 1 results in
	 * onActivityResult.
	 */
	private final int termoRequestCode = 6;
	private TextView titleText;


	private void setupViews()
	{
		ivLogo = (ImageView) findViewById(IdRes.cadastrar_conta_logo);
		ivBackground = (ImageView) findViewById(IdRes.cadastrar_conta_background);
		layoutDefault = (RelativeLayout) findViewById(IdRes.cadastrar_conta_relative_default);
		layoutMesa = (RelativeLayout) findViewById(IdRes.cadastrar_conta_relative_mesa);
		layoutEspera = (RelativeLayout) findViewById(IdRes.cadastrar_conta_relative_espera);
		layoutCategoria = (RelativeLayout) findViewById(IdRes.cadastrar_conta_relative_categoria);
		layoutPromocao = (RelativeLayout) findViewById(IdRes.cadastrar_conta_relative_promocao);

		// Optional layouts are looked up by name, so a layout file without these ids still works.
		// getIdentifier returns 0 for a missing id, and the field then stays null.
		int reservaMesaId = getResources()
				.getIdentifier("cadastrar_conta_relative_reserva_mesa" , "id" , getPackageName());

		if (reservaMesaId > 0 && findViewById(reservaMesaId) != null)
		{
			layoutReservaMesa = (RelativeLayout) findViewById(reservaMesaId);
		}

		int clubeId = activity.getResources().getIdentifier("cadastrar_conta_relative_clube", "id", activity.getPackageName());

		if (clubeId > 0 && findViewById(clubeId) != null)
		{
			layoutClube = (RelativeLayout) findViewById(clubeId);
		}

		layoutPrincipal = (RelativeLayout) findViewById(IdRes.cadastrar_conta_relative_principal);
		layoutAlternativo = (RelativeLayout) findViewById(IdRes.cadastrar_conta_relative_alternativo);

		int foodstopId = getResources().getIdentifier("cadastrar_conta_relative_foodstop", "id", getPackageName());
		if (foodstopId > 0 && findViewById(foodstopId) != null)
		{
			layoutFoodstop = (LinearLayout) findViewById(foodstopId);
		}

		int scardletId = getResources()
				.getIdentifier("cadastrar_conta_relative_scardlet" , "id" , getPackageName());

		if (scardletId > 0 && findViewById(scardletId) != null)
		{
			layoutScardlet = (LinearLayout) findViewById(scardletId);
		}

		// Needs pagamentoDisponivel, which onCreate sets before calling setupViews.
		PaymentMenuHelper.onStart(this, pagamentoDisponivel);

		if(getResources().getBoolean(BoolRes.exibir_cadastrar_conta_extra))
		{
			findViewById(IdRes.cadastrar_conta_extra).setVisibility(View.VISIBLE);
		}

		if (getIntent() != null)
		{
			// A missing extra yields 100, which falls to the default branch of the switch below.
			telaIndex = getIntent().getIntExtra("index_tela", 100);
		}

		// Each index makes one section visible. For example, 109 sets the title text and then
		// shows the principal layout. Any value not listed, such as 100 or 105, shows the default
		// layout with its background.
		switch (telaIndex)
		{
			case 101:
			{
				showLayoutMesa();

				break;
			}
			case 102:
			{
				showLayoutEspera();
				break;
			}
			case 103:
			{
				showLayoutCategoria();

				break;
			}
			case 104:
			{
				showLayoutClube();

				break;
			}
			case 106:
			{
				showLayoutPromocao();

				break;
			}
			case 108:
			{
				showLayoutPrincipal();
				break;
			}
			case 109:
			{
				showTitleLayout();
				break;
			}
			case 110:
			{
				showLayoutAlternativo();
				break;
			}
			case 111:
			{
				showLayoutReservaMesa();
				break;
			}
			case 112:
			{
				showLayoutFoodstop();
				break;
			}
			case 113:
			{
				showLayoutScardlet();
				break;
			}
			default:
			{
				showLayoutDefault();
			}
		}

		// Decodes the fundo_cadastrar_conta resource, blurs it with BitmapBlur and sets it as the
		// drawable of ivLogo.
		Bitmap bitmap = BitmapBlur.blurBitmap(this, BitmapFactory.decodeResource(getResources(),
			ResourceIds.fundo_cadastrar_conta));

		Drawable d = new BitmapDrawable(getResources(), bitmap);
		ivLogo.setImageDrawable(d);
	}

	private void disableMenuPular()
	{
		// Clears "exibirMenuPular" in the app's private preferences file; apply writes
		// asynchronously.
		SharedPreferences sharedPref = getSharedPreferences(getString(StringIds.preferencias), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("exibirMenuPular", false);
		editor.apply();
	}

	private void dismissProgress()
	{
		// Expects progressDialog to exist; it is created in iniciarCadastro, the only place in
		// this class that starts a request with this activity as listener.
		if (progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	private void finishWithLogin()
	{
		// Returns the session cookie as "tokenUsuario" with RESULT_OK and hides the skip menu from
		// then on.
		disableMenuPular();

		Intent intent = new Intent();
		intent.putExtra("tokenUsuario",
				ShoppingSession.getCookie(CadastrarContaActivity.this));
		setResult(RESULT_OK, intent);
		finish();
	}

	private void iniciarCadastro(String tokenFB)
	{
		// Shows a non-cancellable wait dialog, then sends the Facebook token together with the
		// current cookie and the GCM token.
		progressDialog = ProgressDialog.show(CadastrarContaActivity.this, null,
				getString(StringIds.mensagem_aguarde), true);
		progressDialog.setCancelable(false);

		conexaoCadastro = new FacebookLoginRequest(CadastrarContaActivity.this,
				ShoppingSession.getCookie(CadastrarContaActivity.this));
		conexaoCadastro.setFbToken(tokenFB);

		final String gcmToken = RalratroPlazaApplication.getGcmToken(this);
		conexaoCadastro.setToken(gcmToken);

		conexaoCadastro.start();
	}

	private void abrirTelaCadastro(String facebookEmail)
	{
		// The target class comes from the factory's newInstance(...).getClass(), so the factory
		// decides which class is actually started.
		Intent intent = new Intent(getApplicationContext(),
				RalratroPlazaApplication.getFactory().newInstance(CadastroContaActivity.class).getClass());

		// Receives "" from onClickCadastro and the token's user id from the Facebook flow; request
		// code 1 routes the result to onActivityResult.
		intent.putExtra(CadastroContaActivity.extraFacebook, facebookEmail);
		startActivityForResult(intent, 1);
	}

	private void abrirDestaques()
	{
		Intent destaquesIntent = new Intent(getApplicationContext(),
				RalratroPlazaApplication.getFactory().newInstance(DestaquesActivity.class).getClass());

		startActivity(destaquesIntent);
		// Finishes this screen after opening the highlights screen, so back does not return here.
		finish();
	}

	private void entrarConta()
	{
		abrirTelaEntrar();
	}

	private void abrirTelaEntrar()
	{
		// Stops token tracking so no Facebook request starts while the login screen is open;
		// onResume starts tracking again on return.
		accessTokenTracker.stopTracking();

		Intent intentEntrar = new Intent(getApplicationContext(),
				RalratroPlazaApplication.getFactory().newInstance(EntrarContaActivity.class).getClass());

		// Forwards the current index so the login screen can use the same variant.
		intentEntrar.putExtra("index_tela", telaIndex);

		startActivityForResult(intentEntrar, 1);
	}

	private void abrirDestaquesNovaTarefa()
	{
		Intent destaquesIntent = new Intent(getApplicationContext(),
				RalratroPlazaApplication.getFactory().newInstance(DestaquesActivity.class).getClass());

		// CLEAR_TOP removes activities above an existing highlights instance; this method does not
		// call finish itself.
		destaquesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(destaquesIntent);
	}

	/**
	 * Returns true only when a logged-in customer has not accepted the terms and the terms screen
	 * has been launched; the caller then waits for termoRequestCode in onActivityResult instead of
	 * finishing.
	 */
	private boolean exigirTermoDeUso()
	{

		if (ShoppingSession.isLoggedIn(this))
		{
			final Customer mCustomer = new Customer(this);

			if (!mCustomer.isTermAccepted())
			{
				Intent termoDeUsoIntent = new Intent(getApplicationContext(),
					RalratroPlazaApplication.getFactory().newInstance(TermoDeUsoRalratroPlazaActivity.class).getClass());

				termoDeUsoIntent.putExtra("aceitar_termo", true);

				startActivityForResult(termoDeUsoIntent, termoRequestCode);

				return true;
			}
		}

		return false;
	}

	private void showLayoutAlternativo()
	{
		layoutAlternativo.setVisibility(View.VISIBLE);
	}

	private void showLayoutClube()
	{
		if(layoutClube !=null){
			layoutClube.setVisibility(View.VISIBLE);
		}
	}

	//LAYOUTS
	private void showLayoutMesa()
	{
		layoutMesa.setVisibility(View.VISIBLE);
	}

	private void showLayoutEspera()
	{
		layoutEspera.setVisibility(View.VISIBLE);
	}

	private void showLayoutFoodstop()
	{
		layoutFoodstop.setVisibility(View.VISIBLE);
	}

	private void showLayoutPromocao()
	{
		layoutPromocao.setVisibility(View.VISIBLE);
	}

	private void showTitleLayout() {
		// Used for index 109: replaces the title text, then shows the principal layout.
		titleText = findViewById(IdRes.cadastrar_conta_titulo);

		titleText.setText(getString(StringIds.titulo_cadastrar_conta));
		showLayoutPrincipal();
	}

	private void showLayoutCategoria()
	{
		layoutCategoria.setVisibility(View.VISIBLE);
	}

	private void showLayoutReservaMesa(){layoutReservaMesa.setVisibility(View.VISIBLE);};

	private void showLayoutScardlet()
	{
		layoutScardlet.setVisibility(View.VISIBLE);
	}

	private void showLayoutPrincipal()
	{
		layoutPrincipal.setVisibility(View.VISIBLE);
	}

	private String getScreenCategory()
	{
		// Underscores become spaces for the analytics category; for example, "a_b" becomes "a b".
		return getScreenName().replace("_", " ");
	}

	public void disableBackFlag()
	{
		// Mode 0 is MODE_PRIVATE; this writes false to "desabilitarBack" before back navigation
		// continues.
		SharedPreferences sharedPref = getSharedPreferences(getString(StringIds.preferencias), 0);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putBoolean("desabilitarBack", false);
		editor.apply();
	}

	protected void showLayoutDefault()
	{
		ivBackground.setVisibility(View.VISIBLE);
		layoutDefault.setVisibility(View.VISIBLE);
	}

	public void cadastrarComMobilicidade(View view)
	{
		// The login class is resolved through the API client; request code 1 means a successful
		// result finishes this screen.
		startActivityForResult(new Intent(getApplicationContext(),
				RalratroPlazaApplication.getApiClient().resolve(LoginActivity.class).getClass()), 1);
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask request)
	{
		dismissProgress();

		String err = request.getError().getMessage();

		// Falls back to the generic error text when the server message is empty.
		if (err.isEmpty())
			err = getString(StringIds.mensagem_erro_generico);

		final AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle(StringIds.titulo_erro).setMessage(err)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask request)
	{
		dismissProgress();

		// The customer is saved before its id is checked. A non-zero id logs in with the returned
		// cookie; an id of 0 opens the registration screen instead.
		if (request instanceof FacebookLoginRequest)
		{
			Customer mCustomer = (Customer) request.getResult();
			mCustomer.save(CadastrarContaActivity.this);
			if (mCustomer.getId() != 0)
			{
				Bundle loginEvent = new Bundle();
				loginEvent.putString("categoria" , prepareAnalyticsValue(getString(StringIds.analytics_login)));
				loginEvent.putString("sucesso" , prepareAnalyticsValue(getString(StringIds.analytics_sucesso)));
				loginEvent.putString("meio" , prepareAnalyticsValue(getString(StringIds.analytics_facebook)));
				getAnalytics().logEvent("login_concluido" , loginEvent);

				ShoppingSession.login(CadastrarContaActivity.this,
						request.getCookie());

				// When the terms screen opens, finishing waits for its result in onActivityResult.
				if(! exigirTermoDeUso()) {
					finishWithLogin();
				}
			}
			else
			{
				// pendingEmail holds the token's user id, set in onCurrentAccessTokenChanged.
				abrirTelaCadastro(pendingEmail);
			}
		}
	}

	protected String getScreenName()
	{
		// Unlike setupViews, a missing extra defaults to 99 here, giving the start screen name.
		// Indexes not listed, such as 108, give an empty name, and each call rewrites telaIndex.
		String screenName = "";

		if (getIntent() != null)
		{
			telaIndex = getIntent().getIntExtra("index_tela", 99);
		}

		switch (telaIndex)
		{
			case 101:
			{
				screenName = getString(StringIds.tela_cadastrar_conta_mesa);
				break;
			}
			case 102:
			{
				screenName = getString(StringIds.tela_cadastrar_conta_espera);
				break;
			}
			case 104:
			{
				screenName = getString(StringIds.tela_cadastrar_conta_clube);
				break;
			}
			case 103:
			{
				screenName = getString(StringIds.tela_cadastrar_conta_categoria);
				break;
			}
			case 100:
			{
				screenName = getString(StringIds.tela_cadastrar_conta);
				break;
			}
			case 99:
			{
				screenName = getString(StringIds.tela_cadastrar_conta_inicio);
				break;
			}
		}

		return screenName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Code 1 covers registration, login, NTK and LoginActivity screens. On RESULT_OK it relays
		// the cookie and the CPF of the saved customer; any other result leaves this screen open.
		if (requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				Customer customer = new Customer(this);
				Intent intent = new Intent();
				intent.putExtra("tokenUsuario", ShoppingSession.getCookie(this));
				intent.putExtra("cpfUsuario", customer.getCpf());
				setResult(RESULT_OK, intent);
				finish();
			}

		}
		else if(requestCode == termoRequestCode) {

			// Rejecting the terms logs the customer out and returns to the highlights screen;
			// accepting completes the login result.
			if(resultCode != RESULT_OK) {
				ShoppingSession.logout(this);
				abrirDestaquesNovaTarefa();
			}
			else {
				finishWithLogin();
			}
		}

		// Every result is also passed to the Facebook CallbackManager, so LoginManager receives
		// its own login result through this method.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// Resets the back flag before the default back handling.
		disableBackFlag();
		super.onBackPressed();
	}

	public void onClickCadastro(View view)
	{
		Bundle emailCadastrarConta = new Bundle();
		emailCadastrarConta.putString("categoria" ,prepareAnalyticsValue(getScreenCategory()));
		emailCadastrarConta.putString("item_nome" ,prepareAnalyticsValue(getString(StringIds.analytics_email)));
		getAnalytics().logEvent("escolher_sign_up" , emailCadastrarConta);
		// An empty email opens the registration form without Facebook data.
		abrirTelaCadastro("");
	}

	public void onClickCadastroFacebook(View view)
	{
		Bundle fbCadastroConta = new Bundle();
		fbCadastroConta.putString("categoria" ,prepareAnalyticsValue(getScreenCategory()));
		fbCadastroConta.putString("item_nome" ,prepareAnalyticsValue(getString(StringIds.analytics_facebook)));
		getAnalytics().logEvent("escolher_sign_up" , fbCadastroConta);
		// Logging out first makes the next login produce a fresh token. The tracker sees the
		// logout as a null token and ignores it, then starts the request on the new one.
		LoginManager.getInstance().logOut();

		LoginManager.getInstance().logIn(CadastrarContaActivity.this,
			Arrays.asList("public_profile" , "email"));
	}

	public void onClickCadastroGoogle(View view)
	{
		Bundle googleCadastroConta = new Bundle();
		googleCadastroConta.putString("categoria" ,prepareAnalyticsValue(getScreenCategory()));
		googleCadastroConta.putString("item_nome" ,prepareAnalyticsValue(getString(StringIds.analytics_google)));
		getAnalytics().logEvent("escolher_sign_up" , googleCadastroConta);
	}

	public void onClickEntrar(View view)
	{
		entrarConta();
	}

	public void onClickLoginNTK(View view)
	{
		Bundle mobilidadeCadastroConta = new Bundle();
		mobilidadeCadastroConta.putString("categoria" ,prepareAnalyticsValue(getScreenCategory()));
		mobilidadeCadastroConta.putString("item_nome" ,prepareAnalyticsValue(getString(StringIds.analytics_ntk)));
		getAnalytics().logEvent("escolher_sign_up" , mobilidadeCadastroConta);

		startActivityForResult(new Intent(getApplicationContext(),
				RalratroPlazaApplication.getApiClient().resolve(NtkLoginActivity.class).getClass()), 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_cadastrar_conta);

		activity = this;

		getIntent();
		try
		{
			// Reads PAGAMENTO_DISPONIVEL from the manifest metadata, falling back to the integer
			// resource. Any exception, including a null metadata bundle, is logged and leaves the
			// field at 0.
			final ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			final int defaultPagamentoDisponivel = getResources().getInteger(IntegerIds.pagamento_disponivel);
			pagamentoDisponivel = bundle.getInt("PAGAMENTO_DISPONIVEL", defaultPagamentoDisponivel);
		}
		catch (Exception ex)
		{
			Log.e(TAG, ex.getMessage());
		}

		callbackManager = CallbackManager.Factory.create();

		// onError logs a failed login event and shows an error dialog, and onCancel shows the same
		// dialog. onSuccess is empty because the token tracker starts the server request.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>()
				{
					@Override
					public void onError(FacebookException exception)
					{
						Log.e("CadastrarContaActivity", exception.getMessage());
						Bundle loginEvent  = new Bundle();
						loginEvent.putString("categoria" , prepareAnalyticsValue(getString(StringIds.analytics_login)));
						loginEvent.putString("sucesso" , prepareAnalyticsValue(getString(StringIds.analytics_falha)));
						loginEvent.putString("meio" , prepareAnalyticsValue(getString(StringIds.analytics_facebook)));
						getAnalytics().logEvent("login_concluido" , loginEvent);
						final AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(CadastrarContaActivity.this);
						dlgBuilder.setTitle(StringIds.titulo_erro).setMessage(StringIds.mensagem_erro_facebook)
								.setPositiveButton(android.R.string.ok, null).show();
					}

					@Override
					public void onCancel()
					{
						final AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(CadastrarContaActivity.this);
						dlgBuilder.setTitle(StringIds.titulo_erro).setMessage(StringIds.mensagem_erro_facebook)
								.setPositiveButton(android.R.string.ok, null).show();
					}

					@Override
					public void onSuccess(LoginResult result)
					{
					}
				});

		accessTokenTracker = new AccessTokenTracker()
		{
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
					AccessToken currentAccessToken)
			{
				// Tokens without a user id and the null token after logout start nothing.
				if (currentAccessToken != null && currentAccessToken.getUserId() != null)
				{
					pendingEmail = currentAccessToken.getUserId();
					iniciarCadastro(currentAccessToken.getToken());
				}
			}
		};

		// Runs last because it needs pagamentoDisponivel and, through the layout choice, the
		// intent extra.
		setupViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(LayoutRes.menu_cadastrar_conta, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		// Stops tracking and cancels a pending request so no callback reaches a destroyed
		// activity; the dialog is dismissed for the same reason.
		accessTokenTracker.stopTracking();
		if (conexaoCadastro != null)
		{
			conexaoCadastro.cancel();
			conexaoCadastro = null;
		}
		if (progressDialog != null)
			progressDialog.dismiss();

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Skip opens the highlights screen and finishes this one.
		if (item.getItemId() == IdRes.menu_pular)
		{
			abrirDestaques();
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		final SharedPreferences sharedPref = getSharedPreferences(getString(StringIds.preferencias),
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPref.edit();
		// The skip item is shown only when the menu is first prepared, because the flag is cleared
		// at the same time. getNavigationType reads the same "primeiroAcesso" flag.
		boolean isPrimeiroAcesso = sharedPref.getBoolean("primeiroAcesso", true);

		if (isPrimeiroAcesso)
		{
			menu.findItem(IdRes.menu_pular).setVisible(true);

			editor.putBoolean("primeiroAcesso", false);
			editor.apply();
		}
		else
		{
			menu.findItem(IdRes.menu_pular).setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Tracking starts on every resume, pairing with the stop in abrirTelaEntrar so returning
		// from login re-enables the Facebook flow.
		accessTokenTracker.startTracking();

		AnalyticsHelper.logScreen(this, getScreenName());
	}

	@Override
	public int getNavigationType()
	{
		final SharedPreferences sharedPref = getSharedPreferences(getString(StringIds.preferencias),
				Context.MODE_PRIVATE);

		// Uses the first-access navigation type only while "primeiroAcesso" is still unset or
		// true; otherwise the base class decides.
		if (getIntent() != null
				&& sharedPref.getBoolean("primeiroAcesso", true))
			return getResources().getInteger(IntegerIds.navegacao_primeiro_acesso);

		return super.getNavigationType();
	}
}
