/*
 * Shows the loyalty coupons grouped by modality. Once the view exists it asks the server for the
 * modality list, and the response decides the layout. A single modality with coupons shows its
 * coupon list directly. Several modalities get a horizontal carousel whose tapped entry chooses
 * which coupons are listed, starting with the first. A failed request hides the modality and
 * no-coupon areas, and the pending request is detached when the view is destroyed.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.CouponsAdapter;
import app.adapters.OptionRecyclerAdapter;
import app.model.ClientModality;
import app.model.Coupon;
import app.model.Modality;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.ModalityCouponsRequest;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;
import app.util.AnalyticsHelper;
import app.util.RecyclerItemTouchListener;
import app.util.ShoppingSession;

import br.com.ralratro.mobitsplaza.componente.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConhecaCuponsDeModalidadeFidelidadeFragment extends RalratroPlazaFragment implements ConnectionListener
{
    private RecyclerView cuponsModalidadeRecyclerView;

    private TextView conhecaBeneficios;

    private TextView subtituloModalidade;

    /**
     * Replaced by the list in the response; carousel positions index into it.
     */
    private ArrayList<Modality> modalidades;

    /**
     * A new, empty instance handed to the carousel adapter.
     */
    private ClientModality modalidadeCliente;

    private ModalityCouponsRequest conexao;

    private RelativeLayout progressBarLayout;

    private LinearLayout modalidadesLayout;

    private LinearLayout semCuponsLayoutWrapper;

    private CouponsAdapter listaCuponsModalidadesAdapter;

    private RecyclerView modalidadesRecycleView;

    private OptionRecyclerAdapter modalidadesAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {

        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already run at this point, so the views used by the loading and result
        // handling are bound before the request starts.
        modalidades = new ArrayList<>();
        modalidadeCliente = new ClientModality();
        baixarCuponsBeneficiosFidelidade();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View conhecaCuponsDeModalidadeView = inflater.inflate(LayoutIds.fragment_conheca_cupons_de_modalidade_fidelidade, container, false);

        progressBarLayout = conhecaCuponsDeModalidadeView.findViewById(IdRes.progress_bar_layout);
        conhecaBeneficios = conhecaCuponsDeModalidadeView.findViewById(IdRes.conheca_beneficios);
        modalidadesRecycleView = conhecaCuponsDeModalidadeView.findViewById(IdRes.modalidades_recycler_view);
        cuponsModalidadeRecyclerView = conhecaCuponsDeModalidadeView.findViewById(IdRes.cupons_modalidade_recycler_view);
        semCuponsLayoutWrapper = conhecaCuponsDeModalidadeView.findViewById(IdRes.sem_cupons_layout_wrapper);
        subtituloModalidade = conhecaCuponsDeModalidadeView.findViewById(IdRes.subtitulo_modalidade);
        modalidadesLayout = conhecaCuponsDeModalidadeView.findViewById(IdRes.modalidades_layout);

        return conhecaCuponsDeModalidadeView;
    }

    @Override
    public void onDestroyView()
    {
        if (conexao != null)
        {
            conexao.detach();
            conexao = null;
        }
        super.onDestroyView();
    }

    private void baixarCuponsBeneficiosFidelidade()
    {
        mostrarCarregando();
        // The fragment is the listener, so the result arrives in one of the two callbacks below.
        conexao = new ModalityCouponsRequest(this, ShoppingSession.getCookie(requireContext()));
        conexao.startRequest();
    }

    private void esconderCarregando()
    {
        progressBarLayout.setVisibility(View.GONE);
    }

    private void exibirLayoutSemCupons()
    {
        cuponsModalidadeRecyclerView.setVisibility(View.GONE);
        semCuponsLayoutWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * On error, the modalities area, the no-coupons message and the spinner are all hidden.
     */
    private void exibirLayoutSemModalidades()
    {
        modalidadesLayout.setVisibility(View.GONE);
        semCuponsLayoutWrapper.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.GONE);
    }

    private void mostrarCarregando()
    {
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only reached with a non-empty list. A single modality with null or empty coupons changes
     * nothing, so only the hidden spinner is left; more than one always builds the carousel.
     */
    private void tratarExibicaoCuponsEModalidade()
    {
        if (modalidades.size() == 1)
        {
            if (modalidades.get(0).getCoupons() != null && !modalidades.get(0).getCoupons().isEmpty())
            {
                conhecaBeneficios.setVisibility(View.VISIBLE);
                modalidadesRecycleView.setVisibility(View.GONE);
                criarListaDeCuponsModalidades(modalidades.get(0).getCoupons());
            }
        }
        else
        {
            conhecaBeneficios.setVisibility(View.VISIBLE);
            criarCarrosselModalidades();
        }
    }

    private void tratarExibicaoModalidade(Modality modalidade)
    {
        subtituloModalidade.setVisibility(View.GONE);

        if (modalidade.getCoupons() != null && !modalidade.getCoupons().isEmpty())
        {
            semCuponsLayoutWrapper.setVisibility(View.GONE);
            criarListaDeCuponsModalidades(modalidade.getCoupons());
        }
        else
        {
            exibirLayoutSemCupons();
        }
    }

    /**
     * Logs the choice, then posts two tasks that the view's message queue runs in order: first
     * scroll to the entry and refresh the adapter, then mark it selected and swap in that
     * modality's coupons.
     */
    private void tratarSelecionouModalidade(int position)
    {
        final Modality modalidade = modalidades.get(position);

        // Log de uso
        final Bundle params = new Bundle();
        params.putString("categoria", truncarFirebase(getString(StringIds.analytics_categoria_modalidades)));
        params.putString("item_nome", truncarFirebase(modalidade.getName()));
        getmFirebaseAnalytics().logEvent("filtrar_lista", params);

        modalidadesRecycleView.post(new Runnable()
        {
            @Override
            public void run()
            {
                modalidadesRecycleView.smoothScrollToPosition(position);
                modalidadesAdapter.notifyDataSetChanged();
            }
        });

        modalidadesRecycleView.post(new Runnable()
        {
            @Override
            public void run()
            {
                modalidadesAdapter.setSelectedPosition(position);
                tratarExibicaoModalidade(modalidade);
            }
        });
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask requestTask)
    {
        esconderCarregando();
        exibirLayoutSemModalidades();
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask requestTask)
    {
        // Skips the callback when the activity is gone or finishing, so no view is touched.
        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }

        esconderCarregando();
        ArrayList<Modality> modalidadesAtual;
        Map<String, ArrayList<Modality>> responseModality = new HashMap<>();
        // The result is expected to be a map holding the list under "cupons_modalidade"; a missing
        // key yields null, and then nothing is shown beyond the hidden spinner.
        responseModality = (Map<String, ArrayList<Modality>>) requestTask.getResult();
        modalidadesAtual = responseModality.get("cupons_modalidade");

        modalidades = modalidadesAtual;

        if (modalidades != null && modalidades.size() > 0)
        {
            tratarExibicaoCuponsEModalidade();
        }
    }

    /**
     * Lays the carousel out horizontally, routes each tap to tratarSelecionouModalidade and
     * selects position 0 at once, so the first modality's coupons show without a tap.
     */
    protected void criarCarrosselModalidades()
    {
        modalidadesRecycleView.setVisibility(View.VISIBLE);
        modalidadesRecycleView.setLayoutManager(new CustomLinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));

        modalidadesRecycleView.addOnItemTouchListener(new RecyclerItemTouchListener(requireContext(), (view, position) -> tratarSelecionouModalidade(position)));

        modalidadesAdapter = getModalidadesAdapter(requireContext(), modalidades, modalidadeCliente);
        modalidadesRecycleView.setAdapter(modalidadesAdapter);
        tratarSelecionouModalidade(0);
    }

    protected void criarListaDeCuponsModalidades(ArrayList<Coupon> cuponsModalidade)
    {
        cuponsModalidadeRecyclerView.setVisibility(View.VISIBLE);
        listaCuponsModalidadesAdapter = getCuponsDeModalidadesAdapter(requireContext(), cuponsModalidade);
        cuponsModalidadeRecyclerView.setAdapter(listaCuponsModalidadesAdapter);
    }

    /**
     * Protected factory methods, so a subclass can supply its own adapters.
     */
    protected CouponsAdapter getCuponsDeModalidadesAdapter(Context context, ArrayList<Coupon> cupons)
    {
        return new CouponsAdapter(context, cupons, false, null);
    }

    protected OptionRecyclerAdapter getModalidadesAdapter(Context context, ArrayList<Modality> modalidades, ClientModality modalidadeCliente)
    {
        return new OptionRecyclerAdapter(context, modalidades, modalidadeCliente);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AnalyticsHelper.logScreen(getActivity(), getActivity().getApplication().getString(StringIds.tela_conheca_fidelidade));
    }
}
