/*
 * Pages through a list of Offer objects, one NotaFragment per page built by
 * NotaFragment.newInstance for that position. The page count is read from the list on each call,
 * so it follows the list it was given.
 */
package app.adapters;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.model.Offer;

import br.com.ralratro.mobitsplaza.NotaFragment;

import java.util.List;

public class NotaPagerAdapter extends FragmentStatePagerAdapter {

    List<Offer> notes;

    public NotaPagerAdapter(FragmentManager fm, List<Offer> notes) {
        super(fm);
        this.notes = notes;
    }

    @Override
    public int getCount() {return notes.size();}

    @Override
    public NotaFragment getItem(int position) {
        return NotaFragment.newInstance(notes.get(position));
    }
}
