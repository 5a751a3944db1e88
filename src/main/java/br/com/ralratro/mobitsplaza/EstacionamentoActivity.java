/*
 * Reads a payment-availability integer from the manifest meta-data and passes it to
 * PaymentMenuHelper. The helper uses it for the account check and for building, preparing and
 * handling the options menu. onActivityResult first forwards each result to the
 * EstacionamentoFragment shown in the conteudo frame, then handles it itself. For request codes
 * 2000 and 2001, a canceled result that reports an expired session closes the activity. For 4000,
 * success rechecks payment and cancel closes the activity.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import lib.R;

import parking.wps.coupon.PaymentMenuHelper;

import app.util.AnalyticsHelper;

public class EstacionamentoActivity extends BaseActivity {
    
    private Activity activity;
    
    /**
     * Read once in onCreate; every PaymentMenuHelper call receives this value.
     */
    protected int pagamentoDisponivel;
    
    protected void atualizarPagamento(){
		PaymentMenuHelper.checkPaymentAccount(EstacionamentoActivity.this, pagamentoDisponivel);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estacionamento);

        this.activity = this;

        PackageItemInfo packageItemInfo;
		try {
			// Any failure, including absent meta-data, is caught and leaves the field at its
			// default 0, so the payment check below still runs. The zero_pagamento_disponivel
			// integer is used when the key is missing.
			packageItemInfo = getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

			pagamentoDisponivel = packageItemInfo.metaData.getInt("PAGAMENTO_DISPONIVEL", getResources().getInteger(R.integer.zero_pagamento_disponivel));
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // Runs after the value is read, so the helper sees the manifest setting.
        atualizarPagamento();
    }
    
    @Override
   	protected void onResume() {
   		super.onResume();
   		
   		atualizarTela();
   		
   		AnalyticsHelper.logScreen(EstacionamentoActivity.this, getString(R.string.cat_estacionamento));
   	}
    
    @Override
    protected void inicializarComponentes() {
    	super.inicializarComponentes();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FrameLayout frame = (FrameLayout)findViewById(R.id.conteudo);
        try{
            // The fragment is found through the frame's first child view. When that view has no
            // fragment, findFragment throws IllegalStateException and forwarding is skipped.
            EstacionamentoFragment estacionamentoFragment = (EstacionamentoFragment)FragmentManager.findFragment(frame.getChildAt(0));
            estacionamentoFragment.onActivityResult(requestCode, resultCode, data);
        }catch(IllegalStateException e){
            //  nao tem fragment no conteudo
        }

        switch(requestCode){
            case 2000:
                // A resultCode of 0 equals RESULT_CANCELED. The activity closes only if the
                // returned intent flags the session as expired.
                if(resultCode == 0){
                    if(data != null && data.getBooleanExtra("sessaoExpirada", false)){
                        finish();
                    }
                }
                break;
            case 2001:
            	if(resultCode == 0){
                    if(data != null && data.getBooleanExtra("sessaoExpirada", false)){
                        finish();
                    }
                }
            	break;
            case 4000:
            	// Success rechecks payment availability and cancel closes the activity; any other
            	// result code does nothing.
            	if(resultCode == RESULT_OK){
                    atualizarPagamento();
                }else if(resultCode == RESULT_CANCELED){
                	//  Caso o usuário cancele, a activity é finalizada
                	finish();
                }
            	break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	PaymentMenuHelper.onCreateMenu(this, menu, pagamentoDisponivel);
    	
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	// Payment items are handled and consumed here; every other item falls through to the base
    	// class.
    	if(PaymentMenuHelper.isPaymentMenuItem(this, item, pagamentoDisponivel)) {
    		return true;
    	}

        return super.onOptionsItemSelected(item);
    }

    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
    	PaymentMenuHelper.onPrepareMenu(this, menu, pagamentoDisponivel);

		return super.onPrepareOptionsMenu(menu);
	}
}
