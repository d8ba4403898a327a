/*
 * The stroke in progress is kept in a Path and drawn on top of the sheet bitmap on every frame.
 * When the finger lifts, the stroke is painted into the bitmap through sheetCanvas and the path is
 * cleared. The bitmap is created on the first non-zero size and recreated on every size change
 * after that.
 */
package com.velsaria.diarywithlock.drawcalleme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A white sheet the user draws on with a finger in black. Each finished stroke is painted into
 * the sheet's bitmap, which getDrawing returns.
 */
public class DrawView extends View {

    private final Path stroke = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays null until the view first has a non-zero size.
     */
    private Bitmap sheet;
    private Canvas sheetCanvas;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero width or height, so the current sheet is kept.
        if (w == 0 || h == 0) {
            return;
        }
        Bitmap old = sheet;
        sheet = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        sheet.eraseColor(Color.WHITE);
        sheetCanvas = new Canvas(sheet);
        // The old drawing is copied to the top-left corner: a larger sheet keeps all of it, and a
        // smaller one cuts off the right and bottom.
        if (old != null) {
            sheetCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sheet != null) {
            canvas.drawBitmap(sheet, 0, 0, null);
        }
        // The unfinished stroke is drawn only on screen; it reaches the bitmap in finishStroke.
        canvas.drawPath(stroke, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new contour starts here, and the path is always empty at this point because
                // the previous stroke was reset when the finger lifted.
                stroke.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                stroke.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is committed as if the finger had lifted, so the part already
            // drawn stays.
            case MotionEvent.ACTION_CANCEL:
                stroke.lineTo(x, y);
                finishStroke();
                break;
            default:
                // Other actions are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    private void finishStroke() {
        // Before layout there is no bitmap, and the stroke is dropped by the reset below.
        if (sheetCanvas != null) {
            sheetCanvas.drawPath(stroke, paint);
        }
        stroke.reset();
    }

    public void clear() {
        stroke.reset();
        if (sheet != null) {
            // The bitmap keeps its size and is filled with white again.
            sheet.eraseColor(Color.WHITE);
        }
        invalidate();
    }

    /** The drawing so far, or null before the view has been laid out. */
    public Bitmap getDrawing() {
        // Commits a stroke that is still in progress so that it is part of the returned bitmap;
        // the same bitmap object stays in use by the view.
        finishStroke();
        return sheet;
    }
}
