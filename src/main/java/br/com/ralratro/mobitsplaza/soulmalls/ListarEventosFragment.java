/*
 * Overrides the adapter factory so the event list is shown through a ReceiptListAdapter built on
 * the hosting activity and the given events.
 */
package br.com.ralratro.mobitsplaza.soulmalls;

import adapters.ReceiptListAdapter;

import java.util.ArrayList;

import app.model.Event;

public class ListarEventosFragment extends br.com.ralratro.mobitsplaza.ListarEventosFragment {

    @Override
    protected ReceiptListAdapter getEventosAdapter(ArrayList<Event> eventos) {
        ReceiptListAdapter adapter;
        adapter = new ReceiptListAdapter(getActivity(), eventos);
        return adapter;
    }
}
