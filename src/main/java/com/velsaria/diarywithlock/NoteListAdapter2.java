/*
 * Feeds a list widget with ListEntry rows. Each row shows the entry's name in the given typeface
 * and text color, beside an icon tinted with that same color. Rows are inflated once and then
 * recycled through a ViewHolder stored as the view's tag. updateItems swaps the backing list and
 * asks attached views to redraw.
 */
package com.velsaria.diarywithlock;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class NoteListAdapter2 extends BaseAdapter
{
	/**
	 * Copy of the list taken at construction; updateItems does not change it.
	 */
	ArrayList<ListEntry> allItems;
	Context context;
	private List<ListEntry> items = null;
	private LayoutInflater inflater;
	Typeface typeface;
	int textColor;
	 public final class ViewHolder {
	    	TextView title;
	    	ImageView icon;
	}
	 		
	NoteListAdapter2(Context context, List<ListEntry> items, Typeface typeface, int _textColor) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.allItems = new ArrayList<>();
		this.allItems.addAll(items);
		this.typeface = typeface;
		this.textColor = _textColor;
		}
	
	 public final void updateItems(List<ListEntry> newItems) {
	        // The caller's list is kept by reference, so later changes to it show after the next
	        // notifyDataSetChanged.
	        items = newItems;
	        notifyDataSetChanged();
	 }
	  
	 @Override
	 public final int getCount() {
		 return items.size();
	 }
		 
	 @Override   
	 public final Object getItem(int position) {
		 return items.get(position);
	 }
		 
	 @Override
		  public final long getItemId(int position) {
		   // Row position doubles as the id, so ids are not stable across updateItems.
		   return position;
	 }
	 
	 @Override   
	 public final View getView(int position, View convertView, ViewGroup parent) { 
		 		ViewHolder holder = null;
	            if (convertView == null) {
	            	holder = new ViewHolder();
	                convertView = this.inflater.inflate(R.layout.yed_list_it, null);
	                holder.title = ((TextView)convertView.findViewById(R.id.textView1));
	                holder.icon = ((ImageView)convertView.findViewById(R.id.imageView6));
	                	   
	                convertView.setTag(holder);
	               } else {
	            	   	// Get the ViewHolder back to get fast access to the TextView	
	            	   	holder = (ViewHolder)convertView.getTag();
	               }
	                // Bind the data efficiently with the holder.
	                	
	            holder.title.setTypeface(typeface);
	            holder.title.setTextColor(textColor);
  	            holder.title.setText(((ListEntry)items.get(position)).name);
  	     
  	    		// LightingColorFilter multiplies each channel by textColor and then adds
  	    		// textColor, tinting the icon toward that color.
  	    		holder.icon.setColorFilter(new LightingColorFilter(textColor, textColor));
              return convertView;
	 }
}
