/*
 * Displays the coupon sections from the "secoesCupons" argument through an
 * ExpandableVoucherAdapter. It marks the coupon from "cupomEmitido" as selected and scrolls once
 * to an initial position on the first resume. Item clicks are handed to the host activity, which
 * must implement OnCupomSelecionadoListener.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import account.LayoutIds;
import app.adapters.ExpandableVoucherAdapter;
import app.model.Voucher;
import app.util.CardStatus;

import java.util.ArrayList;

public class ListarMeusCuponsFragment extends RalratroPlazaListFragment {
	
	private ExpandableVoucherAdapter adapter;
	private OnCupomSelecionadoListener listener;
	
	private int posicaoInicial;
	private boolean primeiraVezResume;
	
	// Classes e métodos aninhados

	public interface OnCupomSelecionadoListener {
		public void onCupomSelecionado(Voucher cupom, int index, ExpandableVoucherAdapter adapter);
	}
	
	protected ExpandableVoucherAdapter getCuponsAdapter(final ArrayList<CardStatus> secoes) {
		return new ExpandableVoucherAdapter(getActivity(), secoes);
	}
	
	/**
	 * Refaz a listagem dos cupons.
	 * 
	 */
	public void listar() {
		setListAdapter(adapter);
	}
	
	// Overriding
	
	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);

		try {
			listener = (OnCupomSelecionadoListener) context;
		} catch (ClassCastException exception) {
			throw new ClassCastException(context.toString() + " must implement OnCupomSelecionadoListener");
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Arguments are required here, since getArguments() is used without a null check.
		Bundle args = getArguments();
		
		ArrayList<CardStatus> secoes = args.getParcelableArrayList("secoesCupons");
		Voucher cupom = args.getParcelable("cupomEmitido");
		// The initial position defaults to 0 when no "posicaoInicial" is given, and -1 means
		// onResume does not scroll.
		posicaoInicial  = args.getInt("posicaoInicial", 0);

        adapter = getCuponsAdapter(secoes);
		// A null coupon leaves the adapter with no selected voucher.
		if (cupom != null) {
			adapter.setSelectedVoucher(cupom);
		}

		primeiraVezResume = true;

		listar();
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.fragmentListarMeusCupons, container, false);

		ListView listView = (ListView) view.findViewById(android.R.id.list);
		listView.setScrollingCacheEnabled(false);

		return view;
	}
	
	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		super.onListItemClick(l, v, position, id);
		Voucher cupom = (Voucher) adapter.getItem(position);

		listener.onCupomSelecionado(cupom, position, adapter);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Only the first resume applies the position, so later resumes keep wherever the user
        // scrolled to.
        if (primeiraVezResume) {
        	if (posicaoInicial != -1) {
            	setSelection(posicaoInicial);
        	}
        	primeiraVezResume = false;
        }
    }
}
