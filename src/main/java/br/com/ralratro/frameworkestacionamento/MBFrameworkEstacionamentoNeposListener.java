/*
 * Callbacks the parking framework makes into the host app during the Nepos ticket flow: ticket
 * lookup, saving the card, the payment request and its result, and showing the receipt.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.Activity;
import android.content.Context;

/**
 * Host hooks of the Nepos flow. podePagarTicketNepos answers null when the ticket may be paid, or
 * the message to show.
 */
public interface MBFrameworkEstacionamentoNeposListener {
    void erroAoRealizarConsultaNepos(String ticket, String mensagem);

    void cartaoNeposGravadoComBandeira(String identificacao, String ultimosDigitos);

    void erroAoGravarCartaoNepos();

    String podePagarTicketNepos(Context context, String ticket);

    void sucessoAoSolicitarPagamentoNepos(String ticket, String identificacao, int valor);

    void erroAoSolicitarPagamentoNepos(String ticket, String mensagem, String identificacao);

    void sucessoAoRealizarPagamentoNepos(String idPedido, String ticket, int valor, String formaPagamento,
                                         String data, String codigoAutorizacao, String codigoTransacao, String validade);

    void erroAoRealizarPagamentoNepos(String ticket, String mensagem, String codigoErro);

    /**
     * Receives the Activity that shows the receipt, so the host can act on that screen.
     */
    void sucessoAoExibirComprovante(Activity activity);
}
