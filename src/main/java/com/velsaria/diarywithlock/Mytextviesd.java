/*
 * Text view that, when inflated, uses the font asset path stored under "font" in the private
 * preferences file, defaulting to Roboto Regular.
 */
package com.velsaria.diarywithlock;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class Mytextviesd extends AppCompatTextView {

    public Mytextviesd(Context context, AttributeSet attrs ) {
        super(context, attrs);
        // The font is read only in the constructor, so a changed preference affects only views
        // created later.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(),
                getContext().getSharedPreferences(getContext().getString(R.string.pref), Context.MODE_PRIVATE).getString("font","roboto/Roboto-Regular.ttf"));
        this.setTypeface(myTypeface);
    }

}
