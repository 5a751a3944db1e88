/*
 * Reads stores from the "lojas" argument as a shallow copy, which ListarLojasFragment can filter
 * in place without altering the argument; no argument gives an empty list.
 */
package br.com.ralratro.mobitsplaza;

import java.util.ArrayList;

import app.model.Store;

public class ListarLojasComTagFragment extends ListarLojasFragment {
	@Override
	protected ArrayList<Store> buscarLojas(final boolean alimentacao, final String area) {
		return getArguments().getParcelableArrayList("lojas") != null ? (ArrayList<Store>) getArguments().getParcelableArrayList("lojas").clone() : new ArrayList<Store>();
	}
}
