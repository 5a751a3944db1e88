/*
 * Runs a single shared object that opens parking screens for three providers (WPS, Linkc and
 * Nepos), either as activities or as fragments added to a caller's container. Each public iniciar*
 * entry checks its inputs and reports problems through Callback.onError. On success it saves the
 * garage, user and active provider in ParkingPreferences and records the requested screen in
 * acaoSolicitada. It then starts a BloqueioGaragemRequest and reads a blocked flag stored per
 * tracking id: when the flag is unset the screen opens at once, otherwise conexaoListener opens it
 * after the request succeeds. A 403 failure sets the flag, so later starts for that garage wait
 * for the request.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import api.request.BaseRequest;
import conexao.BloqueioGaragemRequest;
import api.request.RequestListener;

import app.ids.ResourceIds;

import app.parking.ticket.CardPaymentListener;
import app.parking.ticket.NeposTicketFragment;
import app.parking.ticket.PaymentCallback;
import app.parking.ticket.PixPaymentFragment;
import app.parking.ticket.TicketPaymentFragment;

import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.frameworkestacionamento.modelo.MBGaragemNepos;
import br.com.ralratro.frameworkestacionamento.modelo.MBGaragemWPS;
import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;
import br.com.ralratro.frameworkestacionamento.modelo.ParkingPreferences;
import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;

import dados.MBGaragemLinkc;
import model.ParkingTicket;
import model.PixTransaction;

import java.util.ArrayList;
import java.util.Date;

/**
 * Only one instance exists, reached through getInstance. Fields such as acaoSolicitada,
 * fragmentManager and transacaoPixWPSPendente are shared by all entry points, so each new start
 * overwrites what the previous one left for conexaoListener.
 */
public class MBFrameworkEstacionamento {
    /**
     * Provider codes are saved through ParkingPreferences.setEstacionamentoAtivado and compared in
     * conexaoListener: WPS is 2, LINKC 3 and NEPOS 4. The action codes run from 1 to 7 across the
     * three providers without overlap, so acaoSolicitada on its own names one screen.
     */
    public static int LINKC = 3;
    public static int LINKC_ACAO_ABRIR_ESTACIONAMENTO = 5;
    public static int LINKC_ACAO_ABRIR_EXTRATO = 4;
    public static int NEPOS = 4;
    public static int NEPOS_ACAO_ABRIR_ESTACIONAMENTO = 7;
    public static int NEPOS_ACAO_ABRIR_EXTRATO = 6;
    public static int WPS = 2;
    public static int WPS_ACAO_ABRIR_ESTACIONAMENTO = 3;
    public static int WPS_ACAO_ABRIR_EXTRATO = 1;
    public static int WPS_ACAO_ABRIR_TRANSACAO_PIX_PENDENTE = 2;
    /**
     * Upper bound for valorMinimoPagamentoComPromoWPS, checked in iniciarWpsCupomOpcional: a
     * minimum of 100 passes and 101 is rejected.
     */
    public static int WPS_VALOR_MAXIMO_PAGAMENTO_COM_CUPOM = 100;

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static MBFrameworkEstacionamento instance;
    /**
     * Screen to open once the block request succeeds; every successful start sets it before
     * starting the request.
     */
    private int acaoSolicitada;
    private boolean adicaoCupomAtivado;
    private Callback callback;
    private PaymentCallback analyticsListener;
    /**
     * Holds the request created by the most recent start.
     */
    private BloqueioGaragemRequest conexaoBloqueioGaragem;
    /**
     * Coupon for the current WPS session. The coupon starts and the PIX start with a coupon id set
     * it; the extract start and the coupon-less WPS ticket starts set it to null.
     */
    private MBCupomEstacionamentoWPS cupomEstacionamentoWPSAplicado;
    /**
     * Context from the first getInstance call, used for preferences, string resources and starting
     * activities.
     */
    private final Context context;
    private MBFrameworkEstacionamentoFirebaseListener firebaseListener;
    /**
     * Together with fragmentManager, tells onSuccess whether to add a fragment; 0 and null
     * together mean the activity path.
     */
    private int fragmentContainerView;
    private FragmentManager fragmentManager;
    private CardPaymentListener linkcListener;
    private MBFrameworkEstacionamentoNeposListener neposListener;
    /**
     * PIX transaction built by the last pending-transaction start, kept so onSuccess can open that
     * same object later.
     */
    private PixTransaction transacaoPixWPSPendente;
    /**
     * Set through its setter before a WPS start; iniciarWpsCupomOpcional rejects values above
     * WPS_VALOR_MAXIMO_PAGAMENTO_COM_CUPOM.
     */
    private int valorMinimoPagamentoComPromoWPS;
    private MBFrameworkEstacionamentoWPSListener wpsListener;
    private boolean esconderLogoPoweredBy = false;

