/*
 * Receipt screen for a paid parking ticket. onCreate reads the ParkingTicket stored under
 * "ticket", fills three rows with its code, description and formatted date, and hides the
 * powered-by image when the shared MBFrameworkEstacionamento instance asks for it. Each resume
 * logs a screen view with the ticket code.
 */
package br.com.ralratro.frameworkestacionamento;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;
import app.parking.payment.DateUtils;
import app.parking.payment.ParkingAnalytics;
import app.parking.ticket.BaseActivity;

import model.ParkingTicket;

public class ComprovantePagamentoEstacionamentoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_parking_receipt);
        setToolbarTitleRes(ResourceIds.reader_parking_receipt_title);

        if (getIntent() != null) {
            // getExtras() is dereferenced directly, so the starting intent must carry extras.
            ticket = getIntent().getExtras().getParcelable("ticket");
            firstTextView = findViewById(IdRes.txtLinha1Exibicao);
            secondTextView = findViewById(IdRes.txtLinha2Exibicao);
            thirdTextView = findViewById(IdRes.txtLinha3Exibicao);
            poweredByImageView = findViewById(IdRes.imgPoweredBy);

            if (MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy()) {
                poweredByImageView.setVisibility(View.GONE);
            }

            fillTicketDetails();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Depends on onCreate having set ticket, which happens only when getIntent() returned
        // non-null.
        ParkingAnalytics.sendScreenWithCode(this, ResourceIds.reader_parking_ticket_receipt_category, ResourceIds.reader_parking_ticket_receipt_payment_finished_label, ticket.getCode());
    }

    private void fillTicketDetails() {
        firstTextView.setText(ticket.getCode());
        secondTextView.setText(ticket.getDescription());

        // A null date leaves the third row with its layout text.
        if (ticket.getDate() != null)
            thirdTextView.setText(DateUtils.formatDateTime(ticket.getDate()));

        // The WPS listener, when one is set, is told the receipt was shown only after the rows are
        // filled.
        if(MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null)
            MBFrameworkEstacionamento.getInstance(this).getWPSListener().sucessoAoExibirComprovante(this);
    }

    private ParkingTicket ticket;
    private TextView firstTextView;
    private TextView secondTextView;
    private TextView thirdTextView;
    private ImageView poweredByImageView;
}
