/*
 * Shows a single coupon and runs its redemption. The coupon comes from one of three places: a
 * server load by key for a deep link, a server load by id for a push, or the intent as is.
 * Redeeming goes through a login check, an optional confirmation dialog and an authorization or
 * intervention step. It then sends an issue request and opens the voucher screen. The three
 * request tasks share one progress dialog and report back through conexaoRetornouComSucesso or
 * conexaoRetornouComErro, which branch on the request's class. Child screens report back through
 * onActivityResult with request codes 1 (intervention), 2 (issued voucher) and 4000 (account
 * signup).
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import app.account.IdRes;
import res.LayoutIds;
import app.account.StringIds;
import app.account.StyleIds;

import app.adapters.FeaturedCouponAdapter;

import app.model.Coupon;
import app.model.Customer;
import app.model.Voucher;

import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.CouponByKeyRequest;
import app.request.CouponIssueRequest;
import app.request.CouponRequest;

import app.util.AnalyticsHelper;
import app.util.ShoppingSession;
import app.util.StringHelper;

/**
 * Acts as the listener for its own network requests, for the coupon fragment's callbacks and for
 * featured-coupon taps. Each of these funnels into the shared cupom field and the request fields
 * below.
 */
public class VerCupomActivity  extends BaseActivity implements ConnectionListener, VerCupomFragment.FuncoesLojaListener, FeaturedCouponAdapter.OnCategorySelectedListener {
    /**
     * Set in onCreate from the intent extra or from a restored fragment's arguments, and replaced
     * by the server coupon after a successful load. Issuing, back handling, the home button and
     * screen analytics all read it.
     */
    protected Coupon cupom;
    private CouponRequest couponRequest;
    private CouponByKeyRequest couponByKeyRequest;
    private CouponIssueRequest couponIssueRequest;
    /**
     * The three origin flags are read once from the intent. veioDeDeep selects the key-based load,
     * and veioDeCampanha makes the home button behave like back and is forwarded to reopened
     * coupon screens.
     */
    protected boolean veioDePush;
    protected boolean veioDeDeep;
    private boolean veioDeCampanha;
    /**
     * One dialog serves all three requests, and each start replaces the reference. Both result
     * callbacks and onDestroy dismiss whichever one is current.
     */
    protected ProgressDialog progressDialog;
    /**
     * Always the same object as this.
     */
    private Activity currentActivity = this;
    /**
     * Depth of this coupon screen, 0 when the intent carries none. It is handed to the fragment
     * and incremented when another coupon is opened from here.
     */
    private int contador;

