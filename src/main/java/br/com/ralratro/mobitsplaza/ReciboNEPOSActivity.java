/*
 * Displays a card payment receipt built from a NeposPaymentResult passed as the "recibo" extra.
 * onCreate binds twenty text views and reads the record and the "pagamento" flag. preencherDados
 * then copies merchant, card, transaction and amount fields into those views, joining some of them
 * or wrapping them in formatted strings. A true flag triggers the rating prompt after the views
 * are filled. onResume logs a paid or unpaid receipt screen from the same record, so it depends on
 * recibo being set in onCreate.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.account.IdRes;
import account.LayoutIds;
import app.account.StringIds;
import app.model.NeposPaymentResult;
import app.util.AnalyticsHelper;
import app.util.RatingPrompt;

public class ReciboNEPOSActivity extends BaseActivity {

    /**
     * Receipt record from the "recibo" extra; both preencherDados and onResume read it.
     */
    private NeposPaymentResult recibo;

    private TextView tvNomeEstab;

    private TextView tvValor;

    private TextView tvPan;

    private TextView tvCodigoTransacao;

    private TextView tvNsutId;

    private TextView tvBandeira;

    private TextView tvNumeroCartao;

    private TextView tvModalidade;

    private TextView tvParcelas;

    private TextView tvDataHora;

    /**
     * tvNomeEstab1 to tvNomeEstab4 are bound to the merchant data, address, city and
     * identification views respectively.
     */
    private TextView tvNomeEstab1;

    private TextView tvNomeEstab2;

    private TextView tvNomeEstab3;

    private TextView tvNomeEstab4;

    private TextView tvValorFormatacao;

    private TextView tvValorFinal;

    private TextView tvCodAutorizacao;

    private TextView tvCartao;

    private TextView tvCvm;

    private TextView tvMsgSucessoInsercao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityReciboNepos);

        tvNomeEstab = findViewById(IdRes.reciboNeposNomeEstab);
        tvNsutId = findViewById(IdRes.reciboNeposNsu);
        tvBandeira = findViewById(IdRes.reciboNeposBandeira);
        tvNumeroCartao = findViewById(IdRes.reciboNeposNumeroCartao);
        tvModalidade = findViewById(IdRes.reciboNeposModalidade);
        tvParcelas = findViewById(IdRes.reciboNeposParcelas);
        tvDataHora = findViewById(IdRes.reciboNeposDataHora);
        tvNomeEstab1 = findViewById(IdRes.reciboNeposDadosEstab);
        tvNomeEstab2 = findViewById(IdRes.reciboNeposEnderecoEstab);
        tvNomeEstab3 = findViewById(IdRes.reciboNeposCidadeEstab);
        tvValor = findViewById(IdRes.reciboNeposValor);
        tvPan = findViewById(IdRes.reciboNeposPan);
        tvCodigoTransacao = findViewById(IdRes.reciboNeposCodigoTransacao);
        tvValorFormatacao = findViewById(IdRes.reciboNeposValorFormatacao);
        tvNomeEstab4 = findViewById(IdRes.reciboNeposIdentificacaoEstab);
        tvValorFinal = findViewById(IdRes.reciboNeposValorFinal);
        tvCodAutorizacao = findViewById(IdRes.reciboNeposCodAutorizacao);
        tvCartao = findViewById(IdRes.reciboNeposCartao);
        tvCvm = findViewById(IdRes.reciboNeposCvm);
        tvMsgSucessoInsercao = findViewById(IdRes.reciboNeposMsgSucesso);

        // Defaults to false, so a missing Intent or a missing "pagamento" extra skips the rating
        // prompt.
        boolean isPagamento = false;

        Intent intent = getIntent();
        if (intent != null) {
            recibo = intent.getParcelableExtra("recibo");
            isPagamento = intent.getBooleanExtra("pagamento", false);
            preencherDados();
        }

        if (isPagamento) {
            RatingPrompt.askForRating(this);
        }
    }

    private void preencherDados() {
        tvNomeEstab.setText(recibo.getNomeEstabelecimento());
        tvNsutId.setText(recibo.getNsu());
        tvBandeira.setText(recibo.getBandeira());
        tvNumeroCartao.setText(recibo.getNumeroCartao());
        tvModalidade.setText(recibo.getModalidade());
        tvParcelas.setText(recibo.getParcelas());
        tvDataHora.setText(recibo.getDataHora());
        tvNomeEstab1.setText(recibo.getDadosEstabelecimento());
        tvNomeEstab2.setText(recibo.getEnderecoEstabelecimento());
        tvNomeEstab3.setText(recibo.getCidadeEstabelecimento());
        tvValor.setText(recibo.getValorFormatado());
        tvPan.setText(recibo.getPan());
        // Joins the transaction type and code with one space, e.g. type "CREDITO" and code "1234"
        // display as "CREDITO 1234". A null part appears as the text "null" under Java string
        // concatenation.
        tvCodigoTransacao.setText(recibo.getTipoTransacao() + " " + recibo.getCodigoTransacao());
        // Shows the same formatted value as tvValor, preceded by the record's value prefix and a
        // space.
        tvValorFormatacao.setText(recibo.getPrefixoValor() + " " + recibo.getValorFormatado());
        tvNomeEstab4.setText(recibo.getIdentificacaoEstabelecimento());
        // Both amounts get a literal "R$ " prefix followed by the raw string from the record, with
        // no numeric formatting applied here. The authorized value goes into the view bound as the
        // authorization code.
        tvValorFinal.setText("R$ " + recibo.getValorFinal());
        tvCodAutorizacao.setText("R$ " + recibo.getValorAutorizado());
        tvCartao.setText(recibo.getCartao());
        // The CVM and the success message are substituted into format strings from resources, so
        // the wording around each value comes from those resources.
        tvCvm.setText(getString(StringIds.reciboNeposCvmFormat, recibo.getCvm()));
        tvMsgSucessoInsercao.setText(getString(StringIds.reciboNeposMensagemFormat, recibo.getMensagemSucesso()));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The analytics screen name depends on the record's paid state and is logged on every
        // resume.
        if (recibo.isPaid()) {
            AnalyticsHelper.logScreen(this, getApplication().getString(StringIds.screenReceiptPaid));
        } else {
            AnalyticsHelper.logScreen(this, getApplication().getString(StringIds.screenReceipt));
        }
    }
}
