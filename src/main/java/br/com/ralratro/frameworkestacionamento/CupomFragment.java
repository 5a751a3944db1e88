/*
 * Lists the parking coupons passed in the arguments under "cuponsEstacionamento" and forwards two
 * kinds of interaction to the hosting activity. A click that the adapter reports from inside an
 * item counts as viewing a coupon. A click on the whole row counts as selecting it. The listener
 * is taken in onAttach, before onCreate builds the adapter that uses it.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.ids.LayoutResources;
import adapter.CupomAdapter;

import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;

import java.util.ArrayList;

public class CupomFragment extends ListFragment {

	public static interface OnCupomSelecionadoListener {
		public void onCupomVisualizado(MBCupomEstacionamentoWPS cupom);

		public void onCupomSelecionado(MBCupomEstacionamentoWPS cupom);
	}

	private OnCupomSelecionadoListener listener;
	private CupomAdapter adapter;

	public CupomAdapter createAdapter(ArrayList<MBCupomEstacionamentoWPS> promocoes) {
		return new CupomAdapter(getActivity(), promocoes);
	}

	public void listar() {
		setListAdapter(adapter);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (OnCupomSelecionadoListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnCupomSelecionadoListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments must be set before the fragment is created. A missing key gives the adapter a
		// null list.
		adapter = createAdapter(getArguments().getParcelableArrayList(
				"cuponsEstacionamento"));
		adapter.setOnCupomClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on the adapter tagging the clicked view with its coupon; any other tag
				// makes this cast fail.
				MBCupomEstacionamentoWPS cupom = (MBCupomEstacionamentoWPS)v.getTag();
				listener.onCupomVisualizado(cupom);
			}
		});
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
		// The row position is used directly as the adapter index, since no header rows are added.
		MBCupomEstacionamentoWPS cupom = adapter.getItem(position);
		listener.onCupomSelecionado(cupom);
	}
}
