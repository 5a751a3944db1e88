/*
 * List fragment for the payment records passed in by ExtratoLinkcActivity. onCreate reads the
 * records from the "extrato_linkc" argument and an optional "posicaoInicial" (default -1). It
 * builds the adapter, marks that start position as selected and sets the adapter on the list.
 * onResume switches the list to single choice and scrolls to the start position only on the first
 * resume. Taps pass the record, index and adapter to the host activity, which must implement
 * OnExtratoLinkcItemListener.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import account.LayoutIds;
import adapters.PaymentRecordAdapter;
import app.model.PaymentRecord;

public class ExtratoLinkcFragment extends RalratroPlazaListFragment {
    
    private OnExtratoLinkcItemListener mListener;
    private PaymentRecordAdapter adapter;
    /**
     * Set true in onCreate and cleared after the first resume, so later resumes keep the user's
     * scroll position.
     */
    private boolean primeiraVezResume;
    /**
     * -1 means no start position: nothing is preselected and nothing is scrolled.
     */
    private int posicaoInicial;
    
    /**
     * Protected hook that lets a subclass supply a different adapter for the same list.
     */
    protected PaymentRecordAdapter getExtratoAdapter(ArrayList<PaymentRecord> list) {
        return new PaymentRecordAdapter(getActivity(), list);
    }
    
    public void listar() {
        this.setListAdapter(this.adapter);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener makes attach fail with a rethrown
            // ClassCastException.
            this.mListener = (OnExtratoLinkcItemListener) activity;
            return;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFilmeSelecionadoListener");
        }
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        ArrayList<PaymentRecord> extratoLinkcItens = arguments.getParcelableArrayList("extrato_linkc");
        this.posicaoInicial = arguments.getInt("posicaoInicial", -1);
        this.adapter = getExtratoAdapter(extratoLinkcItens);
        if (this.posicaoInicial != -1) {
            this.adapter.setSelectedPosition(this.posicaoInicial);
        }
        primeiraVezResume = true;
        listar();
    }
    
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View view = paramLayoutInflater.inflate(LayoutIds.fragmentStatement, paramViewGroup, false);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        // The ListView's scrolling cache is turned off for this list.
        listView.setScrollingCacheEnabled(false);

        return view;
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int index, long id) {
        super.onListItemClick(l, v, index, id);
        // The index is used directly as the adapter position.
        PaymentRecord item = (PaymentRecord) this.adapter.getItem(index);
        mListener.onExtratoLinkcItemClick(item, index, adapter);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // 1 is ListView.CHOICE_MODE_SINGLE, so at most one row is checked at a time.
        this.getListView().setChoiceMode(1);
        if (primeiraVezResume) {
            if (this.posicaoInicial != -1) {
                this.setSelection(posicaoInicial);
            }
            primeiraVezResume = false;
        }
    }
    
    public interface OnExtratoLinkcItemListener {
        public void onExtratoLinkcItemClick(PaymentRecord item, int position, PaymentRecordAdapter voucherAdapter);
    }
    
}
