/*
 * Base for fragments that pay a ticket from a scanned barcode. A result for request 1001 stores
 * the scanned value and calls the subclass's pagarTicketLeitor.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Intent;

import barcode.BarcodeResult;

public abstract class EstacionamentoFragment extends RalratroPlazaFragment {

    protected String codBarraString;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1001){
            // The barcode is read from a RESULT_CANCELED reply, and only when data is present.
            // codBarraString is set before pagarTicketLeitor so that the subclass can read it.
            if(resultCode == Activity.RESULT_CANCELED){
                if(data != null){
                    BarcodeResult codResAgora = data.getParcelableExtra("Barcode");
                    codBarraString = codResAgora.valor;
                    pagarTicketLeitor();
                }
            }
        }
    }
    
    /**
     * Metodo para fazer pagamento com leitura do ticket
     */
    protected abstract void pagarTicketLeitor();
}
