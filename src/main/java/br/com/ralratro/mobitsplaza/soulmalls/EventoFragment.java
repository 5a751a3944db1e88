/*
 * Fills an event's header dates: the end date always, and the start date only when the start day
 * is known.
 */
package br.com.ralratro.mobitsplaza.soulmalls;

import android.view.View;
import android.widget.TextView;

import app.account.IdRes;

import app.util.DateFormatter;

import java.text.ParseException;

public class EventoFragment extends br.com.ralratro.mobitsplaza.EventoFragment {

    @Override
    protected void preencherCabecalho(View rootView) {
        // A ParseException from either format call is swallowed, and fields set before it stay as
        // they are; if the end date fails, visibility is not updated either.
        try {
            TextView encerraEm = (TextView) rootView.findViewById(IdRes.encerraEm);
            TextView inicioEm = (TextView) rootView.findViewById(IdRes.inicioEm);
            TextView termina  = (TextView) rootView.findViewById(IdRes.termina);

            termina.setText(DateFormatter.formatDate(evento.getEndDate()));

            // "?" indica data de início desconhecida
            if (evento.getStartDay().equals("?")) {
                encerraEm.setVisibility(View.GONE);
                inicioEm.setVisibility(View.GONE);
            } else {
                encerraEm.setVisibility(View.VISIBLE);
                inicioEm.setVisibility(View.VISIBLE);
                inicioEm.setText(DateFormatter.formatDate(evento.getStartDate()));
            }
        } catch (ParseException pe) {
        }
    }
}
