package br.com.ralratro.mobitsplaza.integradorestacionamento;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.m_2;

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

import app.parking.ticket.PaymentCallback;

/**
 * Static entry points into MBFrameworkEstacionamento. Each call takes an instance from
 * getFramework, sets the listener for its flow (Nepos or WPS), then starts the flow. The listeners
 * are set before the start call so the flow reports to the ones passed in.
 */
public class Integrador {

    public static void abrirExtratoNepos(AppCompatActivity activity, String garagemId, String garagemDescricao, String nomeUsuario, String cpfUsuario, String token, Callback callback, MBFrameworkEstacionamentoFirebaseListener mbFrameworkEstacionamentoFirebaseListener, PaymentCallback mbFrameworkEstacionamentoAnalyticsListener, MBFrameworkEstacionamentoNeposListener mbFrameworkEstacionamentoNeposListener) {
        MBFrameworkEstacionamento mbFramework = getFramework(activity, mbFrameworkEstacionamentoFirebaseListener, mbFrameworkEstacionamentoAnalyticsListener);
        mbFramework.setNeposListener(mbFrameworkEstacionamentoNeposListener);
        // MBGaragemNepos takes (garagemId, cpf, descricao, nome), not this method's parameter
        // order. All four are Strings, so a swap still compiles.
        mbFramework.iniciarNeposParaAbrirExtrato(new MBGaragemNepos(garagemId, cpfUsuario, garagemDescricao, nomeUsuario), token, callback);
    }

    public static void abrirExtratoWps(AppCompatActivity activity, String nomeUsuario, String cpfUsuario, Integer garagemNumero, String placa, String modelo, Integer organizationId, String token, Callback callback, MBFrameworkEstacionamentoFirebaseListener mbFrameworkEstacionamentoFirebaseListener, PaymentCallback mbFrameworkEstacionamentoAnalyticsListener, MBFrameworkEstacionamentoWPSListener mbFrameworkEstacionamentoWPSListener) {
        MBFrameworkEstacionamento mbFramework = getFramework(activity, mbFrameworkEstacionamentoFirebaseListener, mbFrameworkEstacionamentoAnalyticsListener);
        mbFramework.setWpsListener(mbFrameworkEstacionamentoWPSListener);
        // MBGaragemWPS takes (organizationId, nome, cpf, garage number, placa, modelo). It holds
        // two Integers and four Strings, so swapping the Integers or the Strings still compiles.
        mbFramework.iniciarWPSParaExibirExtrato(new MBGaragemWPS(organizationId, nomeUsuario, cpfUsuario, garagemNumero, placa, modelo), token, callback);
    }

    /**
     * The flow is shown as a fragment through fragmentManager in the view whose id is
     * containerViewId.
     */
    public static void abrirNepos(AppCompatActivity activity, String garagemId, String garagemDescricao, String nomeUsuario, String cpfUsuario, String token, Callback callback, MBFrameworkEstacionamentoFirebaseListener mbFrameworkEstacionamentoFirebaseListener, PaymentCallback mbFrameworkEstacionamentoAnalyticsListener, MBFrameworkEstacionamentoNeposListener mbFrameworkEstacionamentoNeposListener, m_2 fragmentManager, Integer containerViewId) {
        MBFrameworkEstacionamento mbFramework = getFramework(activity, mbFrameworkEstacionamentoFirebaseListener, mbFrameworkEstacionamentoAnalyticsListener);
        mbFramework.setNeposListener(mbFrameworkEstacionamentoNeposListener);
        mbFramework.iniciarNeposFragmentComGaragem(new MBGaragemNepos(garagemId, cpfUsuario, garagemDescricao, nomeUsuario), token, callback, fragmentManager, containerViewId);
    }

