/*
 * A single-line TextView that scrolls its text as an endless marquee and draws it in the font
 * saved in the app's preferences. A marquee only runs on a focused view, so the class reports
 * itself as focused at all times and passes only focus gains to the base class.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;

public class AutoScrollableTextView extends TextView {
    public AutoScrollableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 keeps the marquee repeating without end.
        this.setMarqueeRepeatLimit(-1);
        this.setSingleLine();
        this.setHorizontallyScrolling(true);
        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getString(R.string.pref), 0);
        // When no font has been saved, the bundled Roboto Regular asset path is used.
        String getfont = prefs.getString("font", "roboto/Roboto-Regular.ttf");
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), getfont);
        this.setTypeface(typeface);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if(focused)
            super.onFocusChanged(true, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if(focused)
            super.onWindowFocusChanged(true);
    }
}