    /**
     * Receives the outcome of BloqueioGaragemRequest. The blocked flag it reads and writes is
     * keyed by getTrackingId, which checks the saved WPS garage first, then Linkc, then Nepos.
     */
    private final RequestListener conexaoListener = new RequestListener() {
        @Override
        public void onFailure(BaseRequest request) {
            // Already blocked means the screen was held back, so the start ends here; the caller
            // is told through onError when the status is 403 or 0.
            if (isGaragemBloqueada()) {
                if (request.getStatusCode() == 403 || request.getStatusCode() == 0) {
                    bloqueiaGaragem(true);
                    if (callback != null) {
                        callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Garagem Bloqueada"));
                    }
                }
            } else if (request.getStatusCode() == 403) {
                // Not blocked means the screen is already open, so a 403 only marks the garage,
                // and the next start for it waits for the request. Other failures change nothing.
                bloqueiaGaragem(true);
            }
        }

        @Override
        public void onSuccess(BaseRequest request) {
            // Read before clearing so that only a start that was held back opens its screen here.
            // When the flag was unset, the start has already navigated and nothing more happens.
            boolean isBloqueada = isGaragemBloqueada();
            // A success lifts any block stored for this tracking id.
            bloqueiaGaragem(false);
            if (isBloqueada) {
                // Dispatches on the saved provider and acaoSolicitada. For example, provider 2
                // with action 3 opens the WPS ticket screen: as an activity when no container was
                // saved, and as TicketPaymentFragment otherwise.
                if (ParkingPreferences.getEstacionamentoAtivado(context) == WPS) {
                    if (acaoSolicitada == WPS_ACAO_ABRIR_EXTRATO) {
                        irParaExtratoWPS();
                    } else if (acaoSolicitada == WPS_ACAO_ABRIR_TRANSACAO_PIX_PENDENTE) {
                        // A start without a fragment clears these fields, so only the latest
                        // fragment start leads to the fragment branch here.
                        if (fragmentManager == null || fragmentContainerView == 0) {
                            irParaTransacaoPixPendente(transacaoPixWPSPendente);
                        } else {
                            irParaFragmentWPSTransacaoPixPendente(
                                    fragmentManager,
                                    fragmentContainerView,
                                    transacaoPixWPSPendente);
                        }
                    } else if (acaoSolicitada == WPS_ACAO_ABRIR_ESTACIONAMENTO) {
                        if (fragmentManager == null || fragmentContainerView == 0) {
                            irParaEstacionamentoWPS();
                        } else {
                            irParaFragmentWps(fragmentManager, fragmentContainerView);
                        }
                    }
                } else if (ParkingPreferences.getEstacionamentoAtivado(context) == LINKC) {
                    // Linkc actions always open activities; the fragment fields are not consulted.
                    if (acaoSolicitada == LINKC_ACAO_ABRIR_EXTRATO) {
                        irParaExtratoLinkc();
                    } else if (acaoSolicitada == LINKC_ACAO_ABRIR_ESTACIONAMENTO) {
                        irParaEstacionamentoLinkc();
                    }
                } else if (ParkingPreferences.getEstacionamentoAtivado(context) == NEPOS) {
                    if (acaoSolicitada == NEPOS_ACAO_ABRIR_EXTRATO) {
                        irParaExtratoNepos();
                    } else if (acaoSolicitada == NEPOS_ACAO_ABRIR_ESTACIONAMENTO) {
                        // The fields were cleared by iniciarNeposComGaragem or saved by
                        // iniciarNeposFragmentComGaragem, and that choice decides between the
                        // activity and NeposTicketFragment.
                        if (fragmentManager == null || fragmentContainerView == 0) {
                            irParaEstacionamentoNepos();
                        } else {
                            irParaFragmentNepos(fragmentManager, fragmentContainerView);
                        }
                    }
                }
            }
        }
    };

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private MBFrameworkEstacionamento(Context context) {
        this.context = context;
    }

    /**
     * Stores the flag under the current tracking id in the preferences file named by
     * ResourceIds.nomePreferenciasGaragem. apply updates the in-memory preferences at once, so
     * isGaragemBloqueada sees the new value immediately even though the disk write happens later.
     */
    private void bloqueiaGaragem(boolean active) {
        context.getSharedPreferences(
                context.getString(ResourceIds.nomePreferenciasGaragem),
                Context.MODE_PRIVATE)
                .edit()
                .putBoolean(
                        getTrackingId(),
                        active)
                .apply();
    }

