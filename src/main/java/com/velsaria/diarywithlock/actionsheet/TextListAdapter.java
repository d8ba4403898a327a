/*
 * Adapter that shows each label string in a single text row, recycling rows through a
 * TextRowHolder kept in the view's tag. Item objects and ids are not exposed, so callers work from
 * positions into labels.
 */
package com.velsaria.diarywithlock.actionsheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;

public final class TextListAdapter extends BaseAdapter {

		Context context;
		Animation animation=null;
		String[] labels;
		LayoutInflater inflater;
		
		public TextListAdapter(Context context, String[] labels) {
			this.context=context;
			this.labels=labels;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public final int getCount() {
			// The label array must be non-null; its length is the row count.
			return labels.length;
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			TextRowHolder rowHolder;
	        if (convertView == null) {
	            rowHolder = new TextRowHolder();
	            
	            View view = inflater.inflate(R.layout.itesdsdstton, parent, false);

	           
	            rowHolder.label = (TextView)view.findViewById(R.id.textView);
	            
	            view.setTag(rowHolder);
	            convertView = view;

	        }
	        
	        else {
	        	
	            // A recycled row keeps its holder, so only the text needs rebinding.
	            rowHolder = (TextRowHolder) convertView.getTag();
	        }
	        rowHolder.label.setText(labels[position]);
	         
	        return convertView;
		}
		
		public final class TextRowHolder {
	        TextView label;
	        
	    }
	}
