/*
 * Starts the parking framework's Nepos and WPS flows, either through its extrato entry points or
 * as a fragment placed in a given container. Each entry point first calls getFramework, which
 * configures the MBFrameworkEstacionamento instance with the common listeners and the minimum
 * payment value. It then sets the provider-specific listener and finally calls a framework start
 * method with a garage object built from the gateway parameters. The WPS payment entry points also
 * turn two booleans into the list of enabled payment methods.
 */
package br.com.ralratro.mobitsplaza.integradorestacionamento;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import br.com.ralratro.frameworkestacionamento.Callback;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamentoFirebaseListener;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamentoNeposListener;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamentoWPSListener;
import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.frameworkestacionamento.modelo.MBGaragemNepos;
import br.com.ralratro.frameworkestacionamento.modelo.MBGaragemWPS;
import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;

import java.util.ArrayList;
import java.util.Date;

import app.account.IntegerIds;
import app.parking.ticket.PaymentCallback;

/**
 * Has only static methods and no state of its own. All configuration is applied to the framework
 * instance that getInstance returns.
 */
public class Integrador {

    /**
     * The garage is built as (urlGateway, idEstacionamento, trackingId, nomeGaragem), which is not
     * the order of this method's parameters, so take care when reordering either side.
     */
    public static void abrirExtratoNepos(AppCompatActivity activity, String urlGateway, String trackingId, String nomeGaragem, String idEstacionamento, String idUsuario, Callback callback, MBFrameworkEstacionamentoFirebaseListener mbFrameworkEstacionamentoFirebaseListener, PaymentCallback mbFrameworkEstacionamentoAnalyticsListener, MBFrameworkEstacionamentoNeposListener mbFrameworkEstacionamentoNeposListener) {
        MBFrameworkEstacionamento mbFramework = getFramework(activity, mbFrameworkEstacionamentoFirebaseListener, mbFrameworkEstacionamentoAnalyticsListener);
        // The Nepos listener is set after getFramework and before the start call, so it is on the
        // instance when the flow begins.
        mbFramework.setNeposListener(mbFrameworkEstacionamentoNeposListener);
        mbFramework.iniciarNeposParaAbrirExtrato(new MBGaragemNepos(urlGateway, idEstacionamento, trackingId, nomeGaragem), idUsuario, callback);
    }

    /**
     * MBGaragemWPS takes garagemId first, ahead of urlGateway, although garagemId comes after nome
     * among this method's parameters.
     */
    public static void abrirExtratoWps(AppCompatActivity activity, String urlGateway, String senhaGateway, Integer apiKeyId, String trackingId, String nome, Integer garagemId, String idUsuario, Callback callback, MBFrameworkEstacionamentoFirebaseListener mbFrameworkEstacionamentoFirebaseListener, PaymentCallback mbFrameworkEstacionamentoAnalyticsListener, MBFrameworkEstacionamentoWPSListener mbFrameworkEstacionamentoWPSListener) {
        // getFramework runs first, so the common listeners and the minimum value are in place
        // before the WPS listener is set and the flow starts.
        MBFrameworkEstacionamento mbFramework = getFramework(activity, mbFrameworkEstacionamentoFirebaseListener, mbFrameworkEstacionamentoAnalyticsListener);
        mbFramework.setWpsListener(mbFrameworkEstacionamentoWPSListener);
        mbFramework.iniciarWPSParaExibirExtrato(new MBGaragemWPS(garagemId, urlGateway, senhaGateway, apiKeyId, trackingId, nome), idUsuario, callback);
    }

    /**
     * Works like abrirExtratoNepos, except that the flow starts as a fragment in containerViewId
     * through fragmentManager.
     */
    public static void abrirNepos(AppCompatActivity activity, String urlGateway, String trackingId, String nomeGaragem, String idEstacionamento, String idUsuario, Callback callback, MBFrameworkEstacionamentoFirebaseListener mbFrameworkEstacionamentoFirebaseListener, PaymentCallback mbFrameworkEstacionamentoAnalyticsListener, MBFrameworkEstacionamentoNeposListener mbFrameworkEstacionamentoNeposListener, FragmentManager fragmentManager, Integer containerViewId) {
        MBFrameworkEstacionamento mbFramework = getFramework(activity, mbFrameworkEstacionamentoFirebaseListener, mbFrameworkEstacionamentoAnalyticsListener);
        mbFramework.setNeposListener(mbFrameworkEstacionamentoNeposListener);
        mbFramework.iniciarNeposFragmentComGaragem(new MBGaragemNepos(urlGateway, idEstacionamento, trackingId, nomeGaragem), idUsuario, callback, fragmentManager, containerViewId);
    }

