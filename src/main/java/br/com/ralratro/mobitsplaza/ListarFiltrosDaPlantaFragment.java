/*
 * Shows facility filters as a checkable list and reports taps to the hosting activity. onAttach
 * casts the activity to OnFiltroSelecionadoListener. onCreate reads the list under the activity's
 * EXTRA_FILTRAR key and sets a CheckableListAdapter over it. Taps pass the tapped Facility, its
 * position and the adapter to the listener, and reload swaps in a new adapter when the activity
 * changes every entry at once.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapters.CheckableListAdapter;
import app.model.Facility;

import java.util.ArrayList;

public class ListarFiltrosDaPlantaFragment extends RalratroPlazaListFragment {
	private OnFiltroSelecionadoListener mListener;
	private CheckableListAdapter adapter;

	/**
	 * Protected factory, so a subclass can choose the adapter; reload uses it as well.
	 */
	protected CheckableListAdapter getFiltroAdapter(ArrayList<Facility> filtros) {
		return new CheckableListAdapter(getActivity(), filtros);
	}

	public void listar() {
		setListAdapter(adapter);
	}
	

	public interface OnFiltroSelecionadoListener {
		public void onFiltroSelecionado(Facility filtro, int posicao, CheckableListAdapter adapter);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnFiltroSelecionadoListener) activity;
		} catch (ClassCastException e) {
			// A failed cast is thrown again with the activity's toString in the message.
			throw new ClassCastException(activity.toString() + " must implement OnFilmeSelecionadoListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getArguments();		
		// Uses the activity's key constant, so both classes agree on the argument name.
		ArrayList<Facility> filtros = extras.getParcelableArrayList(ListarFiltrosDaPlantaActivity.EXTRA_FILTRAR);
		adapter = getFiltroAdapter(filtros);
		listar();	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item_check_list, container, false);
		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Facility filtro = adapter.getItem(position);
		mListener.onFiltroSelecionado(filtro, position, adapter);
	}
	
	/**
	 * The adapter field is replaced too, so later taps read items from the new adapter and not the
	 * old one.
	 */
	public void reload(ArrayList<Facility> filtros) {
		adapter = getFiltroAdapter(filtros);	
		setListAdapter(adapter);
	}
}
