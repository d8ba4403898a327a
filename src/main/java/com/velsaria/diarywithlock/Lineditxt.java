/*
 * EditText that draws a dark grey ruled line under each text line before the normal text drawing,
 * so the text sits on top of the rules.
 */
package com.velsaria.diarywithlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class Lineditxt extends EditText {
    private Rect bounds = new Rect();
    private Paint paint = new Paint();

    public Lineditxt(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.parseColor("#222222"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        int height = getHeight();
        int line_height = getLineHeight();
        // Fills the view's height: 300px tall at 40px per line gives 7 rules, raised to the real
        // line count when the text is longer.
        int count = height / line_height;

        if (getLineCount() > count)
            count = getLineCount();//for long text with scrolling

        Rect r = bounds;
        Paint thin = paint;
        int baseline = getLineBounds(0, r);//first line

        for (int i = 0; i < count; i++) {

            // Each rule sits one pixel below a baseline, starting at the first line's baseline and
            // stepping by the line height.
            canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, thin);
            baseline += getLineHeight();//next line
        }

        super.onDraw(canvas);
    }
}
