/*
 * Makes the offer list use an OfertaListAdapter over the given Offer2 items, created with the
 * hosting activity.
 */
package br.com.ralratro.mobitsplaza.soulmalls;

import adapters.OfertaListAdapter;

import java.util.ArrayList;

import app.model.Offer2;

public class ListarOfertasFragment extends br.com.ralratro.mobitsplaza.ListarOfertasFragment {

    @Override
    protected OfertaListAdapter getOfertasAdapter(ArrayList<Offer2> ofertas) {
        return new OfertaListAdapter(getActivity(), ofertas);
    }

}
