/*
 * Shows a list of facilities, each row with a checkbox that is checked when the facility is
 * recognized and a label carrying the type's text and left icon. getView recycles rows through a
 * tagged holder and reads each row from the items list by position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import app.account.IdRes;
import app.account.LayoutIds;

import app.model.Facility;

public class CheckableListAdapter extends ContextBaseAdapter
{
    private LayoutInflater inflater;

    protected List<Facility> items;

    public CheckableListAdapter( Context context, List<Facility> objects )
    {
        super( context );

        this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        this.items = objects;
    }

    @Override
    public Facility getItem( int position )
    {
        return this.items.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        return 0;
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        CheckHolder holder = null;

        if( convertView != null && convertView.getTag() != null )
        {
            holder = (CheckHolder) convertView.getTag();
        }
        else
        {
            convertView = this.inflater.inflate( LayoutIds.checkableListItem, null );
            holder = new CheckHolder( convertView );
            convertView.setTag( holder );
        }

        Facility facility = getItem( position );

        holder.checkBox.setChecked( facility.isRecognized() );

        // A facility without a type gets empty text and no icon, so a recycled row never keeps the
        // previous facility's label or icon.
        if( facility.getType() != null )
        {
            // getLabelRes goes to the int overload of setText, so it must be a string resource id.
            holder.label.setText( facility.getType().getLabelRes() );

            // The icon goes in the left slot; the zeros leave the top, right and bottom slots
            // empty.
            holder.label.setCompoundDrawablesWithIntrinsicBounds( facility.getType().getIconRes(), 0, 0, 0 );
        }
        else
        {
            holder.label.setText( "" );
            holder.label.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0 );
        }

        // Ties the checkbox to this row's facility so code handling the checkbox can reach it
        // through getTag; it is reset on every bind because the checkbox is recycled with the row.
        holder.checkBox.setTag( facility );

        return convertView;
    }

    private class CheckHolder
    {
        private CheckBox checkBox;

        private TextView label;

        CheckHolder( View v )
        {
            this.checkBox = (CheckBox) v.findViewById( IdRes.checkableCheckBox );
            this.label = (TextView) v.findViewById( IdRes.checkableLabel );
        }
    }
}
