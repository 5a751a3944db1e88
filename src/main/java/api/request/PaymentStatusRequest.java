package api.request;

import android.content.Context;

import model.ParkingTicket;

/**
 * Pays a WPS ticket with the card saved under the ticket's card token, confirmed by its security
 * code. Same endpoint and answer as PaymentRequest2.
 */
public class PaymentStatusRequest extends PaymentRequest2 {

    public PaymentStatusRequest(Context context,
                                RequestListener requestListener,
                                ParkingTicket ticket, String bandeira, String codigoSeguranca,
                                String udid, String documento, String portador) {
        super(context, requestListener, ticket, udid, portador);

        setBandeira(bandeira);
        setCodigoSeguranca(codigoSeguranca);
        setDocumento(documento);
    }
}
