/*
 * Lists orders passed in the arguments under "extrato_nepos" and reports the tapped order, with
 * its row position and adapter, to the hosting activity. The listener comes from onAttach, the
 * adapter is built in onCreate, and single-choice mode is applied in onResume. An activity hosting
 * this fragment must implement OnExtratoNeposSelecionadoListener or attaching fails.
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
import model.Order;
import adapter.ExtratoNeposAdapter;

import java.util.ArrayList;

public class ExtratoNeposFragment extends ListFragment {

    public interface OnExtratoNeposSelecionadoListener {
        void onReciboNeposSelecionado(Order receipt, int pos, ExtratoNeposAdapter adapter);
    }

    private OnExtratoNeposSelecionadoListener listener;
    private ExtratoNeposAdapter adapter;

    private boolean selecionado;

    public ExtratoNeposAdapter createAdapter(ArrayList<Order> extratoNepos) {
        return new ExtratoNeposAdapter(getActivity(), extratoNepos);
    }

    public void listar() {
        setListAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnExtratoNeposSelecionadoListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnReciboSelecionadoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key "extrato_nepos" must match the one used when the arguments were filled. A
        // missing key hands the adapter a null list.
        adapter = createAdapter(getArguments().getParcelableArrayList("extrato_nepos"));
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
        // The cast expects each adapter item to be an Order; any other item type throws
        // ClassCastException.
        final Order receipt = (Order) adapter.getItem(position);
        // The position is the raw row index, valid for this adapter since the list has no headers.
        listener.onReciboNeposSelecionado(receipt, position, adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getListView needs the content view created in onCreateView, which is in place by
        // onResume.
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        if (selecionado) {
            selecionado = false;
        }
    }
}
