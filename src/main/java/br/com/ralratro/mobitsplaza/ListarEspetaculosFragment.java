/*
 * Shows the Movie list passed in its arguments and forwards taps to the hosting activity. onAttach
 * requires the activity to implement EspetaculoSelectedListener. onCreate reads the "espetaculos"
 * list and an optional "posicaoInicial", builds the adapter and sets it. onResume switches the
 * list to single choice and scrolls to the initial position once, and each tap is logged to
 * analytics before the listener is called.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import res.LayoutIds;
import app.account.StringIds;
import app.adapters.EventListAdapter;
import app.model.Movie;

import java.util.ArrayList;

public class ListarEspetaculosFragment extends RalratroPlazaListFragment
{
	private EspetaculoSelectedListener mListener;
	private EventListAdapter adapter;
	/**
	 * -1 when the arguments carry no "posicaoInicial", meaning no preselected row and no initial
	 * scroll.
	 */
	private int posicaoInicial;
	/**
	 * True until the first onResume, so coming back to this screen later does not jump back to the
	 * initial position.
	 */
	private boolean primeiraVezResume;
	
	/**
	 * Overridable factory for the adapter, called once from onCreate.
	 */
	protected EventListAdapter getEspetaculosAdapter(ArrayList<Movie> espetaculos)
	{
		return new EventListAdapter(getActivity(), espetaculos);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		
		Movie p = adapter.getItem(position);
        Bundle bundle = new Bundle();
        // Both the category and the item name pass through truncarFirebase before being logged.
        bundle.putString("categoria", this.truncarFirebase(getString(StringIds.espetaculosCategory)));
        bundle.putString("item_nome", this.truncarFirebase(p.getName()));
        getmFirebaseAnalytics().logEvent("selecionar_item_na_lista", bundle);
		mListener.onEspetaculoSelected(p, position, this.adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try
		{
			mListener = (EspetaculoSelectedListener) activity;
		}
		catch (ClassCastException e)
		{
			// Rethrows with the host's description, so a host that lacks the listener fails as
			// soon as the fragment attaches.
			throw new ClassCastException(activity.toString() + " must implement OnEspetaculoSelecionadoListener");
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		Bundle args = getArguments();
		ArrayList<Movie> espetaculos = args.getParcelableArrayList("espetaculos");
		
		this.posicaoInicial = args.getInt("posicaoInicial", -1);
		
		this.adapter = getEspetaculosAdapter(espetaculos);
		if (this.posicaoInicial != -1)
		{
			// Marks the initial row in the adapter; scrolling to it is deferred to the first
			// onResume.
			adapter.setSelectedPosition(posicaoInicial);
		}
		
		this.primeiraVezResume = true;
		
		listar();
	}
	
	public void listar()
	{
		setListAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(LayoutIds.fragmentListarEspetaculos, container,
				false);
		
		ListView list = (ListView)rootView.findViewById(android.R.id.list);
		list.setScrollingCacheEnabled(false);
		return rootView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Done in onResume because getListView only works once onCreateView has built the list.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (primeiraVezResume)
		{
			if (posicaoInicial != -1)
			{
				setSelection(posicaoInicial);
			}
			this.primeiraVezResume = false;
		}
	}
	
	public interface EspetaculoSelectedListener
	{
		public void onEspetaculoSelected(Movie espetaculo, int posicao, EventListAdapter adapter);
	}
}