    public static void abrirWps(AppCompatActivity activity, String nomeUsuario, String cpfUsuario, Integer garagemId, String placa, String modelo, Integer organizationId, String token, boolean aceitarCupomDeDesconto, String placaCupomDeDesconto, MBCupomEstacionamentoWPS cupom, boolean permitirPagamentoComCartao, boolean permitirPagamentoComPix, m_2 fragmentManager, Integer containerViewId, Callback callback, MBFrameworkEstacionamentoFirebaseListener mbFrameworkEstacionamentoFirebaseListener, PaymentCallback mbFrameworkEstacionamentoAnalyticsListener, MBFrameworkEstacionamentoWPSListener mbFrameworkEstacionamentoWPSListener) {
        MBFrameworkEstacionamento mbFramework = getFramework(activity, mbFrameworkEstacionamentoFirebaseListener, mbFrameworkEstacionamentoAnalyticsListener);
        mbFramework.setWpsListener(mbFrameworkEstacionamentoWPSListener);
        MBGaragemWPS mbGaragemWPS = new MBGaragemWPS(organizationId, nomeUsuario, cpfUsuario, garagemId, placa, modelo);
        // The list always holds card first, then PIX. With both flags false, an empty list is
        // passed to the framework as is.
        ArrayList<MBMeioPagamento> meiosDePagamentoHabilitados = new ArrayList<>();
        if (permitirPagamentoComCartao) {
            // The labels are fixed Portuguese strings, not resources.
            meiosDePagamentoHabilitados.add(new MBMeioPagamento("Cartão de crédito", MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoCartao));
        }
        if (permitirPagamentoComPix) {
            meiosDePagamentoHabilitados.add(new MBMeioPagamento("PIX", MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoPix));
        }

        // A null cupom selects the overload without a coupon. aceitarCupomDeDesconto and
        // placaCupomDeDesconto are passed in both cases.
        if (cupom != null) {
            mbFramework.iniciarFragmentWps(mbGaragemWPS, token, cupom, aceitarCupomDeDesconto, placaCupomDeDesconto, callback, fragmentManager, containerViewId, meiosDePagamentoHabilitados);
        } else {
            mbFramework.iniciarFragmentWps(mbGaragemWPS, token, aceitarCupomDeDesconto, placaCupomDeDesconto, callback, fragmentManager, containerViewId, meiosDePagamentoHabilitados);
        }
    }

    /**
     * The listeners are set on every call, so they replace any set earlier on the instance that
     * getInstance returns.
     */
    private static MBFrameworkEstacionamento getFramework(Context activity, MBFrameworkEstacionamentoFirebaseListener mbFrameworkEstacionamentoFirebaseListener, PaymentCallback mbFrameworkEstacionamentoAnalyticsListener) {
        MBFrameworkEstacionamento mbFramework = MBFrameworkEstacionamento.getInstance(activity);
        mbFramework.setFirebaseListener(mbFrameworkEstacionamentoFirebaseListener);
        mbFramework.setAnalyticsListener(mbFrameworkEstacionamentoAnalyticsListener);

        return mbFramework;
    }

    public static void iniciarWPSParaExibirTransacao(AppCompatActivity activity, String nomeUsuario, String cpfUsuario, Integer garagemId, String placa, String modelo, Integer organizationId, String token, String dataAtivacao, String horaAtivacao, Date dtInicio, Date dtTermino, Integer tempoAtivacao, String valorAtivacao, String valorServico, Integer tempoServico, Integer codigoInteracao, String latitude, String longitude, boolean permitirValorLivre, boolean permitirPagamentoComCartao, boolean permitirPagamentoComPix, Callback callback, MBFrameworkEstacionamentoFirebaseListener mbFrameworkEstacionamentoFirebaseListener, PaymentCallback mbFrameworkEstacionamentoAnalyticsListener, MBFrameworkEstacionamentoWPSListener mbFrameworkEstacionamentoWPSListener, m_2 fragmentManager, Integer containerViewId) {
        MBFrameworkEstacionamento mbFramework = getFramework(activity, mbFrameworkEstacionamentoFirebaseListener, mbFrameworkEstacionamentoAnalyticsListener);
        mbFramework.setWpsListener(mbFrameworkEstacionamentoWPSListener);
        MBGaragemWPS mbGaragemWPS = new MBGaragemWPS(organizationId, nomeUsuario, cpfUsuario, garagemId, placa, modelo);
        // Built the same way as in abrirWps: card before PIX, and possibly empty.
        ArrayList<MBMeioPagamento> meiosDePagamentoHabilitados = new ArrayList<MBMeioPagamento>();
        if (permitirPagamentoComCartao) {
            meiosDePagamentoHabilitados.add(new MBMeioPagamento("Cartão de crédito", MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoCartao));
        }
        if (permitirPagamentoComPix) {
            meiosDePagamentoHabilitados.add(new MBMeioPagamento("PIX", MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoPix));
        }

        // The activation data is passed through unchanged. Every Integer and Date argument here is
        // nullable, and no checks happen in this method.
        mbFramework.iniciarFragmentWPSParaExibirTransacao(mbGaragemWPS, dataAtivacao, horaAtivacao, dtInicio, dtTermino, tempoAtivacao, valorAtivacao, valorServico, tempoServico, codigoInteracao, latitude, longitude, permitirValorLivre, meiosDePagamentoHabilitados, callback, fragmentManager, containerViewId);
    }
}
