/*
 * Lists MidiaSocial entries from the "midias_sociais" argument through a SocialMediaAdapter. Each
 * tap is forwarded, with its position and the adapter, to the host activity, which must implement
 * OnMidiaSocialSelecionadaListener.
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
import app.adapters.SocialMediaAdapter;

/**
 * Fragment que exibe a lista de midias sociais.
 * 
 */
public class ListarMidiasSociaisFragment extends RalratroPlazaListFragment {

	private SocialMediaAdapter adapter;
	private OnMidiaSocialSelecionadaListener mListener;

	public interface OnMidiaSocialSelecionadaListener {
        public void onMidiaSocialSelecionada(ListarMidiasSociaisActivity.MidiaSocial midia, int position, SocialMediaAdapter adapter);
    }

	// Métodos

	/**
	 * Lista as midias sociais.
	 * 
	 */
	private void listar() {
		setListAdapter(adapter);
	}
		
	// Overrides
	
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		try {
			// A host that does not implement the listener fails here at attach time, with a
			// message naming it, rather than at the first click.
			mListener = (OnMidiaSocialSelecionadaListener) activity;
		} catch (ClassCastException exception) {
			throw new ClassCastException(activity.toString() + " must implement OnMidiaSocialSelecionadaListener");
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();

		// The arguments must hold this list; without arguments getArguments() returns null and
		// onCreate fails.
		ArrayList<ListarMidiasSociaisActivity.MidiaSocial> midias = args.getParcelableArrayList("midias_sociais");

        adapter = new SocialMediaAdapter(getActivity(), midias);

		listar();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragmentListarMidiasSociais, container, false);
	}

	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		super.onListItemClick(l, v, position, id);
		// The item is cast to MidiaSocial, so the adapter must return those entries by position.
		ListarMidiasSociaisActivity.MidiaSocial midiaSocial = (ListarMidiasSociaisActivity.MidiaSocial) adapter.getItem(position);

		mListener.onMidiaSocialSelecionada(midiaSocial, position, adapter);
	}
}
