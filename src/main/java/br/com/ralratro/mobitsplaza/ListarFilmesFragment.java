/*
 * Shows a list of movies passed in its arguments and hands each tap to the hosting activity.
 * onAttach requires the activity to implement OnFilmeSelecionadoListener. onCreate reads "filmes"
 * and an optional "posicaoInicial", builds the adapter and sets it, and the first onResume scrolls
 * to that position. A tap looks the movie up in the adapter and passes it, its position and the
 * adapter to the listener.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapters.StoreListAdapter;
import app.model.Movie2;

import java.util.ArrayList;

public class ListarFilmesFragment extends RalratroPlazaListFragment {
	private OnFilmeSelecionadoListener mListener;
	private StoreListAdapter adapter;
	/**
	 * True from onCreate until the first onResume, so the initial position is applied once and not
	 * on every return to the screen.
	 */
	private boolean primeiraVezResume;
	/**
	 * -1 means no position was given; ListarFilmesActivity puts no "posicaoInicial", so for it
	 * this stays -1.
	 */
	private int posicaoInicial;
	
	/**
	 * Protected factory, so a subclass can supply its own adapter for the same list.
	 */
	protected StoreListAdapter getFilmesAdapter(ArrayList<Movie2> filmes) {
		return new StoreListAdapter(getActivity(), filmes);
	}
	
	public void listar() {
		setListAdapter(adapter);
	}
	

	public interface OnFilmeSelecionadoListener {
		public void onFilmeSelecionado(Movie2 filme, int posicao, StoreListAdapter adapter);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast is thrown again with the activity's toString in the message.
			mListener = (OnFilmeSelecionadoListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFilmeSelecionadoListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getArguments();		
		ArrayList<Movie2> filmes = extras.getParcelableArrayList("filmes");
		posicaoInicial = extras.getInt("posicaoInicial", -1);
		adapter = getFilmesAdapter(filmes);
		if (posicaoInicial != -1) {
			// The selected position is marked in the adapter before the list is shown; the scroll
			// to it happens later, in onResume.
			adapter.setSelectedPosition(posicaoInicial);
		}
		primeiraVezResume = true;
		listar();	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item_main_list, container, false);	
		ListView lv = (ListView) view.findViewById(android.R.id.list);
		lv.setScrollingCacheEnabled(false);		
		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Movie2 filme = adapter.getItem(position);
		mListener.onFilmeSelecionado(filme, position, adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Single choice mode is set again on every resume, before the one-time scroll below.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (primeiraVezResume) {
			if (posicaoInicial != -1) {
				setSelection(posicaoInicial);
			}
			primeiraVezResume = false;
		}
	}
}
