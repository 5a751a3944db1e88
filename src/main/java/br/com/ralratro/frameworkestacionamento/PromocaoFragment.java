/*
 * Lists parking promotions passed in the arguments under "promocoesEstacionamento" and reports the
 * tapped one, with its row position and adapter, to the hosting activity. The listener comes from
 * onAttach and the adapter is built and set in onCreate. Unlike the other list fragments here, it
 * sets no choice mode.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.ids.LayoutResources;
import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;
import adapter.PromocaoAdapter;

import java.util.ArrayList;

public class PromocaoFragment extends ListFragment {

	public static interface OnPromocaoSelecionadaListener {
		public void onPromocaoSelecionada(PromocaoEstacionamentoWPS promocao, int pos, PromocaoAdapter adapter);
	}

	private OnPromocaoSelecionadaListener listener;
	private PromocaoAdapter adapter;

	public PromocaoAdapter createAdapter(ArrayList<PromocaoEstacionamentoWPS> promocoes) {
		return new PromocaoAdapter(getActivity(), promocoes);
	}

	public void listar() {
		setListAdapter(adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnPromocaoSelecionadaListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnPromocaoSelecionadaListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing "promocoesEstacionamento" key gives the adapter a null list, and missing
		// arguments throw here.
		adapter = createAdapter(getArguments().getParcelableArrayList(
				"promocoesEstacionamento"));
		listar();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutResources.fragmentLista, container, false);
		((ListView) view.findViewById(android.R.id.list)).setScrollingCacheEnabled(false);
		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// adapter.getItem returns the promotion at the tapped index; the index matches because no
		// headers are added.
		PromocaoEstacionamentoWPS promo = adapter.getItem(position);
		
		listener.onPromocaoSelecionada(promo, position, adapter);
	}
}
