/*
 * Adapter for a grid of round colour swatches built from an int colour array, with a check mark on
 * every swatch whose colour equals selectedColor. In "note" mode each swatch shows its colour
 * blended halfway to white; otherwise it shows the colour as given. Rows are recycled through a
 * ColorRowHolder stored in the view's tag.
 */
package com.velsaria.diarywithlock.actionsheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velsaria.diarywithlock.R;

public final class ColorGridAdapter extends BaseAdapter {

	Context context;
	Animation animation = null;
	int[] colors;
	LayoutInflater inflater;
	int selectedColor;
	String mode;
	/**
	 * mode is compared with equals in getView, so it must be non-null.
	 */
	public ColorGridAdapter(Context context, int[] colors,
			int selectedColor,String mode) {
		this.context = context;
		this.colors = colors;
		this.selectedColor = selectedColor;
		this.mode=mode;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return colors.length;
	}

	/**
	 * No item objects or distinct ids are exposed, so callers must work from the position and the
	 * colors array.
	 */
	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	/**
	 * Notifying redraws every swatch so the check mark moves to the new colour.
	 */
	public final void setSelectedColor(int color) {
		selectedColor = color;
		notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ColorRowHolder rowHolder;
		if (convertView == null) {
			rowHolder = new ColorRowHolder();

			View view = inflater.inflate(R.layout.dialog_card_color, parent, false);

			rowHolder.swatch = (View) view.findViewById(R.id.card_view);
			rowHolder.check = (ImageView) view.findViewById(R.id.imageView1);
			view.setTag(rowHolder);
			convertView = view;

		}

		else {
			rowHolder = (ColorRowHolder) convertView.getTag();
		}
		// Compares colour values, so duplicate entries equal to the selection all show the check.
		if (selectedColor == colors[position])
			rowHolder.check.setVisibility(View.VISIBLE);
		else
			rowHolder.check.setVisibility(View.GONE);
		if(mode.equals("note"))
		{
			// A drawable is fetched on each bind and tinted with SRC_ATOP, which keeps the oval's
			// shape and replaces its colour.
			Drawable circle = context.getResources().getDrawable(R.drawable.oval_image);
			// Blend the color halfway towards white
			int color = colors[position];
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			// For (0, 100, 200) this gives (127, 177, 227), and Color.rgb makes the tint opaque.
			circle.setColorFilter(Color.rgb((red + Color.red(Color.WHITE)) / 2, (green + Color.green(Color.WHITE)) / 2,
					(blue + Color.blue(Color.WHITE)) / 2), android.graphics.PorterDuff.Mode.SRC_ATOP);
			rowHolder.swatch.setBackgroundDrawable(circle);
		}
		else
		{
			Drawable circle = context.getResources().getDrawable(R.drawable.oval_image);
			 
			circle.setColorFilter(colors[position], android.graphics.PorterDuff.Mode.SRC_ATOP);
			rowHolder.swatch.setBackgroundDrawable(circle);
		}
		
		return convertView;
	}

	public final class ColorRowHolder {
		ImageView check;
		View swatch;
	}
}
