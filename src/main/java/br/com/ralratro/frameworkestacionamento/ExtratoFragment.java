/*
 * Lists parking receipts passed in the arguments under "extrato" and reports the tapped receipt to
 * the hosting activity. The callback also receives the row position and the adapter, so the
 * activity can work with the same row and data. The list runs in single-choice mode, which is set
 * on every resume.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.ids.LayoutResources;
import model.ParkingReceipt;
import adapter.ExtratoAdapter;

import java.util.ArrayList;

public class ExtratoFragment extends ListFragment {

    public interface OnExtratoSelecionadoListener {
        void onReciboSelecionado(ParkingReceipt receipt, int pos, ExtratoAdapter adapter);
    }

    private OnExtratoSelecionadoListener listener;
    private ExtratoAdapter adapter;

    private boolean selecionado;

    public ExtratoAdapter createAdapter(ArrayList<ParkingReceipt> extrato) {
        return new ExtratoAdapter(getActivity(), extrato);
    }

    public void listar() {
        setListAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnExtratoSelecionadoListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnReciboSelecionadoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after onAttach and before onCreateView. ListFragment keeps the adapter set here and
        // applies it once the list view is created.
        adapter = createAdapter(getArguments().getParcelableArrayList("extrato"));
        listar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.fragmentLista, container, false);
        ((ListView)view.findViewById(android.R.id.list)).setScrollingCacheEnabled(false);
        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        final ParkingReceipt receipt = adapter.getItem(position);
        // Position and adapter are passed along so the host can act on the tapped row in the same
        // adapter that drew it.
        listener.onReciboSelecionado(receipt, position, adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs the content view, which exists by onResume. Single choice lets only one row appear
        // checked at a time.
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        if (selecionado) {
            selecionado = false;
        }
    }
}
