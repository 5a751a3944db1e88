package br.com.ralratro.mobitsplaza;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.util.AnalyticsHelper;

import app.model.Coupon;
import app.model.Customer;

/**
 * Coupon authorization screen. The choice is stored per customer preferences file and per
 * intervention, under the key VerCupomActivity reads.
 */
public class IntervencaoVaRapidoActivity extends BaseActivity {
    private TextView recusarText;
    private TextView aceitarText;

    private Coupon cupom;

    public void aceitarCupom() {
        Customer customer = new Customer(this);
        // The key embeds the intervention, so "va_rapido" gives "autorizouCuponagem_va_rapido".
        // Accept and refuse write the same key, so the last choice wins, and false is distinct
        // from the key being absent.
        String chave = "autorizouCuponagem_" + cupom.getIntervencao();
        SharedPreferences prefs = getSharedPreferences(String.valueOf(customer.getId()), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(chave, true);
        editor.apply();

        setResult(RESULT_OK);
        finish();
    }

    public void recusarCupom() {
        Customer customer = new Customer(this);
        String chave = "autorizouCuponagem_" + cupom.getIntervencao();
        SharedPreferences prefs = getSharedPreferences(String.valueOf(customer.getId()), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(chave, false);
        editor.apply();

        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_intervencao_va_rapido);

        // The "cupom" extra must be present, because both buttons dereference cupom.
        cupom = getIntent().getParcelableExtra("cupom");

        recusarText = (TextView) findViewById(IdRes.va_rapido_recusar);
        recusarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recusarCupom();
            }
        });

        aceitarText = (TextView) findViewById(IdRes.va_rapido_aceitar);
        aceitarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aceitarCupom();
            }
        });

        // The screen is logged in onCreate, so returning to it without recreating it logs nothing.
        AnalyticsHelper.logScreen(this, getString(StringIds.tela_intervencao_va_rapido));
    }
}
