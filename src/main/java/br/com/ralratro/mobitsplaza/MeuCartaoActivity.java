/*
 * Shows the logged-in customer's card. onCreate binds four text views, then showCartaoData fills
 * them from a Customer built on this context and hides the validity row when there is no validity.
 * onResume logs the screen view.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import resources.R;

import app.model.Customer;

import app.util.AnalyticsHelper;

public class MeuCartaoActivity extends BaseActivity
{
    private Customer cliente;
    private TextView nomeView;
    private TextView cpfView;
    private TextView validadeView;
    private TextView numeroView;

    private void showCartaoData()
    {
        // The customer is read only when onCreate runs, so later changes appear only after the
        // activity is recreated.
        this.cliente = new Customer(this);

        this.nomeView.setText(this.cliente.getName());
        this.cpfView.setText(this.cliente.getCpf());
        // The card number view shows the value of getModality.
        this.numeroView.setText(this.cliente.getModality());

        View linearLayout = findViewById(R.id.data_validade_container);

        // A null or empty validity both hide the container. For example, "" gives GONE, while any
        // non-empty text shows the row and sets the text.
        if (this.cliente.getValidity() != null) {
            if (!this.cliente.getValidity().isEmpty())
            {
                linearLayout.setVisibility(View.VISIBLE);
                this.validadeView.setText(this.cliente.getValidity());
            }
            else {
                linearLayout.setVisibility(View.GONE);
            }
        }
        else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_meucartao);

        this.nomeView = ((TextView)findViewById(R.id.card_detail_user_name_textview));
        this.cpfView = ((TextView)findViewById(R.id.card_detail_cpf_textview));
        this.numeroView = ((TextView)findViewById(R.id.card_detail_cartao_number_textview));
        this.validadeView = ((TextView)findViewById(R.id.card_detail_validade_textview));
        showCartaoData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The screen name is logged on every resume, not only the first display.
        AnalyticsHelper.logScreen(this, getApplication().getString(R.string.tela_meu_cartao));
    }

}
