/*
 * Shows option groups in an expandable list. Each OptionGroup is a group whose header shows its
 * name, and each of its options is a child row with a title and an optional subtitle. All
 * positions index into the groups list given at construction.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.account.IdRes;
import app.account.LayoutIds;

import app.model.Option;
import app.model.OptionGroup;

public class ExpandableOffersAdapter extends ExpandableBaseAdapter
{

    private LayoutInflater inflater;

    private List<OptionGroup> groups;

    public ExpandableOffersAdapter( Context context, List<OptionGroup> data )
    {
        super( context );

        this.inflater = LayoutInflater.from( context );

        this.groups = data;
    }

    @Override
    protected int getChildCount( int groupPosition )
    {
        return this.groups.get( groupPosition ).getOptions().size();
    }

    @Override
    protected Object getChild( int groupPosition, int childPosition )
    {
        return this.groups.get( groupPosition ).getOptions().get( childPosition );
    }

    @Override
    protected long getChildId( int groupPosition, int childPosition )
    {
        return 0;
    }

    @Override
    protected int getGroupCount()
    {
        return this.groups.size();
    }

    @Override
    protected View getChildView( int groupPosition, int childPosition, View convertView, ViewGroup parent )
    {
        ItemHolder holder = null;

        if( convertView != null && convertView.getTag() != null )
        {
            holder = (ItemHolder) convertView.getTag();
        }
        else
        {
            convertView = this.inflater.inflate( LayoutIds.optionItem, null );
            holder = new ItemHolder( convertView );
            convertView.setTag( holder );
        }

        // Children are cast to Option, so every entry in a group's options must be one.
        Option obj = (Option) this.groups.get( groupPosition ).getOptions().get( childPosition );
        holder.titleView.setText( obj.getTitle() );

        // A subtitle whose text is the word "null" in any letter case counts as absent and hides
        // the view; any other text is shown.
        if( !obj.getSubtitle().equalsIgnoreCase( "null" ) )
        {
            holder.subtitleView.setText( obj.getSubtitle() );
            holder.subtitleView.setVisibility( View.VISIBLE );
        }
        else
        {
            // Visibility is set on both branches because a recycled row may have the subtitle
            // hidden or shown from an earlier option.
            holder.subtitleView.setVisibility( View.GONE );
        }

        return convertView;
    }

    @Override
    protected View getGroupView( int groupPosition, View convertView, ViewGroup parent )
    {
        // The header is reused as a TextView, so the sectionHeader layout's root must be one.
        TextView label = (TextView) convertView;

        if( label == null )
        {
            label = (TextView) this.inflater.inflate( LayoutIds.sectionHeader, null );
        }

        label.setText( this.groups.get( groupPosition ).getName() );

        return label;
    }

    private class ItemHolder
    {
        TextView titleView;
        TextView subtitleView;

        ItemHolder( View v )
        {
            this.titleView = (TextView) v.findViewById( IdRes.optionTitle );
            this.subtitleView = (TextView) v.findViewById( IdRes.optionSubtitle );
        }
    }
}
