/*
 * Lists permanence payments passed in the arguments under "extrato_linkc" and reports the tapped
 * one, with its row position and adapter, to the hosting activity. onAttach takes the listener,
 * onCreate builds and sets the adapter, and onResume puts the list into single-choice mode. It
 * follows the same flow as the other statement lists, but with its own listener type and argument
 * key.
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
import model.PermanencePayment;
import adapter.ExtratoLinkcAdapter;

import java.util.ArrayList;

public class ExtratoLinkcFragment extends ListFragment {

    public interface OnExtratoLinkcSelecionadoListener {
        void onReciboLinkcSelecionado(PermanencePayment receipt, int pos, ExtratoLinkcAdapter adapter);
    }

    private OnExtratoLinkcSelecionadoListener listener;
    private ExtratoLinkcAdapter adapter;

    private boolean selecionado;

    public ExtratoLinkcAdapter createAdapter(ArrayList<PermanencePayment> extratoLinkc) {
        return new ExtratoLinkcAdapter(getActivity(), extratoLinkc);
    }

    public void listar() {
        setListAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnExtratoLinkcSelecionadoListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnReciboSelecionadoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key "extrato_linkc" must match the one used when filling the arguments. Without
        // arguments, getArguments() is null and this call throws.
        adapter = createAdapter(getArguments().getParcelableArrayList("extrato_linkc"));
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
        // The cast expects every adapter item to be a PermanencePayment; any other item type
        // throws ClassCastException here.
        final PermanencePayment receipt = (PermanencePayment) adapter.getItem(position);
        // The host receives the same adapter instance the list uses, so changes it makes to that
        // adapter show up in this list.
        listener.onReciboLinkcSelecionado(receipt, position, adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, after the view exists, so only one row can be checked at a time.
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        if (selecionado) {
            selecionado = false;
        }
    }
}
