/*
 * Parking screen hosting TicketPaymentFragment. When the intent asks to reopen a pending Pix
 * transaction, it also launches PagarTicketPixWPSActivity with the same extras and closes itself
 * if that screen returns cancelled.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import app.ids.IdRes;
import app.parking.ticket.TicketPaymentFragment;

import model.PixTransaction;

public class EstacionamentoWPSActivity extends EstacionamentoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState == null)
            getSupportFragmentManager()
                    .beginTransaction()
                    .setReorderingAllowed(true)
                    .add(IdRes.fragment_container, TicketPaymentFragment.class, null)
                    .commit();

        // The launcher is registered during onCreate, as the activity result API requires, and
        // only when the intent has extras; otherwise pixLauncher stays null.
        if (getIntent() != null && getIntent().getExtras() != null) {

            pixLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only RESULT_CANCELED closes this screen; any other result leaves the ticket
                    // fragment showing.
                    if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        finish();
                    }
                }
            });

            PixTransaction pixTransaction = (PixTransaction) getIntent().getExtras().getParcelable("transacao_pix");
            boolean abrirTransacaoPendente = getIntent().getExtras().getBoolean("abrirTransacaoPendente", false);

            // The Pix screen opens only on a fresh start with the flag set and a transaction
            // present, so a rotation does not launch it a second time.
            if(savedInstanceState == null && abrirTransacaoPendente && pixTransaction != null) {

                Intent intent = new Intent(this, PagarTicketPixWPSActivity.class);
                intent.putExtras(getIntent());

                pixLauncher.launch(intent);

            }
        }
    }

    private ActivityResultLauncher<Intent> pixLauncher;

}