    /**
     * Builds the garage the same way as abrirExtratoWps and starts the WPS fragment with only the
     * payment methods that the two permission flags enable.
     */
    public static void abrirWps(AppCompatActivity activity, String urlGateway, String senhaGateway, Integer apiKeyId, String trackingId, String nome, Integer garagemId, String idUsuario, boolean aceitarCupomDeDesconto, String placa, MBCupomEstacionamentoWPS cupom, boolean permitirPagamentoComCartao, boolean permitirPagamentoComPix, FragmentManager fragmentManager, Integer containerViewId, Callback callback, MBFrameworkEstacionamentoFirebaseListener mbFrameworkEstacionamentoFirebaseListener, PaymentCallback mbFrameworkEstacionamentoAnalyticsListener, MBFrameworkEstacionamentoWPSListener mbFrameworkEstacionamentoWPSListener) {
        MBFrameworkEstacionamento mbFramework = getFramework(activity, mbFrameworkEstacionamentoFirebaseListener, mbFrameworkEstacionamentoAnalyticsListener);
        mbFramework.setWpsListener(mbFrameworkEstacionamentoWPSListener);
        MBGaragemWPS mbGaragemWPS = new MBGaragemWPS(garagemId, urlGateway, senhaGateway, apiKeyId, trackingId, nome);
        // Card is added before PIX, so with both flags set the list is card then PIX. With neither
        // flag set, an empty list is still passed.
        ArrayList<MBMeioPagamento> meiosDePagamentoHabilitados = new ArrayList<>();
        if (permitirPagamentoComCartao) {
            // The label string goes to MBMeioPagamento as it is, together with the payment type
            // that identifies the method.
            meiosDePagamentoHabilitados.add(new MBMeioPagamento("Cartão de crédito", MBMeioPagamento.TipoPagamento.MBTipoPagamentoCartao));
        }
        if (permitirPagamentoComPix) {
            meiosDePagamentoHabilitados.add(new MBMeioPagamento("PIX", MBMeioPagamento.TipoPagamento.MBTipoPagamentoPix));
        }

        // A null cupom selects the overload without a coupon. aceitarCupomDeDesconto and
        // placa are passed in both cases.
        if (cupom != null) {
            // With a coupon, the coupon comes just before aceitarCupomDeDesconto in the argument
            // list. Both overloads end with callback, fragmentManager, containerViewId and the
            // payment list.
            mbFramework.iniciarFragmentWps(mbGaragemWPS, idUsuario, cupom, aceitarCupomDeDesconto, placa, callback, fragmentManager, containerViewId, meiosDePagamentoHabilitados);
        } else {
            mbFramework.iniciarFragmentWps(mbGaragemWPS, idUsuario, aceitarCupomDeDesconto, placa, callback, fragmentManager, containerViewId, meiosDePagamentoHabilitados);
        }
    }

    /**
     * The listeners and the minimum WPS payment with a promotion (centavos; less is paid as exempt)
     * are set on every call, so they replace any set earlier on the instance that getInstance returns.
     */
    private static MBFrameworkEstacionamento getFramework(Context activity, MBFrameworkEstacionamentoFirebaseListener mbFrameworkEstacionamentoFirebaseListener, PaymentCallback mbFrameworkEstacionamentoAnalyticsListener) {
        MBFrameworkEstacionamento mbFramework = MBFrameworkEstacionamento.getInstance(activity);
        mbFramework.setFirebaseListener(mbFrameworkEstacionamentoFirebaseListener);
        mbFramework.setAnalyticsListener(mbFrameworkEstacionamentoAnalyticsListener);
        // The value is read from the integer resource of the given context on each call, not
        // cached here.
        mbFramework.setValorMinimoPagamentoComPromoWPS(activity.getResources().getInteger(IntegerIds.valorMinimoPagamentoComPromoWPS));

        return mbFramework;
    }

    /**
     * Opens the WPS fragment for an existing transaction. It hands the PIX key, dates, discount,
     * coupon, amount, fine and ticket number to the framework, with the same garage and
     * payment-method setup as abrirWps.
     */
    public static void iniciarWPSParaExibirTransacao(AppCompatActivity activity, String urlGateway, String senhaGateway, Integer apiKeyId, String trackingId, String nome, Integer garagemId, String placa, String chavePix, String idTransacao, Date dataTransacao, Date dataTicket, Integer descontoAplicado, String idCupomAplicado, String tituloCupomAplicado, Integer valor, Integer multa, String numeroTicket, String idUsuario, boolean adicaoCupom, boolean permitirPagamentoComCartao, boolean permitirPagamentoComPix, Callback callback, MBFrameworkEstacionamentoFirebaseListener mbFrameworkEstacionamentoFirebaseListener, PaymentCallback mbFrameworkEstacionamentoAnalyticsListener, MBFrameworkEstacionamentoWPSListener mbFrameworkEstacionamentoWPSListener, FragmentManager fragmentManager, Integer containerViewId) {
        MBFrameworkEstacionamento mbFramework = getFramework(activity, mbFrameworkEstacionamentoFirebaseListener, mbFrameworkEstacionamentoAnalyticsListener);
        mbFramework.setWpsListener(mbFrameworkEstacionamentoWPSListener);
        // Built with the same argument order as in abrirExtratoWps, garagemId first.
        MBGaragemWPS mbGaragemWPS = new MBGaragemWPS(garagemId, urlGateway, senhaGateway, apiKeyId, trackingId, nome);
        // Enabled payment methods are built exactly as in abrirWps, and with both flags false an
        // empty list is passed.
        ArrayList<MBMeioPagamento> meiosDePagamentoHabilitados = new ArrayList<MBMeioPagamento>();
        if (permitirPagamentoComCartao) {
            meiosDePagamentoHabilitados.add(new MBMeioPagamento("Cartão de crédito", MBMeioPagamento.TipoPagamento.MBTipoPagamentoCartao));
        }
        if (permitirPagamentoComPix) {
            meiosDePagamentoHabilitados.add(new MBMeioPagamento("PIX", MBMeioPagamento.TipoPagamento.MBTipoPagamentoPix));
        }

        // The transaction data is passed through unchanged. The Integer arguments are unboxed, so
        // they must not be null.
        mbFramework.iniciarFragmentWPSParaExibirTransacao(mbGaragemWPS, chavePix, idTransacao, dataTransacao, dataTicket, descontoAplicado, idCupomAplicado, tituloCupomAplicado, valor, multa, numeroTicket, idUsuario, adicaoCupom, meiosDePagamentoHabilitados, callback, fragmentManager, containerViewId);
    }
}
