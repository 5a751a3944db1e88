/*
 * Callbacks the parking framework makes into the host app during the WPS ticket flow. Some only
 * report results, such as the lookup, Pix and card payment outcomes and the saved card. Others
 * return a value that steers the flow: the payment permission message, the coupon list, the banner
 * text and the exemption decision.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.Activity;
import android.content.Context;

import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;

import java.util.ArrayList;
import java.util.Date;

/**
 * Host hooks of the WPS flow. The host answers podePagarTicket with null when the ticket may be
 * paid, or with the message to show; cuponsDisponiveis with the parking coupons of the user.
 */
public interface MBFrameworkEstacionamentoWPSListener {
    void erroAoRealizarConsulta(String numeroTicket, String mensagem, String idCupom, String placa);

    void erroAoSolicitarPagamentoPixDoTicket(String numeroTicket, String mensagem, String idCupom, String placa);

    /**
     * A successful Pix request carries the transaction id and the QR code content, plus the entry
     * and exit times and the promotion or coupon applied, so the host can show and track the
     * pending payment.
     */
    void sucessoAoSolicitarPagamentoPixDoTicket(String numeroTicket, String placa, String idTransacao, String qrCodePix,
                                                Date dataHoraSaida, Date dataHoraEntrada, int idPromocao, String idCupom,
                                                String nomeCupomOuPromo, int valorPagamento, int valorDesconto);

    /**
     * The failure report includes the minimum payment value with promotion and the payment type,
     * so the host can tell card failures apart from other payment types.
     */
    void erroAoRealizarPagamento(String numeroTicket, String mensagem, String idCupom, String placa,
                                 int valorMinimoPagamentoComPromo, MBMeioPagamento.TipoPagamento tipoPagamento);

    void sucessoAoRealizarPagamento(String dataPagamento, String numeroTicket, String dataLimiteSaida, int valorPendente,
                                    int valorPago, String bandeira, String cartao, String mensagem, String descricao,
                                    String garagemId, int idPromocao, String idCupom, String placa,
                                    int valorMinimoPagamentoComPromo, MBMeioPagamento.TipoPagamento tipoPagamento);

    void cartaoGravadoComBandeira(String bandeira, String ultimosDigitos, String placa);

    String podePagarTicket(Context context, String numeroTicket, String idCupom, MBMeioPagamento.TipoPagamento tipoPagamento);

    ArrayList<MBCupomEstacionamentoWPS> cuponsDisponiveis(Context context);

    /**
     * The returned text is shown in the promotions banner for this ticket, garage and plate.
     */
    String textoBannerPromocoesDisponiveis(String numeroTicket, int garagemId, String placa);

    /**
     * A true answer makes the framework pay with exemption under the new table for this ticket,
     * garage, promotion or coupon and plate.
     */
    boolean deveRealizarPagamentoComIsencaoNaNovaTabela(String numeroTicket, int garagemId, int idPromocao, String idCupom, String placa);

    /**
     * Receives the Activity that shows the receipt, so the host can act on that screen.
     */
    void sucessoAoExibirComprovante(Activity activity);
}
