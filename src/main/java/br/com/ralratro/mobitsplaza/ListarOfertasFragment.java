package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import adapters.OfertaListAdapter;

import app.model.Offer2;

import java.util.ArrayList;

/**
 * Lista as ofertas da vitrine de uma loja, recebidas no argumento "ofertas". A activity deve
 * implementar OnOfertaSelecionadaListener.
 */
public class ListarOfertasFragment extends RalratroPlazaListFragment {

	private OfertaListAdapter adapter;
	private OnOfertaSelecionadaListener mListener;

	public interface OnOfertaSelecionadaListener {
		public void onOfertaSelecionada(Offer2 oferta, int posicao);
	}

	protected OfertaListAdapter getOfertasAdapter(ArrayList<Offer2> ofertas) {
		return new OfertaListAdapter(getActivity(), ofertas);
	}

	public void listar() {
		setListAdapter(adapter);
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);

		try {
			mListener = (OnOfertaSelecionadaListener) context;
		} catch (ClassCastException exception) {
			throw new ClassCastException(context.toString() + " deve implementar OnOfertaSelecionadaListener");
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ArrayList<Offer2> ofertas = getArguments().getParcelableArrayList("ofertas");
		adapter = getOfertasAdapter(ofertas != null ? ofertas : new ArrayList<Offer2>());
		listar();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_listar_ofertas, container, false);
	}

	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		super.onListItemClick(l, v, position, id);
		mListener.onOfertaSelecionada(adapter.getItem(position), position);
	}
}