    /**
     * When sair is true the screen closes after the snackbar goes away, for any dismiss reason.
     * Every caller here passes false, so these messages never close the screen.
     */
    private void showSnackbar(String mensagem, final boolean sair) {
        Snackbar.make(findViewById(IdRes.root_layout), mensagem, Snackbar.LENGTH_LONG)
                .addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        if (sair) {
                            VerCupomActivity.this.finish();
                        }
                    }
                }).show();
    }

    /**
     * Code 1 is the intervention screen: OK there means the user went through it, so the coupon is
     * issued. Code 4000 is signup: after a successful signup, redemption resumes with the
     * authorization check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    emitirCupom();
                }
                break;
            case 2:
                break;
            case 4000:
                if (resultCode == RESULT_OK) {
                    if (isAutorizadoCuponagem())
                        emitirCupom();
                    else
                        emitirOuIntervencao();
                }
                // The return keeps the signup result and unknown codes away from the closing check
                // below, so only codes 1 and 2 reach it.
                return;
            default:
                return;
        }
        // A child that finishes with result code 2 closes this screen as well, after reporting OK
        // to whoever opened it. For example, the voucher screen opened with code 2 can end both
        // screens at once.
        if (resultCode == 2) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Deep links load by the coupon's key, and everything else loads by its id. Both paths need
     * the intent to have supplied a coupon carrying that field. The result arrives in
     * conexaoRetornouComSucesso or conexaoRetornouComErro.
     */
    private void carregarCupom() {
        if (veioDeDeep) {
            couponByKeyRequest = new CouponByKeyRequest(this, ShoppingSession.getCookie(this), cupom.getKey());

            progressDialog = ProgressDialog.show(this, null, getString(StringIds.loading), true);
            // With setCancelable(false), back and outside taps cannot cancel the dialog. The
            // cancel listener therefore runs only if cancel() is called on it explicitly.
            progressDialog.setCancelable(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelarCarregamentoPorChave(dialog);
                }
            });

            couponByKeyRequest.start();
        } else {
            couponRequest = new CouponRequest(this, ShoppingSession.getCookie(this), cupom.getId());
            progressDialog = ProgressDialog.show(this, null, getString(StringIds.loading), true);
            progressDialog.setCancelable(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelarCarregamento(dialog);
                }
            });

            couponRequest.start();
        }
    }

    /**
     * Sends the coupon id as a string and returns at once; the voucher or error comes back through
     * the connection callbacks. The request is started before the dialog is shown, and both
     * callbacks check isShowing before dismissing it.
     */
    private void emitirCupom() {
        couponIssueRequest = new CouponIssueRequest(this, this, ShoppingSession.getCookie(this),
                String.valueOf(cupom.getId()));
        couponIssueRequest.start();

        progressDialog = ProgressDialog.show(this, null, getString(StringIds.loading), true);
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancelarEmissao(dialogInterface);
            }
        });
    }

    /**
     * Only the intervention value "va_rapido" opens the extra screen, and only its OK result, via
     * code 1, goes on to issue the coupon. A null or any other value issues directly, because the
     * equals call is made on the literal.
     */
    private void emitirOuIntervencao() {
        if ("va_rapido".equals(cupom.getIntervencao())) {
            Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createActivity(IntervencaoVaRapidoActivity.class).getClass());
            intent.putExtra("cupom", cupom);
            startActivityForResult(intent, 1);
        } else {
            emitirCupom();
        }
    }

    /**
     * The 108 extra tells the signup screen which flow it was opened from. Its result comes back
     * under request code 4000.
     */
    private void abrirCadastro() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createActivity(CadastrarContaActivity.class).getClass());
        intent.putExtra("index_tela", 108);
        startActivityForResult(intent, 4000);
    }

    /**
     * The result is set to OK before deciding, so the caller gets OK whether or not leaving is
     * confirmed. Only an instant coupon that has not been redeemed asks before leaving.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        if (cupom.getType().equals("instantaneo") && !cupom.isRedeemed()) {
            mostrarDialogoSair();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming finishes the screen, and cancelling only closes the dialog, leaving the user on
     * the coupon.
     */
    private void mostrarDialogoSair() {
        new AlertDialog.Builder(this)
                .setTitle(getString(StringIds.exit_title))
                .setMessage(getString(StringIds.exit_message))
                .setPositiveButton(getString(StringIds.confirm), (dialog, which) -> sairDaTela(dialog, which))
                .setNegativeButton(getString(StringIds.cancel), (dialog, which) -> fecharDialogo(dialog, which))
                .show();
    }

    private void sairDaTela(DialogInterface dialog, int which){
        dialog.dismiss();
        finish();
    }

    private static void fecharDialogo(DialogInterface dialog, int which){
        dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String textoNotificacao = "";

        Intent intent;
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_ver_cupom);

        intent = getIntent();
        if (intent != null) {
            cupom = intent.getParcelableExtra("cupom");
            veioDePush = intent.getBooleanExtra("veioDePush", false);
            veioDeDeep = intent.getBooleanExtra("veioDeDeep", false);
            veioDeCampanha = intent.getBooleanExtra("veioDeCampanha", false);
            contador = intent.getIntExtra("contador",0);

            textoNotificacao = intent.getStringExtra("textoNotificacao");
        }

        // A deep link takes precedence over a push. Both load the coupon from the server, by key
        // or by id. Otherwise the coupon from the intent is shown as is. A restored fragment is kept.
        VerCupomFragment existente = (VerCupomFragment) getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
        // The fragment manager restores the fragment after recreation, so adding another would
        // stack two. Its arguments are the only copy of a coupon that was loaded from the server.
        if (existente != null) {
            cupom = existente.getArguments().getParcelable("cupom");
        } else if (veioDeDeep) {
            carregarCupom();
        } else if (veioDePush) {
            // The push-open event is logged before loading, so it is recorded even if the load
            // then fails.
            Bundle bundle = new Bundle();
            bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.notification_category)));
            bundle.putString("mensagem", prepareAnalyticsValue(textoNotificacao));

            getAnalytics().logEvent("abrir_notificacao", bundle);

            carregarCupom();
        } else {
            showCouponFragment();
        }
    }

    /**
     * Passes both the coupon and the depth in the arguments, which is where onCreate reads them
     * back after recreation. commitAllowingStateLoss lets this run from a network callback that
     * arrives after the activity's state was saved, which a plain commit would reject with an
     * exception.
     */
    protected void showCouponFragment() {
        VerCupomFragment couponFragment = (VerCupomFragment) RalratroPlazaApplication.getApiClient().createFragment(VerCupomFragment.class);

        Bundle data = new Bundle();
        data.putParcelable("cupom", cupom);
        data.putInt("contador", contador);
        couponFragment.setArguments(data);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(IdRes.fragment_container, couponFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Detaching and then nulling the field means onDestroy will not detach the same request a
     * second time. The dialog argument is not used.
     */
    private void cancelarCarregamentoPorChave(DialogInterface dialog){
        if (couponByKeyRequest != null) {
            couponByKeyRequest.detach();
            couponByKeyRequest = null;
        }
    }

    private void cancelarCarregamento(DialogInterface dialog){
        if (couponRequest != null) {
            couponRequest.detach();
            couponRequest = null;
        }
    }

    /**
     * Same as onCancelarLoginActivity, because currentActivity is this.
     */
    private void onCancelarLogin(DialogInterface dialog, int id){
        dialog.cancel();
        initPresenter(this);
    }

    private void onCancelarLoginActivity(DialogInterface dialog, int id){
        dialog.cancel();
        initPresenter(currentActivity);
    }

    private void cancelarEmissao(DialogInterface dialogInterface){
        if (couponIssueRequest != null) {
            couponIssueRequest.detach();
            couponIssueRequest = null;
        }
    }

    private static void cancelDialog(DialogInterface dialog, int id){
        dialog.cancel();
    }

    private void emitirCupomAposConfirmacao(DialogInterface dialog, int id){
        emitirCupom();
    }

    /**
     * The coupon's confirmation info is formatted into the message. The dialog cannot be dismissed
     * without pressing a button. Confirming calls emitirCupom directly, so the authorization and
     * intervention checks in resgatarCupom are not run on this path.
     */
    private void showCouponUseDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(StringHelper.capitalize(getString(StringIds.use_coupon_title)));
        dialogBuilder.setMessage(String.format(getString(StringIds.use_coupon_message), cupom.getConfirmationInfo()));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setNegativeButton(StringIds.cancel, (dialog, id) -> cancelDialog(dialog, id));
        dialogBuilder.setPositiveButton(StringIds.confirm, (dialog, id) -> emitirCupomAposConfirmacao(dialog, id));
        dialogBuilder.show();
    }

    /**
     * A coupon with no intervention, or no coupon at all, counts as authorized. Otherwise the flag
     * is read from a preferences file named after the customer id. For example, intervention
     * "va_rapido" gives the key "autorizouCuponagem_va_rapido", which reads false until something
     * stores it.
     */
    private boolean isAutorizadoCuponagem() {
        String key = "autorizouCuponagem_";
        if (cupom != null && cupom.getIntervencao() != null && !cupom.getIntervencao().isEmpty()) {
            key += cupom.getIntervencao();
        } else {
            return true;
        }

        SharedPreferences prefs = getSharedPreferences(String.valueOf(new Customer(this).getId()), Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    /**
     * An instant coupon's screen closes right after the voucher screen starts, so going back skips
     * it. Other types stay open, and code 2 lets the voucher screen close them later through
     * onActivityResult.
     */
    protected void abrirCupomEmitido(Voucher voucher) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createActivity(CupomActivity.class).getClass());
        intent.putExtra("cupomEmitido", voucher);
        intent.putExtra("paraRestage", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(intent, 2);

        if (voucher.getCoupon().getType().equals("instantaneo")) {
            finish();
        }
    }

    /**
     * Starts a new instance of this screen on top of the current one, carrying the campaign flag
     * and the depth passed in. The cast throws if the object is not a Coupon.
     */
    protected void reabrirCupom(Object cupomSelecionado, int contador) {
        Coupon cupomAbrir = (Coupon)cupomSelecionado;

        sendSelectedCouponAnalytics(cupomAbrir);

        Intent intent = new Intent(this, RalratroPlazaApplication.getApiClient().createActivity(VerCupomActivity.class).getClass());
        intent.putExtra("cupom", cupomAbrir);
        intent.putExtra("veioDeCampanha",veioDeCampanha);
        intent.putExtra("contador",contador);
        startActivity(intent);
    }

    @Override
    public void onFeaturedCouponSelected(Coupon mCupom) {
        // Passed on as one more than this screen's depth, so each reopened coupon screen gets one more than
        // the screen that opened it (0 here gives 1 there).
        reabrirCupom(mCupom, contador + 1);
    }

    /**
     * Dismisses the shared dialog, then handles issue errors and load errors separately. For issue
     * errors, -1000 and -1002 are logged as a failed issue and shown as unavailable, and -400
     * shows the server's own message.
     */
    @Override
    public void conexaoRetornouComErro(BaseRequestTask request) {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (request instanceof CouponIssueRequest) {
            if ((request.getError().getCode() == -1000) || (request.getError().getCode() == -1002)) {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.coupon_category)));
                bundle.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analytics_failure)));
                bundle.putString("mensagem", prepareAnalyticsValue(request.getError().getMessage()));

                getAnalytics().logEvent("emitir_item_concluido", bundle);

                showSnackbar(getString(StringIds.issue_unavailable), false);
            } else if (request.getError().getCode() == -400) {
                showSnackbar(request.getError().getMessage(), false);
            } else if (request.getError().getCode() == -401) {
                new AlertDialog.Builder(this).setTitle(StringIds.error_title).setMessage(StringIds.unauthorized_message).setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initPresenter(currentActivity);
                            }
                        }).setCancelable(false).show();
                ShoppingSession.logout(this);
            } else {
                showSnackbar(getString(StringIds.issue_error), false);
            }
        }

        // A failed load leaves no coupon to show, so a dialog with a single button is shown. It
        // cannot be dismissed any other way.
        if (request instanceof CouponByKeyRequest) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, StyleIds.AppAlert);
            dialogBuilder.setTitle(getString(StringIds.error_title));
            dialogBuilder.setMessage(getString(StringIds.load_error));
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(android.R.string.yes, (dialog, id) -> onCancelarLogin(dialog, id));

            AlertDialog alert = dialogBuilder.create();
            alert.show();
        } else if (request instanceof CouponRequest) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, StyleIds.AppAlert);
            dialogBuilder.setTitle(getString(StringIds.error_title));
            dialogBuilder.setMessage(getString(StringIds.load_error));
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(android.R.string.yes, (dialog, id) -> onCancelarLoginActivity(dialog, id));

            AlertDialog alert = dialogBuilder.create();
            alert.show();
        }
    }

    /**
     * Every outcome first dismisses the dialog. Both load results replace cupom before the
     * fragment is built, because the fragment is given that field.
     */
    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask request) {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (request instanceof CouponByKeyRequest) {
            cupom = (Coupon) request.getResult();

            if (veioDeDeep) {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.deep_link_category)));
                bundle.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.coupon_category)));
                bundle.putString("item_id", prepareAnalyticsValue(String.valueOf(cupom.getId())));

                getAnalytics().logEvent("ver_item", bundle);
            }

            showCouponFragment();
        } else if (request instanceof CouponRequest) {
            cupom = (Coupon) request.getResult();

            showCouponFragment();
        } else if (request instanceof CouponIssueRequest) {
            Bundle bundle = new Bundle();
            bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.coupon_category)));
            bundle.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analytics_success)));
            bundle.putString("item_id", prepareAnalyticsValue(String.valueOf(cupom.getId())));
            bundle.putString("item_nome", prepareAnalyticsValue(cupom.getName()));

            getAnalytics().logEvent("emitir_item_concluido", bundle);

            abrirCupomEmitido((Voucher) request.getResult());
        }
    }

    /**
     * The home button acts like back for campaign screens and instant coupons, so the leave
     * confirmation still applies. For standard coupons it returns to the coupon list. CLEAR_TOP
     * with SINGLE_TOP reuses an existing list instance and drops the screens above it. Other types
     * fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && veioDeCampanha) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == android.R.id.home && cupom.getType().equals("padrao")) {
            Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createActivity(ListarCuponsActivity.class).getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        } else if (item.getItemId() == android.R.id.home && cupom.getType().equals("instantaneo")) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs a screen name per coupon type and skips unknown types. Any exception, for example a
     * missing coupon, shows an unavailable message instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            String tipoCupom = cupom.getType();

            if (tipoCupom != null) {
                switch (tipoCupom) {
                    case "padrao":
                        AnalyticsHelper.logScreen(this, getString(StringIds.coupon_category));
                        break;
                    case "instantaneo":
                        AnalyticsHelper.logScreen(this, getString(StringIds.instant_coupon_screen));
                        break;
                    case "fidelidade":
                        AnalyticsHelper.logScreen(this, getString(StringIds.loyalty_coupon_screen));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Snackbar.make(this.findViewById(IdRes.fragment_container), StringIds.coupon_unavailable, Snackbar.LENGTH_SHORT)
                    .addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            // No action is set on this snackbar, so every dismissal finishes the
                            // screen.
                            if (event != Snackbar.Callback.DISMISS_EVENT_ACTION)
                            {
                                VerCupomActivity.this.finish();
                            }
                        }
                    }).show();
        }
    }

    /**
     * Called by the fragment. The start event uses the coupon passed in, while the dialog and the
     * issue request use the cupom field. Guests are sent to signup and resume through code 4000.
     * Coupons that need confirmation get the dialog; the rest go through the authorization check.
     */
    @Override
    public void resgatarCupom(final Coupon mCupom) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.coupon_category)));
        bundle.putString("item_id", prepareAnalyticsValue(String.valueOf(mCupom.getId())));
        bundle.putString("item_nome", prepareAnalyticsValue(mCupom.getName()));

        getAnalytics().logEvent("emitir_item_iniciado", bundle);

        if (!ShoppingSession.isLoggedIn(this)) {
            abrirCadastro();
        } else if (mCupom.requiresConfirmation()) {
            showCouponUseDialog();
        } else {
            if (!isAutorizadoCuponagem()) {
                emitirOuIntervencao();
            } else {
                emitirCupom();
            }
        }
    }

    @Override
    public void onCupomVoltouDoBackground(Coupon mcoupon, int contadorAtual) {

    }

    @Override
    public void onFragmentDestroy() {
    }
    @Override
    public void onFragmentStart() {
    }

    /**
     * Logged before the new coupon screen opens, using the coupon that was tapped.
     */
    protected void sendSelectedCouponAnalytics(Coupon mCupom) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.coupon_category)));
        bundle.putString("item_id", prepareAnalyticsValue(String.valueOf(mCupom.getId())));
        bundle.putString("item_nome", prepareAnalyticsValue(mCupom.getName()));

        getAnalytics().logEvent("selecionar_item_destaque", bundle);
    }

    /**
     * Dismisses the dialog before the window goes away and detaches every request still
     * referenced. This also covers loads and issues that were never cancelled.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (couponRequest != null) {
            couponRequest.detach();
        }

        if (couponByKeyRequest != null) {
            couponByKeyRequest.detach();
        }

        if (couponIssueRequest != null) {
            couponIssueRequest.detach();
        }

        super.onDestroy();
    }
}
