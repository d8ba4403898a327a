/*
 * Draws the view with rounded corners. Each draw renders the normal content into a fresh offscreen
 * bitmap, draws a cached alpha mask over it with a CLEAR transfer mode, and copies the result to
 * the real canvas. The mask depends only on the canvas size and the corner radius, so it is built
 * again only when the size changes.
 */
package com.velsaria.diarywithlock.calafcretemore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RoundedFrameLayout extends View {
    private float cornerRadius;
    private Paint maskPaint;
    private Paint outputPaint;

    private Bitmap cachedMask;

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Corner radius fixed at 50 dp, which is 100 px on a density-2 screen.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, context.getResources().getDisplayMetrics());
        outputPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new full-size bitmap is made on every draw, and super.draw paints the background and
        // content into it instead of onto the screen.
        Bitmap offscreenBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);
        super.draw(offscreenCanvas);
        if (cachedMask == null || cachedMask.getWidth() != canvas.getWidth()
                || cachedMask.getHeight() != canvas.getHeight()) {
            int width = canvas.getWidth(), height = canvas.getHeight();
            // The mask is opaque everywhere except a cleared rounded rectangle, so only the
            // corners keep alpha. It is rebuilt whenever the canvas size changes.
            Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
            Canvas maskCanvas = new Canvas(maskBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            maskCanvas.drawRect(0, 0, width, height, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            maskCanvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
            cachedMask = maskBitmap;
        }
        // The mask is applied to the offscreen content before the single copy to the screen.
        offscreenCanvas.drawBitmap(cachedMask, 0, 0, maskPaint);
        canvas.drawBitmap(offscreenBitmap, 0, 0, outputPaint);
    }
}
