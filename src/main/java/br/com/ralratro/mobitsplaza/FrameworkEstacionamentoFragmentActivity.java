/*
 * Hosts the parking payment flow supplied by PaymentProvider in a fragment container. It passes
 * along an optional issued voucher from the "CupomEmitido" extra. When the provider reports it is
 * unavailable, a non-cancelable alert is shown whose button closes the screen. The title changes
 * for a pending Pix payment, and the navigation type depends on whether a voucher was given.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.account.IdRes;
import app.account.IntegerIds;
import app.account.LayoutIds;
import app.account.StringIds;

import app.model.Voucher;

import parking.wps.coupon.PaymentProvider;

public class FrameworkEstacionamentoFragmentActivity extends BaseActivity {
    private Voucher cupomEmitido;

    /**
     * Closes the activity after the unavailable-service alert, since there is no flow to show.
     */
    private void fecharAposErro(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.cupomEmitido = getIntent().getParcelableExtra("CupomEmitido");

        PaymentProvider paymentProvider = PaymentProvider.getInstance(this);
        setContentView(LayoutIds.activity_framework_estacionamento);

        if (getIntent().getBooleanExtra("PagamentoPixPendente", false)) {
            setMenuTitle(getString(StringIds.titulo_pagamento_pix_pendente));
        }

        if (paymentProvider.isAvailable(this)) {
            // On recreation the provider's fragment is restored by the FragmentManager, so the
            // payment flow is opened only on first creation.
            if (savedInstanceState == null) {
                paymentProvider.openPayment(this, cupomEmitido, getSupportFragmentManager(), IdRes.estacionamento_container);
            }
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert
                    .setTitle(StringIds.alerta_titulo_aviso)
                    .setMessage(StringIds.alerta_estacionamento_indisponivel)
                    .setCancelable(false)
                    .setPositiveButton(StringIds.botao_ok, this::fecharAposErro)
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the options menu each time the screen returns to the foreground.
        invalidateOptionsMenu();
    }

    @Override
    public int getNavigationType() {
        // A voucher from the intent switches to the coupon navigation type read from resources;
        // otherwise the base type is used.
        if (cupomEmitido != null) {
            return getResources().getInteger(IntegerIds.tipo_navegacao_cupom);
        } else {
            return super.getNavigationType();
        }
    }
}
