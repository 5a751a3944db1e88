/*
 * Lists social-media entries from ListarMidiasSociaisActivity, each shown as an icon and a label.
 * getView reuses a tagged ViewHolder when it can. It sets the icon from the entry's recurso field,
 * used as a resource id, and the label from its rotulo field.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.IdRes;
import app.account.LayoutIds;
import br.com.ralratro.mobitsplaza.ListarMidiasSociaisActivity;

import java.util.ArrayList;

public class SocialMediaAdapter extends ContextBaseAdapter
{

	private ArrayList<ListarMidiasSociaisActivity.MidiaSocial> 	items;
	private LayoutInflater 						inflater;

	public SocialMediaAdapter(Context context, ArrayList<ListarMidiasSociaisActivity.MidiaSocial> items)
	{
		super(context);
		
		this.items		= items;
		this.inflater 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		
	   // A row without a holder tag is inflated anew and tagged. A tagged row is reused, and both
	   // of its fields are overwritten below.
	   if(convertView == null ||  convertView.getTag() == null)
	   {
		   final View v = inflater.inflate(LayoutIds.socialMediaItem, null);
		   holder       = new ViewHolder(v);
		   
		   v.setTag(holder);
		   convertView = v;
	   }
	   else 
	   {
			holder = (ViewHolder) convertView.getTag();
	   }
	   
	   final ListarMidiasSociaisActivity.MidiaSocial item = (ListarMidiasSociaisActivity.MidiaSocial) getItem(position);
	   
	   holder.icon.setImageResource(item.recurso);
	   holder.label.setText(item.rotulo);
	   
	   return convertView;
	}
	
	private class ViewHolder
	{
		ImageView icon;
		TextView  label;
		
		public ViewHolder(View v)
		{
			icon    = (ImageView) v.findViewById(IdRes.icon);
			label   = (TextView)  v.findViewById(IdRes.label);
		}
	}

}
