/*
 * A TextView that, when built from XML, reads "font" and "textcolor" from the app's shared
 * preferences and applies them. It uses the same fallbacks as the wallpaper screen, so these views
 * follow the user's chosen font and color.
 */
package com.velsaria.diarywithlock.alcreate;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;

public class All_SpinextView extends TextView {
    public All_SpinextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getString(R.string.pref), 0);
        String string = sharedPreferences.getString("font", "roboto/Roboto-Regular.ttf");
        // When no "textcolor" is stored, this literal is the fallback.
        int i = sharedPreferences.getInt("textcolor", -16777216);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), string));
        setTextColor(i);
    }
}