    /**
     * A null context throws instead of calling onError, since there is no callback to report to
     * here. The context of the first call is kept; later non-null contexts are only checked and
     * then ignored.
     */
    public static MBFrameworkEstacionamento getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Context não pode ser nulo.");
        } else if (instance == null) {
            instance = new MBFrameworkEstacionamento(context);
        }

        return instance;
    }

    /**
     * Throws on null because every later check reports through this callback.
     * iniciarWpsCupomOpcional, isCupomValido and isFragmentValido call it without a null check, so
     * this must run first.
     */
    private void iniciarCallback(Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }
        this.callback = callback;
    }

    /**
     * Shared by both pending-PIX entries; a null fragmentManager or a container of 0 selects the
     * activity path. Unlike the other WPS starts, it checks neither garagemId nor meiosPagamento,
     * and it rejects idUsuario only when null, so an empty id passes.
     */
    private void iniciarWPSTransacaoPixPendente(
            MBGaragemWPS garagemWPS,
            String chavePix,
            String idTransacao,
            Date dataTransacao,
            Date dataTicket,
            int descontoAplicado,
            String idCupomAplicado,
            String tituloCupomAplicado,
            int valor,
            int multa,
            String numeroTicket,
            String idUsuario,
            boolean adicaoCupom,
            ArrayList meiosPagamento,
            Callback callback,
            FragmentManager fragmentManager,
            int fragmentContainerView) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }
        // Assigned before the garage checks so each of them can report through it.
        this.callback = callback;

        if (garagemWPS == null) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemWPS deve ser preenchido."));
        } else if (garagemWPS.getUrlGateway() == null || garagemWPS.getUrlGateway().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia."));
        } else if (garagemWPS.getSenhaGateway() == null || garagemWPS.getSenhaGateway().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Senha do gateway está vazia."));
        } else if (garagemWPS.getTrackingId() == null || garagemWPS.getTrackingId().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio."));
        } else if (idUsuario == null) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido."));
        } else {
            // Recorded before the request starts so conexaoListener knows to reopen this
            // transaction.
            acaoSolicitada = WPS_ACAO_ABRIR_TRANSACAO_PIX_PENDENTE;
            // Clears any plate saved by an earlier start.
            setPlaca(null);

            ParkingPreferences.setEstacionamentoAtivado(context, WPS);
            ParkingPreferences.setGaragemWps(context, garagemWPS);
            ParkingPreferences.setIdUsuario(context, idUsuario);
            ParkingPreferences.setMeiosPagamento(context, meiosPagamento);
            ParkingPreferences.setAdicaoCupomAtivado(context, adicaoCupom);

            ParkingTicket ticket = new ParkingTicket();
            ticket.setNumeroTicket(numeroTicket);
            ticket.setValor(valor);
            // The total adds the fine: valor 1500 with multa 300 gives valorTotal 1800.
            ticket.setValorTotal(valor + multa);
            ticket.setMulta(multa);
            // dataTicket must be non-null, since getTime is called on it.
            ticket.setDataTicket(dataTicket.getTime());
            ticket.setGaragemId(garagemWPS.getGaragemId());

            // A coupon id takes precedence over a bare discount. With a coupon, descontoAplicado
            // becomes the coupon's discount id and the ticket takes whatever promotion the coupon
            // yields. Without one, a nonzero descontoAplicado becomes the promotion id. With
            // neither, the ticket gets no promotion.
            if (idCupomAplicado != null) {
                MBCupomEstacionamentoWPS cupomEstacionamentoWPS = new MBCupomEstacionamentoWPS();
                cupomEstacionamentoWPS.setTitulo(tituloCupomAplicado);
                cupomEstacionamentoWPS.setIdCupom(idCupomAplicado);
                cupomEstacionamentoWPS.setIdDescontoWps(descontoAplicado);
                // Kept on the instance so getCupomEstacionamentoWPSAplicado returns it.
                cupomEstacionamentoWPSAplicado = cupomEstacionamentoWPS;
                ticket.setPromocao(cupomEstacionamentoWPSAplicado.getPromocaoDoCupomSeHouver());
            } else if (descontoAplicado != 0) {
                PromocaoEstacionamentoWPS promocaoEstacionamentoWPS = new PromocaoEstacionamentoWPS();
                promocaoEstacionamentoWPS.setTitulo(tituloCupomAplicado);
                promocaoEstacionamentoWPS.setIdPromocao(descontoAplicado);
                ticket.setPromocao(promocaoEstacionamentoWPS);
            }

            // Stored in transacaoPixWPSPendente so onSuccess can open the same object after a
            // held-back start.
            PixTransaction transactionPix = new PixTransaction();
            transactionPix.setTicket(ticket);
            transactionPix.setTransactionId(idTransacao);
            transactionPix.setPixCode(chavePix);
            transactionPix.setExitDeadline(dataTransacao);
            transacaoPixWPSPendente = transactionPix;

            // Saving or clearing both fields keeps onSuccess on the same path chosen below;
            // leaving old values would send a later activity start into an earlier fragment
            // container.
            if (fragmentManager != null && fragmentContainerView != 0) {
                this.fragmentManager = fragmentManager;
                this.fragmentContainerView = fragmentContainerView;
            } else {
                this.fragmentManager = null;
                this.fragmentContainerView = 0;
            }

            // WPS garages are identified to the block request by their numeric id as text, so 42
            // is sent as "42".
            conexaoBloqueioGaragem = new BloqueioGaragemRequest(
                    context,
                    conexaoListener,
                    String.valueOf(garagemWPS.getGaragemId()),
                    garagemWPS.getTrackingId());
            conexaoBloqueioGaragem.iniciar();

            // Navigates now only if no block is stored for this tracking id; a garage with no
            // entry reads as not blocked.
            if (!isGaragemBloqueada()) {
                if (fragmentManager == null || fragmentContainerView == 0) {
                    irParaTransacaoPixPendente(transactionPix);
                } else {
                    irParaFragmentWPSTransacaoPixPendente(
                            fragmentManager,
                            fragmentContainerView,
                            transactionPix);
                }
            }
        }
    }

    /**
     * Common body of the four ticket starts, which must set callback beforehand. The checks run in
     * order and only the first failure is reported. A null coupon clears any coupon kept from
     * before.
     */
    private void iniciarWpsCupomOpcional(
            MBGaragemWPS garagemWPS,
            String idUsuario,
            MBCupomEstacionamentoWPS cupomEstacionamentoWPSAplicado,
            boolean adicaoCupom,
            String placa,
            FragmentManager fragmentManager,
            int fragmentContainerView,
            ArrayList<MBMeioPagamento> meiosPagamento) {
        if (garagemWPS == null) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemWPS deve ser preenchido."));
        } else if (garagemWPS.getGaragemId() <= 0) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Id garagem está com valor menor que zero."));
        } else if (garagemWPS.getUrlGateway() == null || garagemWPS.getUrlGateway().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia."));
        } else if (garagemWPS.getSenhaGateway() == null || garagemWPS.getSenhaGateway().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Senha do gateway está vazia."));
        } else if (garagemWPS.getTrackingId() == null || garagemWPS.getTrackingId().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio."));
        } else if (idUsuario == null || idUsuario.isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário deve ser preenchido."));
        } else if (meiosPagamento == null || meiosPagamento.isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Informação dos meios de pagamento suportados ausente."));
        } else if (valorMinimoPagamentoComPromoWPS > 0 && valorMinimoPagamentoComPromoWPS > WPS_VALOR_MAXIMO_PAGAMENTO_COM_CUPOM) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Valor mínimo deve ser menor que 1 real."));
        } else {
            // State is written only after every check passes, so a rejected start leaves the saved
            // preferences of the previous session as they were.
            this.cupomEstacionamentoWPSAplicado = cupomEstacionamentoWPSAplicado;
            acaoSolicitada = WPS_ACAO_ABRIR_ESTACIONAMENTO;

            if (fragmentManager != null && fragmentContainerView != 0) {
                this.fragmentManager = fragmentManager;
                this.fragmentContainerView = fragmentContainerView;
            } else {
                this.fragmentManager = null;
                this.fragmentContainerView = 0;
            }

            // Preferences are written before the request so that getTrackingId, and therefore
            // isGaragemBloqueada, already see this garage.
            ParkingPreferences.setPlaca(context, placa);
            ParkingPreferences.setGaragemWps(context, garagemWPS);
            ParkingPreferences.setIdUsuario(context, idUsuario);
            ParkingPreferences.setEstacionamentoAtivado(context, WPS);
            ParkingPreferences.setMeiosPagamento(context, meiosPagamento);
            ParkingPreferences.setAdicaoCupomAtivado(context, adicaoCupom);
            conexaoBloqueioGaragem = new BloqueioGaragemRequest(context, conexaoListener, String.valueOf(garagemWPS.getGaragemId()), garagemWPS.getTrackingId());
            conexaoBloqueioGaragem.iniciar();

            if (!isGaragemBloqueada()) {
                if (fragmentManager == null || fragmentContainerView == 0) {
                    irParaEstacionamentoWPS();
                } else {
                    irParaFragmentWps(fragmentManager, fragmentContainerView);
                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses the activity when it is already on top instead of stacking a
     * second copy; setFlags replaces any other flags on the intent.
     */
    private void irParaEstacionamentoLinkc() {
        Intent intent = new Intent(context, EstacionamentoLinkcActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void irParaEstacionamentoNepos() {
        Intent intent = new Intent(context, EstacionamentoNeposActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void irParaEstacionamentoWPS() {
        Intent intent = new Intent(context, EstacionamentoWPSActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Extract screens use the same single-top launch as the ticket screens.
     */
    private void irParaExtratoLinkc() {
        Intent intent = new Intent(context, ExtratoLinkcActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void irParaExtratoNepos() {
        Intent intent = new Intent(context, ExtratoNeposActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void irParaExtratoWPS() {
        Intent intent = new Intent(context, ExtratoWPSActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * add() places the fragment on top of whatever the container already holds, and the
     * FragmentManager creates NeposTicketFragment itself with no arguments. commit schedules the
     * transaction rather than running it immediately.
     */
    private void irParaFragmentNepos(FragmentManager fragmentManager, int containerView) {
        fragmentManager.beginTransaction().add(
                containerView,
                NeposTicketFragment.class,
                null).commit();
    }

    /**
     * The transaction travels in the arguments under "transacao_pix", the same key
     * irParaTransacaoPixPendente uses for its extra.
     */
    private void irParaFragmentWPSTransacaoPixPendente(FragmentManager fragmentManager, int containerView, PixTransaction pixTransaction) {
        Fragment fragment = new PixPaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("transacao_pix", pixTransaction);
        fragment.setArguments(bundle);

        // The manager instantiates PixPaymentFragment from its class and hands it this bundle as
        // arguments.
        fragmentManager.beginTransaction().add(
                containerView,
                PixPaymentFragment.class,
                bundle).commit();
    }

    /**
     * Adds the WPS ticket fragment with no arguments, scheduled by commit like the other fragment
     * starts.
     */
    private void irParaFragmentWps(FragmentManager fragmentManager, int containerView) {
        fragmentManager.beginTransaction().add(
                containerView,
                TicketPaymentFragment.class,
                null).commit();
    }

    /**
     * Opens the WPS ticket activity with the transaction and an abrirTransacaoPendente extra set
     * to true; unlike the other activity starts, no launch flags are set.
     */
    private void irParaTransacaoPixPendente(PixTransaction transacaoPixWPSPendente) {
        Intent intent = new Intent(context, EstacionamentoWPSActivity.class);
        intent.putExtra("transacao_pix", transacaoPixWPSPendente);
        intent.putExtra("abrirTransacaoPendente", true);
        context.startActivity(intent);
    }

    /**
     * Reports through callback, which must already be set. A discount id of 0 is rejected and 1 is
     * accepted.
     */
    private boolean isCupomValido(MBCupomEstacionamentoWPS cupomEstacionamentoWPS) {
        if (cupomEstacionamentoWPS == null) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. MBCupomEstacionamentoWPS deve ser preenchido."));
            return false;
        } else if (cupomEstacionamentoWPS.getIdDescontoWps() <= 0) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. id do desconto está com valor menor que zero ou igual a zero."));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false after reporting; 0 is the same no-container marker the fields use.
     */
    private boolean isFragmentValido(FragmentManager fragmentManager, int fragmentContainerView) {
        if (fragmentManager == null) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. FragmentManager não pode ser null"));
            return false;
        } else if (fragmentContainerView == 0) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. ContainerView não pode ser zero"));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Defaults to false, so a tracking id with no stored entry counts as open.
     */
    private boolean isGaragemBloqueada() {
        return context.getSharedPreferences(
                context.getString(ResourceIds.nomePreferenciasGaragem),
                Context.MODE_PRIVATE)
                .getBoolean(
                        getTrackingId(),
                        false);
    }

    public boolean deveEsconderPoweredBy() {
        return esconderLogoPoweredBy;
    }

    public PaymentCallback getAnalyticsListener() {
        return analyticsListener;
    }

    /**
     * Returns the user id saved by the last successful start.
     */
    public String getCodigoCliente() {
        return ParkingPreferences.getIdUsuario(context);
    }

    public MBCupomEstacionamentoWPS getCupomEstacionamentoWPSAplicado() {
        return cupomEstacionamentoWPSAplicado;
    }

    public int getEstacionamentoAtivado() {
        return ParkingPreferences.getEstacionamentoAtivado(context);
    }

    public MBFrameworkEstacionamentoFirebaseListener getFirebaseListener() {
        return firebaseListener;
    }

    /**
     * Returns 0 when no WPS garage is saved; the ticket starts never accept a garage id of 0 or
     * less, so 0 never comes from a garage they saved.
     */
    public int getGaragem() {
        if (ParkingPreferences.getGaragemWps(context) != null) {
            return ParkingPreferences.getGaragemWps(context).getGaragemId();
        }
        return 0;
    }

    public CardPaymentListener getLinkcListener() {
        return linkcListener;
    }

    public MBGaragemLinkc getMBGaragemLinkc() {
        return ParkingPreferences.getGaragemLinkc(context);
    }

    public MBGaragemNepos getMBGaragemNepos() {
        return ParkingPreferences.getGaragemNepos(context);
    }

    public MBGaragemWPS getMBGaragemWPS() {
        return ParkingPreferences.getGaragemWps(context);
    }

    public MBFrameworkEstacionamentoNeposListener getNeposListener() {
        return neposListener;
    }

    public String getPlaca() {
        return ParkingPreferences.getPlaca(context);
    }

    /**
     * The order decides the key of the blocked flag: a saved WPS garage takes priority even while
     * Linkc or Nepos is the active provider. Returns null when no garage is saved.
     */
    public String getTrackingId() {
        if (ParkingPreferences.getGaragemWps(context) != null) {
            return ParkingPreferences.getGaragemWps(context).getTrackingId();
        } else if (ParkingPreferences.getGaragemLinkc(context) != null) {
            return ParkingPreferences.getGaragemLinkc(context).getTrackingId();
        } else if (ParkingPreferences.getGaragemNepos(context) != null) {
            return ParkingPreferences.getGaragemNepos(context).getTrackingId();
        }
        return null;
    }

    public int getValorMinimoPagamentoComPromoWPS() {
        return valorMinimoPagamentoComPromoWPS;
    }

    public MBFrameworkEstacionamentoWPSListener getWPSListener() {
        return wpsListener;
    }

    /**
     * Serve para abrir um fragment WPS diretamente na tela de uma transação PIX pendente específica
     */
    public void iniciarFragmentWPSParaExibirTransacao(
            MBGaragemWPS garagemWPS,
            String chavePix,
            String idTransacao,
            Date dataTransacao,
            Date dataTicket,
            int descontoAplicado,
            String idCupomAplicado,
            String tituloCupomAplicado,
            int valor,
            int multa,
            String numeroTicket,
            String idUsuario,
            boolean adicaoCupom,
            ArrayList meiosPagamento,
            Callback callback,
            FragmentManager fragmentManager,
            int fragmentContainerView) {
        // Passes its fragment arguments on unchanged; a null manager or a container of 0 is not
        // rejected but falls back to the activity.
        iniciarWPSTransacaoPixPendente(
                garagemWPS,
                chavePix,
                idTransacao,
                dataTransacao,
                dataTicket,
                descontoAplicado,
                idCupomAplicado,
                tituloCupomAplicado,
                valor,
                multa,
                numeroTicket,
                idUsuario,
                adicaoCupom,
                meiosPagamento,
                callback,
                fragmentManager,
                fragmentContainerView);
    }

    /**
     * The fragment target is checked before the garage, so with a bad container only that error is
     * reported. Passing null as the coupon clears any earlier one.
     */
    public void iniciarFragmentWps(MBGaragemWPS garagemWPS, String idUsuario, boolean adicaoCupom, String placa, Callback callback, FragmentManager fragmentManager, int fragmentContainerView, ArrayList<MBMeioPagamento> meiosPagamento) {
        iniciarCallback(callback);

        if (isFragmentValido(fragmentManager, fragmentContainerView)) {
            iniciarWpsCupomOpcional(
                    garagemWPS,
                    idUsuario,
                    null,
                    adicaoCupom,
                    placa,
                    fragmentManager,
                    fragmentContainerView,
                    meiosPagamento);
        }
    }

    /**
     * Linkc also requires the gateway user, which doubles as the identifier sent with the block
     * request.
     */
    public void iniciarLinkcComGaragem(MBGaragemLinkc garagemLinkc, String idUsuario, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }

        this.callback = callback;
        if (garagemLinkc == null) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemLinkc deve ser preenchido."));
        } else if (garagemLinkc.getUrlGateway() == null || garagemLinkc.getUrlGateway().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia."));
        } else if (garagemLinkc.getUsuarioGateway() == null || garagemLinkc.getUsuarioGateway().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Usuário do gateway está vazio."));
        } else if (garagemLinkc.getSenhaGateway() == null || garagemLinkc.getSenhaGateway().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Senha do gateway está vazia."));
        } else if (garagemLinkc.getTrackingId() == null || garagemLinkc.getTrackingId().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio."));
        } else if (idUsuario == null || idUsuario.isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido."));
        } else {
            // Linkc starts leave fragmentManager and fragmentContainerView as they were, since the
            // Linkc branch of onSuccess never reads them.
            acaoSolicitada = LINKC_ACAO_ABRIR_ESTACIONAMENTO;

            ParkingPreferences.setGaragemLinkc(context, garagemLinkc);
            ParkingPreferences.setIdUsuario(context, idUsuario);
            ParkingPreferences.setEstacionamentoAtivado(context, LINKC);

            conexaoBloqueioGaragem = new BloqueioGaragemRequest(context, conexaoListener, garagemLinkc.getUsuarioGateway(), garagemLinkc.getTrackingId());
            conexaoBloqueioGaragem.iniciar();

            if (!isGaragemBloqueada()) {
                irParaEstacionamentoLinkc();
            }
        }
    }

    /**
     * Same checks as iniciarLinkcComGaragem; it differs only in the recorded action and the screen
     * opened.
     */
    public void iniciarLinkcParaExibirExtratoComGaragem(MBGaragemLinkc garagemLinkc, String idUsuario, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }

        this.callback = callback;
        if (garagemLinkc == null) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemLinkc deve ser preenchido."));
        } else if (garagemLinkc.getUrlGateway() == null || garagemLinkc.getUrlGateway().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia."));
        } else if (garagemLinkc.getUsuarioGateway() == null || garagemLinkc.getUsuarioGateway().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Usuário do gateway está vazio."));
        } else if (garagemLinkc.getSenhaGateway() == null || garagemLinkc.getSenhaGateway().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Senha do gateway está vazia."));
        } else if (garagemLinkc.getTrackingId() == null || garagemLinkc.getTrackingId().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio."));
        } else if (idUsuario == null || idUsuario.isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido."));
        } else {
            acaoSolicitada = LINKC_ACAO_ABRIR_EXTRATO;

            ParkingPreferences.setGaragemLinkc(context, garagemLinkc);
            ParkingPreferences.setIdUsuario(context, idUsuario);
            ParkingPreferences.setEstacionamentoAtivado(context, LINKC);

            conexaoBloqueioGaragem = new BloqueioGaragemRequest(context, conexaoListener, garagemLinkc.getUsuarioGateway(), garagemLinkc.getTrackingId());
            conexaoBloqueioGaragem.iniciar();

            if (!isGaragemBloqueada()) {
                irParaExtratoLinkc();
            }
        }
    }

    /**
     * Nepos garages are identified to the block request by idEstacionamento.
     * limiteDiasComprovantes must lie between 0 and 1800 inclusive: 1800 passes, while 1801 and -1
     * fail.
     */
    public void iniciarNeposComGaragem(MBGaragemNepos garagemNepos, String idUsuario, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }

        this.callback = callback;
        if (garagemNepos == null) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemNepos deve ser preenchido."));
        } else if (garagemNepos.getUrlGateway() == null || garagemNepos.getUrlGateway().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia."));
        } else if (garagemNepos.getIdEstacionamento() == null || garagemNepos.getIdEstacionamento().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. IdEstacionamento está vazio."));
        } else if (garagemNepos.getTrackingId() == null || garagemNepos.getTrackingId().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio."));
        } else if (garagemNepos.getLimiteDiasComprovantes() < 0) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Valor mínimo para listar comprovantes é de 0 dias "));
        } else if (garagemNepos.getLimiteDiasComprovantes() > 1800) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Valor máximo para listar comprovantes é de 1800 dias "));
        } else if (idUsuario == null || idUsuario.isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido."));
        } else {
            acaoSolicitada = NEPOS_ACAO_ABRIR_ESTACIONAMENTO;
            // Clearing the fragment fields makes onSuccess open the activity rather than a
            // container left by an earlier fragment start.
            this.fragmentManager = null;
            this.fragmentContainerView = 0;

            ParkingPreferences.setGaragemNepos(context, garagemNepos);
            ParkingPreferences.setIdUsuario(context, idUsuario);
            ParkingPreferences.setEstacionamentoAtivado(context, NEPOS);

            conexaoBloqueioGaragem = new BloqueioGaragemRequest(context, conexaoListener, garagemNepos.getIdEstacionamento(), garagemNepos.getTrackingId());
            conexaoBloqueioGaragem.iniciar();

            if (!isGaragemBloqueada()) {
                irParaEstacionamentoNepos();
            }
        }
    }

    /**
     * The callback is set before the fragment check because isFragmentValido reports through it; a
     * bad target ends the start before the garage is examined.
     */
    public void iniciarNeposFragmentComGaragem(MBGaragemNepos garagemNepos, String idUsuario, Callback callback, FragmentManager fragmentManager, int fragmentContainerView) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }

        this.callback = callback;
        if (!isFragmentValido(fragmentManager, fragmentContainerView)) {
            return;
        }

        if (garagemNepos == null) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemNepos deve ser preenchido."));
        } else if (garagemNepos.getUrlGateway() == null || garagemNepos.getUrlGateway().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia."));
        } else if (garagemNepos.getIdEstacionamento() == null || garagemNepos.getIdEstacionamento().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. IdEstacionamento está vazio."));
        } else if (garagemNepos.getTrackingId() == null || garagemNepos.getTrackingId().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio."));
        } else if (garagemNepos.getLimiteDiasComprovantes() < 0) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Valor mínimo para listar comprovantes é de 0 dias "));
        } else if (garagemNepos.getLimiteDiasComprovantes() > 1800) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Valor máximo para listar comprovantes é de 1800 dias "));
        } else if (idUsuario == null || idUsuario.isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido."));
        } else {
            acaoSolicitada = NEPOS_ACAO_ABRIR_ESTACIONAMENTO;

            // Saved so that a held-back start adds the fragment to this same container when the
            // request succeeds.
            if (fragmentManager != null && fragmentContainerView != 0) {
                this.fragmentManager = fragmentManager;
                this.fragmentContainerView = fragmentContainerView;
            }

            ParkingPreferences.setGaragemNepos(context, garagemNepos);
            ParkingPreferences.setIdUsuario(context, idUsuario);
            ParkingPreferences.setEstacionamentoAtivado(context, NEPOS);

            conexaoBloqueioGaragem = new BloqueioGaragemRequest(context, conexaoListener, garagemNepos.getIdEstacionamento(), garagemNepos.getTrackingId());
            conexaoBloqueioGaragem.iniciar();

            if (!isGaragemBloqueada()) {
                irParaFragmentNepos(fragmentManager, fragmentContainerView);
            }
        }
    }

    /**
     * Unlike the other two Nepos starts, the day limit is not checked here.
     */
    public void iniciarNeposParaAbrirExtrato(MBGaragemNepos garagemNepos, String idUsuario, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }

        this.callback = callback;
        if (garagemNepos == null) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemNepos deve ser preenchido."));
        } else if (garagemNepos.getUrlGateway() == null || garagemNepos.getUrlGateway().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia."));
        } else if (garagemNepos.getIdEstacionamento() == null || garagemNepos.getIdEstacionamento().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. IdEstacionamento está vazio."));
        } else if (garagemNepos.getTrackingId() == null || garagemNepos.getTrackingId().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio."));
        } else if (idUsuario == null || idUsuario.isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido."));
        } else {
            acaoSolicitada = NEPOS_ACAO_ABRIR_EXTRATO;

            ParkingPreferences.setGaragemNepos(context, garagemNepos);
            ParkingPreferences.setIdUsuario(context, idUsuario);
            ParkingPreferences.setEstacionamentoAtivado(context, NEPOS);

            conexaoBloqueioGaragem = new BloqueioGaragemRequest(context, conexaoListener, garagemNepos.getIdEstacionamento(), garagemNepos.getTrackingId());
            conexaoBloqueioGaragem.iniciar();

            if (!isGaragemBloqueada()) {
                irParaExtratoNepos();
            }
        }
    }

    /**
     * Activity-based WPS ticket start with no coupon; passing null and 0 selects the activity path
     * and clears any stored fragment fields.
     */
    public void iniciarWPS(MBGaragemWPS garagemWPS, String idUsuario, boolean adicaoCupom, String placa, ArrayList<MBMeioPagamento> meiosPagamento, Callback callback) {
        iniciarCallback(callback);
        iniciarWpsCupomOpcional(
                garagemWPS,
                idUsuario,
                null,
                adicaoCupom,
                placa,
                null,
                0,
                meiosPagamento);
    }

    /**
     * Saves only the garage, user and provider; the plate, payment methods and coupon-addition
     * flag keep their earlier values.
     */
    public void iniciarWPSParaExibirExtrato(MBGaragemWPS garagemWPS, String idUsuario, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }

        this.callback = callback;
        if (garagemWPS == null) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemWPS deve ser preenchido."));
        } else if (garagemWPS.getUrlGateway() == null || garagemWPS.getUrlGateway().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia."));
        } else if (garagemWPS.getSenhaGateway() == null || garagemWPS.getSenhaGateway().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Senha do gateway está vazia."));
        } else if (garagemWPS.getTrackingId() == null || garagemWPS.getTrackingId().isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio."));
        } else if (idUsuario == null || idUsuario.isEmpty()) {
            callback.onError(new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido."));
        } else {
            ParkingPreferences.setGaragemWps(context, garagemWPS);
            ParkingPreferences.setIdUsuario(context, idUsuario);
            ParkingPreferences.setEstacionamentoAtivado(context, WPS);

            // Clears the applied coupon so the extract session does not carry one over from an
            // earlier ticket start.
            cupomEstacionamentoWPSAplicado = null;
            acaoSolicitada = WPS_ACAO_ABRIR_EXTRATO;
            conexaoBloqueioGaragem = new BloqueioGaragemRequest(context, conexaoListener, String.valueOf(garagemWPS.getGaragemId()), garagemWPS.getTrackingId());
            conexaoBloqueioGaragem.iniciar();

            if (!isGaragemBloqueada()) {
                irParaExtratoWPS();
            }
        }
    }

    /**
     * Activity variant of the pending-PIX start: it passes null and 0, so the transaction opens in
     * EstacionamentoWPSActivity.
     */
    public void iniciarWPSParaExibirTransacao(
            MBGaragemWPS garagemWPS,
            String chavePix,
            String idTransacao,
            Date dataTransacao,
            Date dataTicket,
            int descontoAplicado,
            String idCupomAplicado,
            String tituloCupomAplicado,
            int valor,
            int multa,
            String numeroTicket,
            String idUsuario,
            boolean adicaoCupom,
            ArrayList meiosPagamento,
            Callback callback) {
        iniciarWPSTransacaoPixPendente(
                garagemWPS,
                chavePix,
                idTransacao,
                dataTransacao,
                dataTicket,
                descontoAplicado,
                idCupomAplicado,
                tituloCupomAplicado,
                valor,
                multa,
                numeroTicket,
                idUsuario,
                adicaoCupom,
                meiosPagamento,
                callback,
                null,
                0);
    }

    /**
     * Read from ParkingPreferences, where the ticket and PIX starts write it.
     */
    public boolean isAdicaoCupomAtivado() {
        return ParkingPreferences.isAdicaoCupomAtivado(context);
    }

    /**
     * Writes an empty token and a zero expiry to a separate preferences file named
     * "MBFrameworkEstacionamento", not the garage file. apply does not report disk errors, so
     * false only reflects an exception raised while building the edit.
     */
    public boolean limparTokenLinkc() {
        boolean sucesso;
        try {
            context.getSharedPreferences(
                    "MBFrameworkEstacionamento",
                    Context.MODE_PRIVATE)
                    .edit()
                    .putString(
                            "linkc_token",
                            "")
                    .putLong(
                            "linkc_token_exp",
                            0)
                    .apply();
            sucesso = true;
        } catch (Exception e) {
            sucesso = false;
        }
        return sucesso;
    }

    public void setAnalyticsListener(PaymentCallback analyticsListener) {
        this.analyticsListener = analyticsListener;
    }

    /**
     * Replaces the coupon directly without isCupomValido; the next WPS ticket or extract start
     * overwrites it again.
     */
    public void setCupomEstacionamentoWPSAplicado(MBCupomEstacionamentoWPS cupomEstacionamentoWPSAplicado) {
        this.cupomEstacionamentoWPSAplicado = cupomEstacionamentoWPSAplicado;
    }

    /**
     * Read back through deveEsconderPoweredBy; defaults to false.
     */
    public void setEsconderLogoPoweredBy(boolean esconderLogoPoweredBy) {
        this.esconderLogoPoweredBy = esconderLogoPoweredBy;
    }

    /**
     * Listeners are only stored here and handed out through the getters; this class never invokes
     * them.
     */
    public void setFirebaseListener(MBFrameworkEstacionamentoFirebaseListener firebaseListener) {
        this.firebaseListener = firebaseListener;
    }

    public void setLinkcListener(CardPaymentListener linkcListener) {
        this.linkcListener = linkcListener;
    }

    public void setNeposListener(MBFrameworkEstacionamentoNeposListener neposListener) {
        this.neposListener = neposListener;
    }

    /**
     * Writes straight to ParkingPreferences. The next WPS ticket start overwrites it with its
     * placa argument, and the PIX start clears it.
     */
    public void setPlaca(String placa) {
        ParkingPreferences.setPlaca(context, placa);
    }

    /**
     * Must be called before a WPS ticket start to take part in its checks, which reject values
     * above 100.
     */
    public void setValorMinimoPagamentoComPromoWPS(int valorMinimoPagamentoComPromoWPS) {
        this.valorMinimoPagamentoComPromoWPS = valorMinimoPagamentoComPromoWPS;
    }

    public void setWpsListener(MBFrameworkEstacionamentoWPSListener wpsListener) {
        this.wpsListener = wpsListener;
    }

    /**
     * Coupon start: the coupon must be non-null and have a positive discount id before the garage
     * is checked.
     */
    public void iniciarWPS(
            MBGaragemWPS garagemWPS,
            String idUsuario,
            MBCupomEstacionamentoWPS cupomEstacionamentoWPSAplicado,
            boolean adicaoCupom,
            String placa,
            ArrayList<MBMeioPagamento> meiosPagamento,
            Callback callback) {
        iniciarCallback(callback);
        if (isCupomValido(cupomEstacionamentoWPSAplicado)) {
            iniciarWpsCupomOpcional(
                    garagemWPS,
                    idUsuario,
                    cupomEstacionamentoWPSAplicado,
                    adicaoCupom,
                    placa,
                    null,
                    0,
                    meiosPagamento);
        }
    }

    public void iniciarFragmentWps(
            MBGaragemWPS garagemWPS,
            String idUsuario,
            MBCupomEstacionamentoWPS cupomEstacionamentoWPSAplicado,
            boolean adicaoCupom,
            String placa,
            Callback callback,
            FragmentManager fragmentManager,
            int fragmentContainerView,
            ArrayList<MBMeioPagamento> meiosPagamento) {
        iniciarCallback(callback);

        // && short-circuits, so a bad coupon is reported alone and the fragment target is not
        // checked.
        if (isCupomValido(cupomEstacionamentoWPSAplicado) &&
                isFragmentValido(fragmentManager, fragmentContainerView)) {
            iniciarWpsCupomOpcional(
                    garagemWPS,
                    idUsuario,
                    cupomEstacionamentoWPSAplicado,
                    adicaoCupom,
                    placa,
                    fragmentManager,
                    fragmentContainerView,
                    meiosPagamento);
        }
    }
}
