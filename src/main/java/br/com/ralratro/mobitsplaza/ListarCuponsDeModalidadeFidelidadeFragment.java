/*
 * Fetches the client's loyalty modalities and their coupons, then shows them: one modality's
 * coupons directly, or a horizontal carousel of modalities whose selection switches the coupon
 * list below. onActivityCreated starts a ModalityCouponsRequest with the session cookie. The
 * success handler reads a result map holding the modality list and the client's own modality. The
 * carousel preselection and the unlocked flag both compare against that modality by id, ignoring
 * case. Views are bound in onCreateView before the request starts, and onDestroyView detaches the
 * pending request. An error either ends the session or shows the empty-coupons layout.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralratro.mobitsplaza.componente.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.adapters.ModalityCouponAdapter;
import app.adapters.OptionRecyclerAdapter;

import app.model.ClientModality;
import app.model.Coupon;
import app.model.Modality;

import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.ModalityCouponsRequest;

import app.util.AnalyticsHelper;
import app.util.RecyclerItemTouchListener;
import app.util.ShoppingSession;

public class ListarCuponsDeModalidadeFidelidadeFragment extends RalratroPlazaFragment implements ConnectionListener {

    /**
     * Pending request, kept so onDestroyView can detach it and drop the reference.
     */
    private ModalityCouponsRequest conexao;
    private RelativeLayout progressBarLayout;
    private RecyclerView modalidadesRecycleView;
    private RecyclerView cuponsModalidadeRecyclerView;
    private LinearLayout semCuponsLayoutWrapper;
    private LinearLayout layoutAviso;
    private TextView textoAviso;
    /**
     * Starts empty in onActivityCreated and is replaced by the server list on success; carousel
     * positions index straight into it.
     */
    private ArrayList<Modality> modalidades;
    private ModalityCouponAdapter listaCuponsModalidadesAdapter;
    private OptionRecyclerAdapter modalidadesAdapter;
    /**
     * Client's own modality from the response. It may be null, and then no modality counts as
     * unlocked and the carousel falls back to the first entry.
     */
    private ClientModality modalidadeCliente;
    private TextView subtituloModalidade;
    private LinearLayout modalidadesLayout;

    /**
     * Shows the progress overlay and starts the request; the outcome arrives in
     * conexaoRetornouComSucesso or conexaoRetornouComErro.
     */
    private void baixarCuponsBeneficiosFidelidade() {

        mostrarCarregando();

        conexao = new ModalityCouponsRequest(this, ShoppingSession.getCookie(getActivity()));
        conexao.startRequest();
    }

    private void esconderCarregando() {
        progressBarLayout.setVisibility(View.GONE);
    }

    private void mostrarCarregando() {
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Used when there is nothing to choose: hides the whole modality area and also shows the
     * empty-coupons wrapper.
     */
    private void exibirLayoutSemModalidades() {
        modalidadesLayout.setVisibility(View.GONE);
        exibirLayoutSemCupons();
    }

    private void exibirLayoutSemCupons() {
        cuponsModalidadeRecyclerView.setVisibility(View.GONE);
        semCuponsLayoutWrapper.setVisibility(View.VISIBLE);
    }


    /**
     * Callers must first check that modalidadeCliente and its notice are non-null and non-empty,
     * as tratarAvisoModalidadeCliente does.
     */
    private void exibirAviso() {
        textoAviso.setText(modalidadeCliente.getAviso());
        layoutAviso.setVisibility(View.VISIBLE);
    }

    private void esconderAviso() {
        layoutAviso.setVisibility(View.GONE);
    }

    /**
     * Used only when two or more modalities came back. It sets up the horizontal carousel, routes
     * taps through tratarSelecionouModalidade, and then preselects the client's modality.
     */
    protected void criarCarrosselModalidades() {

        modalidadesRecycleView.setVisibility(View.VISIBLE);
        modalidadesRecycleView.setLayoutManager(new CustomLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        // Each tap passes the adapter position directly into modalidades, so the adapter must keep
        // the same order as that list.
        modalidadesRecycleView.addOnItemTouchListener(new RecyclerItemTouchListener(
                requireContext(), (view, posicao) -> tratarSelecionouModalidade(posicao)
        ));

        modalidadesAdapter = getModalidadesAdapter(requireContext(), modalidades, modalidadeCliente);

        modalidadesRecycleView.setAdapter(modalidadesAdapter);

        irParaPosicaoDoCliente();
    }

    /**
     * Logs a filter event with the modality name, then queues two runnables on the carousel. The
     * first scrolls and refreshes the whole adapter. The second marks the selection and swaps the
     * subtitle and coupon list. Posted runnables run later on the UI thread, in the order they
     * were posted.
     */
    private void tratarSelecionouModalidade(final int posicao) {
        final Modality modalidadeSelecionada = this.modalidades.get(posicao);

        Bundle params = new Bundle();
        params.putString("categoria", truncarFirebase(getString(StringIds.categoriaCuponsModalidade)));
        params.putString("item_nome", truncarFirebase(modalidadeSelecionada.getName()));
        getmFirebaseAnalytics().logEvent("filtrar_lista", params);

        modalidadesRecycleView.post(new Runnable() {
            @Override
            public void run() {
                modalidadesRecycleView.smoothScrollToPosition(posicao);
                modalidadesAdapter.notifyDataSetChanged();
            }
        });

        modalidadesRecycleView.post(new Runnable() {
            @Override
            public void run() {
                modalidadesAdapter.setSelectedPosition(posicao);
                tratarExibicaoModalidade(modalidadeSelecionada);
            }
        });
    }

    // Seleciona a modalidade do cliente ou, sem correspondência, a primeira
    private void irParaPosicaoDoCliente() {
        // Example: with ids A, B, C and client id "b", index 1 is selected. With a null client or
        // null id nothing matches and index 0 is used; an empty list selects nothing.
        for (int modalidadeIndex = 0; modalidadeIndex < modalidades.size(); modalidadeIndex++) {
            if (modalidadeCliente != null && modalidadeCliente.getId() != null && modalidadeCliente.getId().equalsIgnoreCase(modalidades.get(modalidadeIndex).getId())) {
                tratarSelecionouModalidade(modalidadeIndex);
                return;
            }
        }
        if (!modalidades.isEmpty()) {
            tratarSelecionouModalidade(0);
        }
    }

    /**
     * Builds a new adapter on every call rather than updating the old one, so picking another
     * modality replaces the whole list.
     */
    protected void criarListaDeCuponsModalidades(final ArrayList<Coupon> cupons, final boolean isModalidadeDesbloqueada) {

        cuponsModalidadeRecyclerView.setVisibility(View.VISIBLE);

        listaCuponsModalidadesAdapter = getCuponsDeModalidadesAdapter(requireContext(), cupons, isModalidadeDesbloqueada, getListaCuponsModalidadesAdapterInterface());

        cuponsModalidadeRecyclerView.setAdapter(listaCuponsModalidadesAdapter);
    }

    /**
     * Overridable factory; the default passes its arguments to the adapter unchanged.
     */
    protected OptionRecyclerAdapter getModalidadesAdapter(Context applicationContext, ArrayList<Modality> modalidades, ClientModality modalidadeCliente) {
        return new OptionRecyclerAdapter(applicationContext, modalidades, modalidadeCliente);
    }

    protected ModalityCouponAdapter getCuponsDeModalidadesAdapter(Context applicationContext, ArrayList<Coupon> cupons, boolean isModalidadeDesbloqueada, ModalityCouponAdapter.OnCouponSelectedListener onCouponSelectedListener) {
        return new ModalityCouponAdapter(applicationContext, cupons, isModalidadeDesbloqueada, onCouponSelectedListener);
    }

    /**
     * On a tap, logs a list-selection event with the coupon id and name. It then opens the coupon
     * screen whose class the API client resolves, passing the coupon as the "cupom" extra.
     */
    protected ModalityCouponAdapter.OnCouponSelectedListener getListaCuponsModalidadesAdapterInterface() {
        return new ModalityCouponAdapter.OnCouponSelectedListener() {
            @Override
            public void onCouponSelected(Coupon cupom) {

                Bundle params = new Bundle();
                params.putString("categoria", truncarFirebase(getString(StringIds.categoriaCuponsModalidade)));
                params.putString("item_id", truncarFirebase(String.valueOf(cupom.getId())));
                params.putString("item_nome", truncarFirebase(cupom.getName()));
                getmFirebaseAnalytics().logEvent("selecionar_item_na_lista", params);

                Intent intent = new Intent(requireContext(), RalratroPlazaApplication.getApiClient().resolverActivity(VerCupomActivity.class).getClass());
                intent.putExtra("cupom", cupom);
                startActivity(intent);

            }
        };
    }

    /**
     * A modality is unlocked only when its id equals the client's modality id, ignoring case. A
     * null modality or a null client modality gives false.
     */
    private boolean isModalidadeDesbloqueada(Modality modality) {

        if (modality != null && modalidadeCliente != null) {
            return modality.getId().equalsIgnoreCase(modalidadeCliente.getId());
        }

        return false;

    }


    /**
     * Only inflates the layout and binds the views. Loading starts later in onActivityCreated, so
     * every view field is set before any result is handled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(LayoutIds.fragmentListarCuponsModalidadeFidelidade, container,false);
        progressBarLayout = (RelativeLayout) view.findViewById(IdRes.progressModalidades);
        layoutAviso = (LinearLayout) view.findViewById(IdRes.layoutAvisoModalidade);
        textoAviso = (TextView) view.findViewById(IdRes.textoAvisoModalidade);
        modalidadesRecycleView = (RecyclerView)view.findViewById(IdRes.listaModalidades);
        cuponsModalidadeRecyclerView = (RecyclerView)view.findViewById(IdRes.listaCuponsModalidade);
        semCuponsLayoutWrapper = (LinearLayout)view.findViewById(IdRes.semCuponsWrapper);
        subtituloModalidade = (TextView)view.findViewById(IdRes.subtituloModalidade);
        modalidadesLayout = (LinearLayout) view.findViewById(IdRes.layoutModalidades);

        return view;
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask task) {
        // All UI work is skipped while the host activity is finishing.
        if (!requireActivity().isFinishing()) {
            esconderCarregando();
            // -401: sessão expirada
            if(  task.getError().getCode() == -401 ){
                // The dialog can only be closed with OK, which sends the user to the start screen.
                // The session is cleared right after the dialog is shown, not when OK is pressed.
                new AlertDialog.Builder(requireContext())
                        .setTitle( StringIds.tituloSessaoExpirada )
                        .setMessage( StringIds.mensagemSessaoExpirada )
                        .setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                irParaInicio( requireContext() );
                            }
                        } )
                        .setCancelable( false )
                        .show();
                ShoppingSession.logout( requireContext() );
            } else {
                // Any other error code shows the empty-coupons layout; the modality area keeps
                // whatever visibility it had.
                exibirLayoutSemCupons();
            }
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask task) {
        if (getActivity() != null && !getActivity().isFinishing()) {

            esconderCarregando();
            Map<String, Object> resultados = new HashMap<String, Object>();
            // The result is a map: "cupons_modalidade" holds the modality list and
            // "modalidade_cliente" the client's modality.
            resultados = (Map<String, Object>) task.getResult();
            this.modalidadeCliente = new ClientModality();
            this.modalidades = (ArrayList<Modality>) resultados.get("cupons_modalidade");
            this.modalidadeCliente = (ClientModality) resultados.get("modalidade_cliente");
            // A null or empty list hides the modality area and shows the empty state.
            if (this.modalidades != null && this.modalidades.size() > 0) {
                tratarExibicaoCuponsEModalidade();
            }else{
                exibirLayoutSemModalidades();
            }

            // The notice is handled after either branch, so it can still appear when there are no
            // modalities.
            tratarAvisoModalidadeCliente();
        }
    }

    private void tratarAvisoModalidadeCliente() {
        if (modalidadeCliente != null && modalidadeCliente.getAviso() != null && !modalidadeCliente.getAviso().isEmpty()) {
            exibirAviso();
        }else{
            esconderAviso();
        }
    }

    /**
     * With exactly one modality no carousel is built, and its coupons are listed directly with its
     * subtitle if it has one. If it has no coupons but has a subtitle, the subtitle stays above
     * the empty state and the carousel is hidden. With no subtitle either, the whole modality area
     * is hidden. Two or more modalities go to the carousel.
     */
    private void tratarExibicaoCuponsEModalidade() {
        if (modalidades.size() == 1) {

            if (modalidades.get(0).getCupons() != null && !modalidades.get(0).getCupons().isEmpty()) {
                criarListaDeCuponsModalidades(modalidades.get(0).getCupons(), isModalidadeDesbloqueada(modalidades.get(0)));

                if (modalidades.get(0).getSubtitulo() != null && !modalidades.get(0).getSubtitulo().isEmpty()) {
                    subtituloModalidade.setText(modalidades.get(0).getSubtitulo());
                    subtituloModalidade.setVisibility(View.VISIBLE);
                }

            }else{
                if (modalidades.get(0).getSubtitulo() != null && !modalidades.get(0).getSubtitulo().isEmpty()) {
                    subtituloModalidade.setText(modalidades.get(0).getSubtitulo());
                    subtituloModalidade.setVisibility(View.VISIBLE);
                    modalidadesRecycleView.setVisibility(View.GONE);
                    exibirLayoutSemCupons();
                }else{
                    exibirLayoutSemModalidades();
                }
            }

        } else {
            criarCarrosselModalidades();
        }
    }

    /**
     * Runs for each carousel selection. It hides a blank subtitle and hides the empty wrapper
     * before listing coupons, because an earlier pick may have shown it.
     */
    private void tratarExibicaoModalidade(Modality modalidade){

        if (modalidade.getSubtitulo() != null && !modalidade.getSubtitulo().isEmpty()) {
            subtituloModalidade.setText(modalidade.getSubtitulo());
            subtituloModalidade.setVisibility(View.VISIBLE);
        }else{
            subtituloModalidade.setVisibility(View.GONE);
        }

        if (modalidade.getCupons() != null && !modalidade.getCupons().isEmpty()) {
            semCuponsLayoutWrapper.setVisibility(View.GONE);
            criarListaDeCuponsModalidades(modalidade.getCupons(), isModalidadeDesbloqueada(modalidade));
        } else {
            exibirLayoutSemCupons();
        }

    }



    /**
     * Detaches the pending request before the views it would update are destroyed.
     */
    @Override
    public void onDestroyView() {
        if (conexao != null) {
            conexao.detach();
            conexao = null;
        }
        super.onDestroyView();
    }

    /**
     * Sets the list to empty before the request, so it is not null while loading.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.modalidades = new ArrayList<Modality>();
        baixarCuponsBeneficiosFidelidade();
    }

    /**
     * Logs the screen view on every resume, not only the first time the screen is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreen(getActivity(), (requireActivity().getApplication().getString(StringIds.telaCuponsFidelidade)));
    }
}
