/*
 * Shows the Event list passed in its arguments under ListarEventosActivity.EVENTOS_KEY and reports
 * taps to the hosting activity. The activity must implement EventoSelectedListener, which is
 * checked on attach. onCreate builds the adapter and marks an optional initial position. The first
 * onResume switches to single choice and scrolls to that position.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import res.LayoutIds;
import app.adapters.ShopListAdapter;
import app.model.Event;

import java.util.ArrayList;

public class ListarEventosFragment extends RalratroPlazaListFragment
{
	private EventoSelectedListener mListener;
	/**
	 * Protected so subclasses that override getEventosAdapter can reach the adapter.
	 */
	protected ShopListAdapter adapter;
	private int posicaoInicial;
	private boolean primeiraVezResume;
	
	protected ShopListAdapter getEventosAdapter(ArrayList<Event> eventos)
	{
		return new ShopListAdapter(getActivity(), eventos);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		// The tapped Event and the adapter are passed on unchanged; logging and navigation happen
		// in the listener.
		Event e = adapter.getItem(position);
		mListener.onEventoSelected(e, position, adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try
		{
			mListener = (EventoSelectedListener) activity;
		}
		catch (ClassCastException e)
		{
			// Rethrows with the host's description so a missing listener fails at attach time.
			throw new ClassCastException(activity.toString() + " must implement OnEventoSelecionadoListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		Bundle args = getArguments();
		ArrayList<Event> eventos = args.getParcelableArrayList(ListarEventosActivity.EVENTOS_KEY);
		// -1 when absent, meaning nothing is preselected or scrolled to.
		this.posicaoInicial = args.getInt("posicaoInicial", -1);
		adapter = getEventosAdapter(eventos);
		primeiraVezResume = true;
		
		if (this.posicaoInicial != -1)
		{
			adapter.setSelectedPosition(posicaoInicial);
		}
		
		listar();
	}
	
	private void listar()
	{
		setListAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(LayoutIds.fragmentListarEventos, container,
				false);
		
		ListView list = (ListView)rootView.findViewById(android.R.id.list);
		list.setScrollingCacheEnabled(false);
		
		return rootView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Only the first resume scrolls, so later resumes keep the user's own scroll position.
		if (primeiraVezResume)
		{
			if (posicaoInicial != -1)
			{
				setSelection(posicaoInicial);
			}
			this.primeiraVezResume = false;
		}
	}
	
	public interface EventoSelectedListener
	{
		public void onEventoSelected(Event event, int posicao, ShopListAdapter adapter);
	}
}
