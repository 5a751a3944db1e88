/*
 * Abstract base for the parking screens: it sets the shared main layout and payment title, and
 * rebuilds the options menu on every resume.
 */
package br.com.ralratro.frameworkestacionamento;

import android.os.Bundle;

import app.ids.LayoutResources;
import app.ids.ResourceIds;
import app.parking.ticket.BaseActivity;

public abstract class EstacionamentoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_estacionamento_main);
        setToolbarTitleRes(ResourceIds.paymentActivityTitle);
    }

    @Override
    public void onResume(){
        super.onResume();
        invalidateOptionsMenu();
    }

}
