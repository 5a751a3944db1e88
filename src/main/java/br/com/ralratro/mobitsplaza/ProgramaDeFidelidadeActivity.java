/*
 * Drives the loyalty program screen. onCreate fills the header from the stored Customer and places
 * the coupon fragment on first creation only. If the stored customer has not accepted the terms,
 * the acceptance screen is started with REQUEST_REGULAMENTO and the requests wait for its result;
 * otherwise carregarPrograma starts the balance and configuration requests at once. Both requests
 * report to the same listener callbacks, which tell them apart by type and clear the matching
 * field. They then save and show the balance, or show the notice and keep the reader key for the
 * invoice screens. A balance error with code -401 logs the session out.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Map;

import app.account.IdRes;
import app.account.StringIds;
import app.adapters.CouponAdapter;
import app.model.Aviso;
import app.model.Coupon;
import app.model.Customer;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.LoyaltyBalanceRequest;
import app.request.LoyaltyConfigRequest;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;
import resources.LayoutIds;

/**
 * Tela do programa de fidelidade para o participante: cabeçalho com nome, modalidade e saldo
 * (atualizado por /fidelidade/saldo.json), o aviso do programa e a chave do leitor de notas
 * (/api/v1/fidelidade/configuracoes.json), atalhos para extrato, cartão, envio de nota e notas
 * enviadas, e abaixo os cupons de fidelidade. Sem o regulamento aceito, pede o aceite antes.
 */
public class ProgramaDeFidelidadeActivity extends BaseActivity implements ConnectionListener, ListarCuponsFragment.OnCupomSelecionadoListener {

    /**
     * Only this request code is handled in onActivityResult; an OK result loads the program and
     * any other result closes the screen.
     */
    private static final int REQUEST_REGULAMENTO = 10;

    /**
     * Kept so the anonymous dialog listener can pass the activity to initPresenter; inside the
     * listener, this is the listener.
     */
    private Activity activity = this;

    private LoyaltyBalanceRequest requisicaoSaldo;
    private LoyaltyConfigRequest requisicaoConfiguracoes;

    /**
     * Chave do leitor de NF-e vinda das configurações, repassada ao envio e à lista de notas.
     */
    private String chaveLeitor;

    /**
     * Both requests share the same cookie and run concurrently, so their callbacks can arrive in
     * either order. Each field stays non-null only while its request is pending, which onDestroy
     * relies on to detach it.
     */
    private void carregarPrograma() {
        String cookie = ShoppingSession.getCookie(this);
        requisicaoSaldo = new LoyaltyBalanceRequest(this, cookie);
        requisicaoSaldo.startRequest();
        requisicaoConfiguracoes = new LoyaltyConfigRequest(this, cookie);
        requisicaoConfiguracoes.startRequest();
    }

    private void preencherCabecalho(Customer customer) {
        ((TextView) findViewById(IdRes.programaNome)).setText(customer.getName());
        ((TextView) findViewById(IdRes.programaModalidade)).setText(customer.getModality());

        // A dash shows while the balance is unknown. Example: 1234.5 formats as 1,234.5 under an
        // English default locale and as 1.234,5 under pt-BR, because DecimalFormat takes the
        // default locale's symbols; 10 shows as 10 because the fraction digits are optional.
        String saldo = "-";
        if (customer.getCurrentBalance() != null) {
            saldo = new DecimalFormat("#,##0.##").format(customer.getCurrentBalance());
        }
        ((TextView) findViewById(IdRes.programaSaldo)).setText(saldo);

        TextView dataSaldo = findViewById(IdRes.programaDataSaldo);
        if (customer.getBalanceUpdateDate() != null) {
            // The update date is passed as the format argument of the string resource, so its text
            // is rendered by that format.
            dataSaldo.setText(getString(StringIds.programaSaldoAtualizado, customer.getBalanceUpdateDate()));
            dataSaldo.setVisibility(View.VISIBLE);
        } else {
            dataSaldo.setVisibility(View.GONE);
        }
    }

