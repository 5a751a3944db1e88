/*
 * Records whether the user accepts or cancels this authorization, storing the answer in a
 * preferences file named after the customer id. When the session cookie is empty, the accept
 * button opens account registration instead, and a registration that returns RESULT_OK under
 * request 4000 completes the acceptance. Accepting writes aceitouAutorizacaoDadosFullLab, sets
 * aceitarOfertasGerais through FullLabUtil, shows a toast and finishes with RESULT_OK. Cancelling
 * by button or back writes cancelouAutorizacaoDadosFullLab instead.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ralratro.mobitsplaza.componente.TextViewCustomFont;


import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.model.Customer;

import app.fulllab.FullLabUtil;

public class IntervencaoFullLabActivity extends BaseActivity {

    private Button aceitarButton;
    private Button cancelarButton;

    private void aceitarAutorizacao() {
        Customer customer = new Customer(this);
        // Each customer has its own preferences file, named by the decimal customer id, so the
        // flags do not carry over between accounts.
        SharedPreferences prefs = getSharedPreferences(String.valueOf(customer.getId()), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Accept and cancel write different keys and neither clears the other, so both can end up
        // true if the user cancels once and accepts later.
        editor.putBoolean("aceitouAutorizacaoDadosFullLab", true);
        editor.apply();

        FullLabUtil.savePreference(this, "aceitarOfertasGerais", true);

        setResult(RESULT_OK);
        // makeText takes the string resource id directly.
        Toast.makeText(getApplicationContext(), StringIds.fulllab_autorizado, Toast.LENGTH_LONG).show();
        finish();
    }

    private void cancelarAutorizacao() {
        Customer customer = new Customer(this);
        SharedPreferences prefs = getSharedPreferences(String.valueOf(customer.getId()), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("cancelouAutorizacaoDadosFullLab", true);
        editor.apply();

        setResult(RESULT_CANCELED);
        finish();
    }

    private void abrirCadastro() {
        Intent cadastro = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createActivity(CadastrarContaActivity.class).getClass());
        // The value 106 is sent as the index_tela extra, and the request code 4000 must match the
        // one onActivityResult checks.
        cadastro.putExtra("index_tela", 106);
        startActivityForResult(cadastro, 4000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A registration that returns anything but RESULT_OK leaves this screen open with no flag
        // written.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4000) {
                aceitarAutorizacao();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel flag is written after the default back handling has already begun finishing
        // the activity.
        super.onBackPressed();
        cancelarAutorizacao();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_intervencao_full_lab);

        TextView textViewInformacao = (TextViewCustomFont) findViewById(IdRes.fulllab_informacao);
        aceitarButton = (Button) findViewById(IdRes.fulllab_aceitar);
        cancelarButton = (Button) findViewById(IdRes.fulllab_cancelar);

        // An empty cookie is treated as no session, so the text asks the user to register and the
        // accept button leads to registration.
        if (ShoppingSession.getCookie(this).equalsIgnoreCase("")) {
            textViewInformacao.setText(getString(StringIds.fulllab_informacao_cadastro, getString(StringIds.fulllab_informacao_argumento)));
            aceitarButton.setText(getString(StringIds.fulllab_cadastrar));

            aceitarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abrirCadastro();
                }
            });
        } else {
            // With a session, accept records the authorization at once and keeps the layout's
            // default texts.
            aceitarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    aceitarAutorizacao();
                }
            });
        }

        cancelarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelarAutorizacao();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.logScreen(this, getString(StringIds.tela_intervencao_fulllab));
    }
}
