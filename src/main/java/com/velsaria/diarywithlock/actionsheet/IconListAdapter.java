/*
 * Array adapter that renders each label with an icon. The row at selectedIndex gets the highlight
 * background with black text and icon, and every other row is transparent with white text and
 * icon. ActionSheetFragment2 supplies the labels, icon ids, starting selection and highlight
 * colour, and updates selectedIndex when a row is tapped.
 */
package com.velsaria.diarywithlock.actionsheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;

public final class IconListAdapter extends ArrayAdapter<String>{

	private String[] labels;
	private int[] iconResIds;
	Context context;
	int highlightColor=0;
	
	LayoutInflater inflater;
	int selectedIndex=0;
	
	public IconListAdapter(Context context, String[] entries,int[] entriesInt,int selection,int hColor) {
		super(context, android.R.layout.select_dialog_item, entries);
		iconResIds=entriesInt;
		labels=entries;
		this.context=context;
		selectedIndex=selection;
		highlightColor=hColor;
		inflater = LayoutInflater.from(context);
		 
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no styling carries
        // over between rows.
        View item = inflater.inflate(R.layout.li_dsdsds, null);
        TextView txtView=(TextView)item.findViewById(R.id.textView1);
        ImageView imgView=(ImageView)item.findViewById(R.id.imageView1);
        if(position!=selectedIndex)
        {
        	item.setBackgroundColor(Color.TRANSPARENT);
			txtView.setTextColor(Color.WHITE);
			// A LightingColorFilter multiplies and then adds, so adding white turns every icon
			// pixel white, while black for both makes it black; alpha is kept.
			imgView.setColorFilter(new LightingColorFilter(Color.WHITE,Color.WHITE));
        }
        else
        {
        	item.setBackgroundColor(highlightColor);
			txtView.setTextColor(Color.BLACK);
			imgView.setColorFilter(new LightingColorFilter(Color.BLACK,Color.BLACK));
        }
        txtView.setText(labels[position]);
        // iconResIds is read at the same position, so it needs at least as many entries as labels.
        imgView.setImageResource(iconResIds[position]);
       
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		return item;
        
	}
	
}
