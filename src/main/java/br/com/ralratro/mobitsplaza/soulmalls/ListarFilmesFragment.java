/*
 * Makes the movie list use a ShopListAdapter over the given Movie2 items, created with the hosting
 * activity.
 */
package br.com.ralratro.mobitsplaza.soulmalls;

import adapters.ShopListAdapter;

import java.util.ArrayList;

import app.model.Movie2;

public class ListarFilmesFragment extends br.com.ralratro.mobitsplaza.ListarFilmesFragment {

    @Override
    protected ShopListAdapter getFilmesAdapter(ArrayList<Movie2> filmes) {
        return new ShopListAdapter(getActivity(), filmes);
    }
}
