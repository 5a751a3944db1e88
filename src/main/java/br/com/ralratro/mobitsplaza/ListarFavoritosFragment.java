/*
 * Shows the favorite stores, grouped into CardSection entries passed under "secoes", and reports
 * taps to the hosting activity, which must implement FavoritoSelectedListener. onCreate builds the
 * adapter, marks an optional "loja" as selected and attaches the adapter only when there is at
 * least one section. onResume sets single-choice mode on every resume.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import res.LayoutIds;
import app.adapters.CategoryExpandableAdapter;
import app.model.Store;
import app.util.CardSection;

import java.util.ArrayList;

public class ListarFavoritosFragment extends RalratroPlazaListFragment
{
	private CategoryExpandableAdapter adapter;
	private FavoritoSelectedListener mListener;
	/**
	 * Store passed under "loja"; null when the arguments do not carry it, as
	 * ListarFavoritosActivity does not.
	 */
	private Store lojaInicial;
	
	protected CategoryExpandableAdapter getFavoritosAdapter(Context context, ArrayList<CardSection> categorias)
	{
		return new CategoryExpandableAdapter(context, categorias);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		
		// The cast assumes the row at this position is a Store.
		Store loja = (Store)adapter.getItem(position);
		mListener.onFavoritoSelected(loja, position, adapter);
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try
		{
			mListener = (FavoritoSelectedListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnFavoritoSelecionadoListener");
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		Bundle args = getArguments();
		ArrayList<CardSection> categorias = args.getParcelableArrayList("secoes");
		this.lojaInicial = (Store) args.getParcelable("loja");
		
		this.adapter = getFavoritosAdapter(getActivity(), categorias);
		adapter.setSelectedItem(lojaInicial);
		// With null or empty sections, no adapter is attached to the list at all.
		if (categorias != null && categorias.size() > 0)
		{
			adapter.setCategories(categorias);
			
			listar();
		}
	}
	
	public void listar()
	{
		setListAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(LayoutIds.fragmentListarFavoritos, container,
				false);
		
		ListView list = (ListView)rootView.findViewById(android.R.id.list);
		list.setScrollingCacheEnabled(false);
		
		return rootView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Set in onResume because the ListView exists only after onCreateView.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	public interface FavoritoSelectedListener
	{
		public void onFavoritoSelected(Store loja, int posicao, CategoryExpandableAdapter adapter);
	}
}
