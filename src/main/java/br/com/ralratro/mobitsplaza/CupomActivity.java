/*
 * Hosts CupomFragment for one Voucher received in the "cupomEmitido" extra and implements its
 * FuncoesLojaListener callbacks. The fragment's buttons call back here to open the user's coupon
 * list or to start parking payment through PaymentProvider. When PaymentProvider reports a
 * confirmed payment, this activity uses result code 2 so the caller can react. This happens after
 * a payment screen returns, on back press, or on up navigation. Up navigation either returns to
 * the coupon list screen or finishes with that result.
 */
package br.com.ralratro.mobitsplaza;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import account.R;
import app.model.Voucher;
import parking.wps.coupon.PaymentProvider;
import app.util.AnalyticsHelper;

/**
 * Atividade que exibe um cupom de loja para o usuário. Se configurado, exibe também informações
 *  exclusivas para o usuário daquele cupom.
 */

public class CupomActivity extends BaseActivity implements CupomFragment.FuncoesLojaListener {
    /**
     * Read from the "paraRestage" extra and passed to the fragment, where it decides whether the
     * "my coupons" button is shown.
     */
    private boolean paraRestage;
    private Voucher cupomEmitido;

    /**
     * Obtained in onCreate. Every parking availability and confirmation check goes through it.
     */
    private PaymentProvider cupomManager;

    protected void abrirFragmentoCupom() {
        AnalyticsHelper.logScreen(this, getString(R.string.GA_Cupom));
        // The fragment comes from the app factory. The argument keys must match the ones
        // CupomFragment reads in its onCreate.
        CupomFragment fragment = (CupomFragment) RalratroPlazaApplication.getFactory().createFragment(CupomFragment.class);
        Bundle b = new Bundle();

        b.putParcelable("cupomEmitido", cupomEmitido);
        b.putBoolean("paraRestage", paraRestage);
        fragment.setArguments(b);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Called only when there is no saved state, so a recreated activity reuses the restored
        // fragment instead of adding a second one.
        transaction.add(R.id.activityContent, fragment);
        transaction.commit();
    }

    /**
     * Abre a tela para o usuário visualizar os cupons que emitiu.
     */
    @Override
    public void abrirMeusCupons() {
        // The factory returns an instance. Only its runtime class is used as the intent target,
        // and the same lookup is repeated in onOptionsItemSelected.
        Class c = RalratroPlazaApplication.getFactory().createActivity(ListarMeusCuponsActivity.class).getClass();
        Intent intent = new Intent(getApplicationContext(), c);
        // CLEAR_TOP with SINGLE_TOP brings back an existing list screen and removes the screens
        // above it. This activity then finishes itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("cupom", cupomEmitido);
        startActivity(intent);

        finish();
    }

    @Override
    public void iniciarEstacionamento() {
        // Payment starts only when the provider is available and needsRegistration is true. In any
        // other case a non-cancelable dialog explains that parking is unavailable.
        if (cupomManager.isAvailable(this) && cupomManager.needsRegistration()) {
            cupomManager.startPaymentWithCallback(this, cupomEmitido);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.parking_unavailable_title)
                    .setMessage(R.string.parking_unavailable_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setCancelable(false)
                    .show();
        }
    }

    public void copiarCodigo(View v) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("simple text", cupomEmitido.getCode());
        clipboard.setPrimaryClip(clip);
        // The toast appears only up to API 32 (S_V2). Newer Android versions show their own
        // confirmation when text is copied to the clipboard.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            Toast.makeText(this, R.string.codigo_copiado_toast, Toast.LENGTH_SHORT).show();
        }

        Bundle bundle = new Bundle();
        // Category and code are passed through prepareAnalyticsValue before being logged as the
        // "copiar_item" event.
        bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.categoria_cupom)));
        bundle.putString("item", prepareAnalyticsValue(cupomEmitido.getCode()));

        getAnalytics().logEvent("copiar_item", bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 2000 and 2 are handled the same way. The resultCode from the returning
        // screen is ignored, and only the provider's confirmation decides the outcome.
        if (requestCode == 2000 && cupomManager.isPaymentConfirmed()) {
            setResult(2);
            finish();
        }

        if (requestCode == 2 && cupomManager.isPaymentConfirmed()) {
            setResult(2);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Result 2 is set on back press only for typed coupons whose payment the provider
        // confirms. Otherwise the default result stays.
        if (cupomEmitido.getCoupon().getType() != null && cupomManager.isPaymentConfirmed()) {
            setResult(2);
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cupom);
        cupomManager = PaymentProvider.getInstance(this);
        Intent intent = getIntent();

        if (intent != null) {
            cupomEmitido = intent.getParcelableExtra("cupomEmitido");
            paraRestage = intent.getBooleanExtra("paraRestage", false);
        }

        if (savedInstanceState == null) {
            abrirFragmentoCupom();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Botão voltar padrão
        if (item.getItemId() == android.R.id.home) {
            // getCallingActivity is non-null only when this screen was started for a result. If
            // the coupon list started it and the coupon is typed, this returns result 2 and
            // finishes.
            if (getCallingActivity() != null) {
                Class c = RalratroPlazaApplication.getFactory().createActivity(ListarMeusCuponsActivity.class).getClass();
                if (getCallingActivity().getClassName().equals(c.getName())) {
                    if (cupomEmitido.getCoupon().getType() != null) {
                        setResult(2);
                        finish();
                        return true;
                    }
                }
            }

            // Untyped coupons go to the coupon list on up navigation. A typed coupon not opened
            // from the list falls through to the default handling.
            if (cupomEmitido.getCoupon().getType() == null) {
                Class cs = RalratroPlazaApplication.getFactory().createActivity(ListarMeusCuponsActivity.class).getClass();
                Intent intent = new Intent(getApplicationContext(), cs);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                intent.putExtra("cupom", cupomEmitido);

                startActivity(intent);
                finish();

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The fragment lifecycle hooks need no action in this activity.
     */
    @Override
    public void onFragmentDestroyed() {
    }

    @Override
    public void onFragmentStarted() {
    }

    @Override
    public void onFragmentRestarted(int i, Voucher v) {
    }
}
