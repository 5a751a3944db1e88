/*
 * Parking screen that hosts LinkcTicketFragment in the fragment container of the base layout.
 */
package br.com.ralratro.frameworkestacionamento;

import android.os.Bundle;

import app.ids.IdRes;
import app.parking.ticket.LinkcTicketFragment;

public class EstacionamentoLinkcActivity extends EstacionamentoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, so it is not added twice.
        if(savedInstanceState == null)
            getSupportFragmentManager()
                    .beginTransaction()
                    .setReorderingAllowed(true)
                    .add(IdRes.fragment_container, LinkcTicketFragment.class, null)
                    .commit();
    }
}
