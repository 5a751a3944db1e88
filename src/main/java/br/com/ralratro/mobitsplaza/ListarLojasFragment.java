/*
 * Builds the grouped, searchable store list used by the store-list screens. onCreate reads the
 * area, food flag, ordering, search text and optional initial store from its arguments. It loads
 * stores through buscarLojas, filters them by name, groups them into CardSections and sets the
 * adapter. onResume then scrolls once to the initial store, and clicks are forwarded to the host,
 * which must implement OnLojaSelecionadaListener.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;

import app.account.IntegerIds;
import account.LayoutIds;
import app.adapters.StoreExpandableAdapter;
import app.model.Store;
import app.util.CardSection;

import dao.LojaDao;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment que exibe a lista de lojas.
 * 
 */
public class ListarLojasFragment extends RalratroPlazaListFragment {

	private StoreExpandableAdapter adapter;
	private OnLojaSelecionadaListener mListener;

	private int posicaoInicial;
	private ArrayList<CardSection> secoes;
	private Store lojaInicial;
	private boolean primeiraVezResume;
	
	public interface OnLojaSelecionadaListener {
        public void onLojaSelecionada(Store loja, int position, StoreExpandableAdapter adapter);
    }
	
	/**
	 * Counts one row per section header plus one per store up to the match. With sections [A: s1,
	 * s2] and [B: s3] and lojaInicial equal to s3, i runs -1, 0, 1, 2, 3, 4 and 4 is returned. On
	 * a match lojaInicial becomes the list's own instance; with no match the position is 0.
	 */
	private int buscarPosicaoInicial() {
		int i = -1;
		boolean encontrou = false;
		for (CardSection secao : secoes) {
			i++;
			for (Store loja : secao.getCards()) {
				i++;
				if (loja.equals(lojaInicial)) {
					lojaInicial = loja;
					encontrou = true;
					break;
				}
			}
			if (encontrou) {
				break;
			}
		}
		if (encontrou) {
			return i;
		} else {
			return 0;
		}
	}
	
	/**
	 * Matching is a case-insensitive substring test in the default locale, so a null search keeps
	 * every store and an empty one matches all. The filtered stores replace the contents of the
	 * list buscarLojas returned rather than going into a new list.
	 */
	private ArrayList<Store> filtrar(final boolean alimentacao, final String area, final String busca) {
		ArrayList<Store> lojas = buscarLojas(alimentacao, area);
		if (busca != null) {
			ArrayList<Store> lojasFiltradas = new ArrayList<Store>();
			for (Store loja : lojas) {
				if (loja.getName().toLowerCase(Locale.getDefault()).contains(busca.toLowerCase(Locale.getDefault()))) {
					lojasFiltradas.add(loja);
				}
			}
			lojas.clear();
			lojas.addAll(lojasFiltradas);
		}
		return lojas;
	}
	
	/**
	 * Any ordering value other than the by-initial and by-type integer resources groups by brand.
	 */
	private ArrayList<CardSection> ordenarLojas(final ArrayList<Store> lojas, final int ordenacao) {
		if (ordenacao == getResources().getInteger(IntegerIds.ordenacaoPorInicial)) {
			return CardSection.groupByInitial(lojas);
		} else if (ordenacao == getResources().getInteger(IntegerIds.ordenacaoPorTipo)) {
			return CardSection.groupByType(lojas);
		} else {
			return CardSection.groupByBrand(lojas);
		}
	}
	
	// Métodos
	
	protected ArrayList<Store> buscarLojas(final boolean alimentacao, final String area) {
		// A DAO failure is only printed; the caller then gets an empty list and shows no stores.
		// Subclasses override this method to supply stores another way.
		LojaDao lojaDao = new LojaDao(getActivity().getApplicationContext());

		try {
			return lojaDao.buscar(alimentacao, area);
		} catch (ErroAoListarEntidadesException exception) {
			exception.printStackTrace();
		}
		return new ArrayList<Store>();
	}
	
	protected StoreExpandableAdapter getLojasAdapter(final Context context, final ArrayList<CardSection> secoes) {
		return new StoreExpandableAdapter(context, secoes); 
	}
	
	public void listar() {
		setListAdapter(adapter);
	}
	
	// Overrides
	
	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);

		try {
			// The host context must implement the listener; otherwise the cast fails and is
			// rethrown with a message naming the context.
			mListener = (OnLojaSelecionadaListener) context;
		} catch (ClassCastException exception) {
			throw new ClassCastException(context.toString() + " deve implementar OnLojaSelectedListener");
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		Log.e("depurador", "onCreate");
		// Without arguments nothing is built and the adapter stays unset.
		if (args != null) {
			boolean alimentacao = args.getBoolean("alimentacao");
			String area = args.getString("area");
			int ordenacao = args.getInt("ordenacao");
			String busca = args.getString("busca");
	
			ArrayList<Store> lojas = filtrar(alimentacao, area, busca);
			secoes = ordenarLojas(lojas, ordenacao);

	        adapter = getLojasAdapter(getActivity(), secoes);
			lojaInicial = args.getParcelable("loja");
			
			// A passed-in "loja" is located by equals. Without one, the first store of the first
			// section becomes the initial store and the list starts at row 0, which expects that
			// section to hold at least one store.
			if (lojaInicial != null) {
				posicaoInicial = buscarPosicaoInicial();
			} else {
				if (!secoes.isEmpty()) {
					lojaInicial = (Store) secoes.get(0).getCards().get(0);
				}
				posicaoInicial = 0;
			}
	
			primeiraVezResume = true;
	
			listar();
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.fragmentListarLojas, container, false);

		ListView listView = (ListView) view.findViewById(android.R.id.list);
		listView.setScrollingCacheEnabled(false);

		return view;
	}
	
	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		super.onListItemClick(l, v, position, id);
		Store loja = (Store) adapter.getItem(position);
		mListener.onLojaSelecionada(loja, position, adapter);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The selection is applied only on the first resume, so returning to the screen later does
        // not jump the list back to the initial store.
        if (primeiraVezResume) {
        	primeiraVezResume = false;
        	setSelection(posicaoInicial);
        }
    }
}