    /**
     * O aviso aparece até o fim do dia da sua validade; sem validade, sempre.
     */
    private void exibirAviso(Aviso aviso) {
        // Today's midnight is the cutoff, so a notice valid until any time today still shows.
        // Example: validity today at 08:00, checked at 17:00, is not before 00:00 today and is
        // shown; validity yesterday at 23:59 is before it and the notice is skipped.
        Calendar hoje = Calendar.getInstance();
        hoje.set(Calendar.HOUR_OF_DAY, 0);
        hoje.set(Calendar.MINUTE, 0);
        hoje.set(Calendar.SECOND, 0);
        hoje.set(Calendar.MILLISECOND, 0);
        if (aviso.getValidade() != null && aviso.getValidade().before(hoje.getTime())) {
            return;
        }
        ((TextView) findViewById(IdRes.programaAvisoTitulo)).setText(aviso.getTitulo());
        ((TextView) findViewById(IdRes.programaAvisoTexto)).setText(aviso.getTexto());
        // Only this path makes the notice visible; a skipped or missing notice leaves the
        // container as the layout sets it.
        findViewById(IdRes.programaAvisoLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Cupons de modalidade quando habilitados; senão os cupons de fidelidade, se habilitados.
     */
    private void carregarCupons() {
        // Modality coupons win: with both flags on, only the modality fragment is shown. With
        // neither flag on, the container is hidden.
        Fragment fragment = null;
        if (RalratroPlazaApplication.isModalityCouponsEnabled()) {
            fragment = RalratroPlazaApplication.getApiClient().getFragmentInstance(ListarCuponsDeModalidadeFidelidadeFragment.class);
        } else if (RalratroPlazaApplication.isLoyaltyCouponEnabled()) {
            fragment = RalratroPlazaApplication.getApiClient().getFragmentInstance(ListarCuponsFidelidadeFragment.class);
        }

        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(IdRes.programaCuponsContainer, fragment);
            // Allows the commit even after the activity has saved its state, where a plain commit
            // would throw.
            transaction.commitAllowingStateLoss();
        } else {
            findViewById(IdRes.programaCuponsContainer).setVisibility(View.GONE);
        }
    }

    public void abrirExtrato(View view) {
        startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ExtratoFidelidadeActivity.class).getClass()));
    }

    public void abrirCartao(View view) {
        startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(MeuCartaoActivity.class).getClass()));
    }

    /**
     * Aberta sem esperar resultado, a tela de envio segue para a lista de notas ao concluir.
     */
    public void enviarNota(View view) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(TipoEnvioNotasActivity.class).getClass());
        // Null until the configuration arrives, and stays null if that request failed or sent no
        // "leitor_mobile".
        intent.putExtra("chave_leitor_mobile", chaveLeitor);
        startActivity(intent);
    }

    public void abrirNotas(View view) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ListarNotasActivity.class).getClass());
        intent.putExtra("chave_leitor_mobile", chaveLeitor);
        startActivity(intent);
    }

    @Override
    public void onCupomSelecionado(Coupon cupom, int posicao, CouponAdapter adapter) {
        Bundle params = new Bundle();
        // Every value goes through prepareAnalyticsValue before logging, including the numeric id
        // turned into a string.
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.telaCuponsFidelidade)));
        params.putString("item_id", prepareAnalyticsValue(String.valueOf(cupom.getId())));
        params.putString("item_nome", prepareAnalyticsValue(cupom.getName()));
        getAnalytics().logEvent("selecionar_item_na_lista", params);

        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(VerCupomActivity.class).getClass());
        intent.putExtra("cupom", cupom);
        startActivity(intent);
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask task) {
        // The configuration request is the only type matched here; any other task is taken to be
        // the balance request.
        if (task instanceof LoyaltyConfigRequest) {
            // Sem configurações o programa segue sem aviso e sem chave do leitor
            requisicaoConfiguracoes = null;
            return;
        }
        requisicaoSaldo = null;

        // -401 is treated as an expired session. The dialog can only be closed with OK, and the
        // local logout runs right away, before the user taps it.
        if (task.getError().getCode() == -401) {
            new AlertDialog.Builder(this).setTitle(StringIds.sessionExpiredTitle).setMessage(StringIds.sessionExpiredMessage).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Hands the screen to initPresenter once the user has acknowledged the expired
                    // session.
                    initPresenter(activity);
                }
            }).setCancelable(false).show();
            ShoppingSession.logout(this);
        } else {
            // Any other balance error only shows a short message; the header keeps the stored
            // values.
            Snackbar.make(findViewById(IdRes.programaLayout), StringIds.connectionErrorMessage, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void conexaoRetornouComSucesso(BaseRequestTask task) {
        if (task instanceof LoyaltyBalanceRequest) {
            requisicaoSaldo = null;
            Customer customer = (Customer) task.getResult();
            // Saved before display, so any later new Customer(this) reads the fresh balance.
            customer.save(this);
            preencherCabecalho(customer);
        } else if (task instanceof LoyaltyConfigRequest) {
            requisicaoConfiguracoes = null;
            // The result of this request is taken to be a map keyed by field name; the cast is
            // unchecked.
            Map<String, Object> configuracoes = (Map<String, Object>) task.getResult();
            if (configuracoes.get("aviso") != null) {
                exibirAviso((Aviso) configuracoes.get("aviso"));
            }
            // Absent key leaves chaveLeitor null, which is passed on as is to the invoice screens.
            chaveLeitor = (String) configuracoes.get("leitor_mobile");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_REGULAMENTO) {
            if (resultCode == RESULT_OK) {
                // The header is rebuilt from a freshly read Customer before the requests start;
                // the balance callback later overwrites it.
                preencherCabecalho(new Customer(this));
                carregarPrograma();
            } else {
                // Without accepted terms the program is not shown at all.
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityProgramaDeFidelidade);

        Customer customer = new Customer(this);
        preencherCabecalho(customer);
        // Skipped on recreation, where the fragment manager restores the fragment already placed
        // and a second replace would discard it.
        if (savedInstanceState == null) {
            carregarCupons();
        }

        if (customer.isTermsRegulationAccepted()) {
            carregarPrograma();
        } else {
            // Participante sem o regulamento aceito: o aceite é enviado pela própria tela
            Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(AceiteRegulamentoFidelidadeActivity.class).getClass());
            // Tells the acceptance screen that the participant is signed in.
            intent.putExtra("autenticado", true);
            startActivityForResult(intent, REQUEST_REGULAMENTO);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches only requests still pending; finished ones already cleared their field in the
        // callbacks.
        if (requisicaoSaldo != null) {
            requisicaoSaldo.detach();
            requisicaoSaldo = null;
        }
        if (requisicaoConfiguracoes != null) {
            requisicaoConfiguracoes.detach();
            requisicaoConfiguracoes = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including the return from the sub-screens.
        AnalyticsHelper.logScreen(this, getString(StringIds.telaProgramaFidelidade));
    }
}
