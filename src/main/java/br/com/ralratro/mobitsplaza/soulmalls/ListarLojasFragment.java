/*
 * Builds the store list's adapter as a LojaListAdapter over the card sections, using getActivity()
 * and ignoring the context argument it receives.
 */
package br.com.ralratro.mobitsplaza.soulmalls;

import android.content.Context;

import adapters.LojaListAdapter;

import app.util.CardSection;

import java.util.ArrayList;

public class ListarLojasFragment extends br.com.ralratro.mobitsplaza.ListarLojasFragment {

    @Override
    protected LojaListAdapter getLojasAdapter(Context context, ArrayList<CardSection> sessoes) {
        LojaListAdapter adapter;
        adapter = new LojaListAdapter(getActivity(), sessoes);
        return adapter;
    }
}
