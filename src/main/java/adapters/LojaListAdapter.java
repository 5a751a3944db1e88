package adapters;

import android.content.Context;

import java.util.List;

import app.adapters.StoreExpandableAdapter;
import app.util.CardSection;

/**
 * Store list of the soulmalls layout; rows as in StoreExpandableAdapter.
 */
public class LojaListAdapter extends StoreExpandableAdapter {

    public LojaListAdapter(Context context, List<CardSection> sections) {
        super(context, sections);
    }
}
