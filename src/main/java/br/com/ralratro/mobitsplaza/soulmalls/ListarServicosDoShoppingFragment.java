/*
 * Lists the mall's services in a RecyclerView. The list comes from the servicosShopping argument
 * read in onCreate, and the RecyclerView is found in onCreateView. onViewCreated runs after both
 * and joins them through criarAdapter.
 */
package br.com.ralratro.mobitsplaza.soulmalls;

import res.Ids;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import adapters.ServicosListAdapter;

import br.com.ralratro.mobitsplaza.RalratroPlazaFragment;

import java.util.ArrayList;

import account.LayoutIds;

import app.model.StoreInfo;

public class ListarServicosDoShoppingFragment extends RalratroPlazaFragment {

    private ServicosListAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<StoreInfo> servicos;
    
    /**
     * Subclasses can override this to supply a different adapter for the same list.
     */
    protected ServicosListAdapter criarAdapter(Context context, ArrayList<StoreInfo> servicos) {
        return new ServicosListAdapter(context, servicos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been given arguments; otherwise getArguments() returns
        // null and this line throws.
        servicos = getArguments().getParcelableArrayList("servicosShopping");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(LayoutIds.fragmentListarServicos, container, false);
        recyclerView = (RecyclerView) fragmentView.findViewById(Ids.listaServicos);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses getActivity() as the context; by this point both servicos and recyclerView have
        // been set.
        adapter = criarAdapter(getActivity(), servicos);
        recyclerView.setAdapter(adapter);
	}
}
