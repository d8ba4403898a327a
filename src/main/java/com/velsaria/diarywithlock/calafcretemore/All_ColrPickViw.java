/*
 * Draws a circular hue/saturation wheel inside a rotating ring of brightness segments, and turns
 * touches into an HSV color that is reported to a ColorChangeListener. onSizeChanged derives every
 * radius, prerenders the wheel into a bitmap and builds the indicator paths, so it must run before
 * onDraw. The shared hsv array and hueOffset hold the state. Touching the inner disc sets hue and
 * saturation, and dragging the ring rotates hueOffset, from which touch handling recomputes
 * brightness as 1 - |hueOffset|/180. setColor works the other way, deriving hueOffset from the
 * color's value.
 */
package com.velsaria.diarywithlock.calafcretemore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class All_ColrPickViw extends View {

    private static final String TAG = All_ColrPickViw.class.getSimpleName();

    /**
     * Current color as hue in degrees plus saturation and value in 0..1; it starts as white.
     */
    private float[] hsv = {0f, 0f, 1f};
    /**
     * Ring rotation in degrees, which touch handling keeps within -180..180. At 0 the darkest
     * segment sits at the right and full brightness sits under the left indicator.
     */
    private float hueOffset = 0f;

    private Bitmap wheelBitmap;
    private Paint colorPaint = new Paint();
    private Paint selectorPaint;
    private Paint outlinePaint;
    private Paint wheelPaint;
    private Paint segmentPaint;
    private Paint whiteBorderPaint;
    private Paint grayBorderPaint;

    private RectF outerOval;
    private RectF innerOval;

    private Path segmentPath;
    private Path indicatorPath;
    private Path whiteBorderPath;
    private Path grayBorderPath;

    /**
     * Angle of the previous touch; the ring turns by the difference from this angle on each move.
     */
    private double lastAngle;
    /**
     * Set once a gesture touches the ring and held until UP or CANCEL.
     */
    private boolean dragging;

    private int borderOffset;
    private int strokeWidth;
    private int gapSize;
    private int outerRadius;
    private int innerRadius;
    private int radius;

    private ColorChangeListener listener;

    public All_ColrPickViw(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorPaint.setAntiAlias(true);
        colorPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        selectorPaint = new Paint();
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(7);
        selectorPaint.setColor(0xffffffff);
        selectorPaint.setAntiAlias(true);

        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2);
        outlinePaint.setColor(0xff888888);
        outlinePaint.setAntiAlias(true);

        wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);

        outerOval = new RectF();
        innerOval = new RectF();

        segmentPaint = new Paint();
        segmentPaint.setAntiAlias(true);
        segmentPaint.setDither(true);

        segmentPath = new Path();
        indicatorPath = new Path();
        whiteBorderPath = new Path();
        grayBorderPath = new Path();
        whiteBorderPaint = new Paint();
        whiteBorderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whiteBorderPaint.setColor(0xffffffff);
        whiteBorderPaint.setAntiAlias(true);

        grayBorderPaint = new Paint();
        grayBorderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        grayBorderPaint.setColor(0xff888888);
        grayBorderPaint.setAntiAlias(true);
    }

    public void setColor(int color) {
        // Alpha is masked off before conversion, and the listener is not notified.
        Color.colorToHSV(color & 0xFFFFFF, hsv);
        // Inverse of the touch formula, so the segment of this brightness lands at the left
        // indicator: a value of 0.5 gives an offset of 90.
        hueOffset = (1f - hsv[2]) * 180;
        invalidate();
    }

    @Override
    public void onMeasure(
            int widthMeasureSpec,
            int heightMeasureSpec
    ) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // The smaller side's measure spec is used unchanged for both dimensions.
        int spec = w < h ? widthMeasureSpec : heightMeasureSpec;
        setMeasuredDimension(spec, spec);
    }

    @Override
    public void onSizeChanged(
            int w,
            int h,
            int oldw,
            int oldh
    ) {
        int size = Math.min(w, h);
        int x = w / 2;
        int y = h / 2;

        // Layout is taken as percentages of the shorter side. For 500 px that gives a stroke of
        // 20, a gap of 50, an outer radius of 230 and an inner radius of 180; with no border
        // offset, the wheel radius equals the inner radius.
        borderOffset = size * 0 / 100;
        strokeWidth = size * 4 / 100;
        gapSize = size * 10 / 100;

        outerRadius = size / 2 - strokeWidth;
        innerRadius = outerRadius - gapSize;
        radius = innerRadius - borderOffset;

        outerOval.set(x - outerRadius, y - outerRadius, x + outerRadius, y + outerRadius);
        innerOval.set(x - innerRadius, y - innerRadius, x + innerRadius, y + innerRadius);

        final int w2 = radius * 2;
        final int h2 = radius * 2;
        Bitmap bitmap = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888);
        // Thirteen stops at 30° steps starting at hue 180, with the last set back to the first so
        // the sweep closes. Hue h therefore sits at screen angle h + 180, which is why onDraw
        // subtracts cos and sin and touch handling adds 180.
        final int[] colors = new int[13];
        final float[] wheelHsv = {0.0f, 1.0f, 1.0f};
        for (int i = 0; i < 13; ++i) {
            wheelHsv[0] = (30 * i + 180) % 360;
            colors[i] = Color.HSVToColor(wheelHsv);
        }
        colors[12] = colors[0];
        // The radial layer runs from opaque white at the centre to transparent white at the rim
        // and is drawn over the sweep, so saturation grows with distance from the centre.
        wheelPaint.setShader(new ComposeShader(
                new SweepGradient(w2 / 2, h2 / 2, colors, null),
                new RadialGradient(w2 / 2, h2 / 2, radius, -1, 16777215, Shader.TileMode.CLAMP),
                PorterDuff.Mode.SRC_OVER));
        new Canvas(bitmap).drawCircle(w2 / 2, h2 / 2, radius, wheelPaint);
        wheelBitmap = bitmap;
        int height = outerRadius * 2;
        // Pill height s is one fortieth of the ring's outer circumference. For an outer radius of
        // 230, s ≈ 36.1, and the minimums give a 5 px white border and a 2 px gray outline.
        float s = (float) (3.141592653589793 * height / 40);
        float borderThickness = Math.max(5f, s / 10);
        float outlineThickness = Math.max(2f, borderThickness / 10);
        // Radius a quarter of the way across the ring gap, for example ((230+180)/2 + 180)/2 =
        // 192.
        int trackRadius = ((outerRadius + innerRadius) / 2 + innerRadius) / 2;
        // The pill spans -right..right, so it is centred on the view's left edge. Only its right
        // half, which ends trackRadius left of the centre, falls inside the view.
        final float right = (float) (x - trackRadius);
        float left = -right;
        float top = y - s / 2;
        float borderBottom = top + s;
        indicatorPath.reset();
        whiteBorderPath.reset();
        grayBorderPath.reset();
        indicatorPath.addRoundRect(new RectF(left, top, right, borderBottom), s / 2, s / 2, Path.Direction.CCW);
        // The border rects grow right, up and down but not left. They are filled in the order
        // white, gray, then the current color, which leaves two visible rims.
        whiteBorderPath.addRoundRect(new RectF(left,
                top - borderThickness, right + borderThickness, borderBottom + borderThickness),
                borderThickness + s / 2,
                borderThickness + s / 2,
                Path.Direction.CCW);
        grayBorderPath.addRoundRect(new RectF(left,
                top - outlineThickness, right + outlineThickness, borderBottom + outlineThickness),
                outlineThickness + s / 2,
                outlineThickness + s / 2,
                Path.Direction.CCW);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        canvas.drawBitmap(wheelBitmap, centerX - radius, centerY - radius, null);

        float rad = (float) Math.toRadians(hsv[0]);

        // Saturation scales the distance from the centre; hue 0 at full saturation lands on the
        // wheel's left edge.
        float x = (float) (centerX - Math.cos(rad) * hsv[1] * radius);
        float y = (float) (centerY - Math.sin(rad) * hsv[1] * radius);

        // Swatch radius is 12% of the wheel radius, so 21.6 for a radius of 180. It is outlined at
        // +1 and ringed in white at +7.
        float r = radius * 0.12f;

        colorPaint.setColor(Color.HSVToColor(hsv));
        canvas.drawCircle(x, y, r, colorPaint);
        canvas.drawCircle(x, y, r + 1, outlinePaint);
        canvas.drawCircle(x, y, r + 7, selectorPaint);

        float[] segmentHsv = new float[3];
        segmentHsv[0] = hsv[0];
        segmentHsv[1] = hsv[1];
        segmentHsv[2] = 1.0f;

        // Each i draws two 9° band segments of brightness 0.05·i, mirrored about hueOffset.
        // Brightness rises from 0 at hueOffset to 1 at hueOffset ± 180, so the segment at the left
        // indicator has value 1 - |hueOffset|/180.
        for (int i = 0; i <= 20; ++i) {
            segmentHsv[2] = 0.05f * i;
            segmentPaint.setColor(Color.HSVToColor(segmentHsv));
            segmentPaint.setAntiAlias(true);
            segmentPath.reset();
            // The outer arc runs one way and the inner arc runs back the other, so the connected
            // path encloses one sector of the band before it is filled.
            segmentPath.arcTo(outerOval, (float) (hueOffset - 9.0 * (i - 0.5)), -9.0f);
            segmentPath.arcTo(innerOval, (float) (-180.0f + hueOffset + 9.0 * (20 - i - 0.5)), 9.0f);
            canvas.drawPath(segmentPath, segmentPaint);
            segmentPath.reset();
            segmentPath.arcTo(outerOval, (float) (hueOffset + 9.0 * (i - 0.5)), 9.0f);
            segmentPath.arcTo(innerOval, (float) (180.0f + hueOffset - 9.0 * (20 - i - 0.5)), -9.0f);
            canvas.drawPath(segmentPath, segmentPaint);
        }

        canvas.drawPath(whiteBorderPath, whiteBorderPaint);
        canvas.drawPath(grayBorderPath, grayBorderPaint);
        canvas.drawPath(indicatorPath, colorPaint);
    }

    @Override
    public boolean onTouchEvent(
            MotionEvent event
    ) {
        int color;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX() - getWidth() / 2;
                int y = (int) event.getY() - getHeight() / 2;
                double distance = Math.sqrt(x * x + y * y);

                // A gesture that starts on the ring keeps rotating it wherever the finger moves
                // until release.
                if (dragging || (distance <= outerRadius && distance >= innerRadius)) {
                    double angle = Math.toDegrees(Math.atan2(y, x));
                    // The first ring touch only records the angle, and later moves add the angle
                    // delta. A jump across the atan2 seam, such as 179° to -179° from an offset of
                    // 0, adds -358; the modulo and the ±360 correction fold this back to 2.
                    if (dragging) {
                        hueOffset = (hueOffset + (float) (angle - lastAngle)) % 360f;
                        if (hueOffset > 180) {
                            hueOffset -= 360;
                        }
                        if (hueOffset < -180) {
                            hueOffset += 360;
                        }
                    }
                    // For example, an offset of ±90 gives 0.5, and an offset of 0 gives 1.
                    hsv[2] = 1f - Math.abs(hueOffset / 180f);
                    color = Color.HSVToColor(hsv);
                    if (listener != null) {
                        listener.onColorChanged(color);
                    }
                    lastAngle = angle;
                    dragging = true;
                } else if (distance <= radius) {
                    // Inside the disc, the angle plus 180 gives the hue, matching the wheel
                    // layout, and distance over radius clamped to 0..1 gives the saturation.
                    // Brightness is left as it is.
                    hsv[0] = (float) (Math.toDegrees(Math.atan2(y, x)) + 180f);
                    hsv[1] = Math.max(0f, Math.min(1f, (float) (distance / radius)));
                    color = Color.HSVToColor(hsv);
                    if (listener != null) {
                        listener.onColorChanged(color);
                    }
                } else {
                    // Touches outside every zone are consumed without a redraw or callback.
                    return true;
                }

                invalidate();

                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the ring drag; these actions then go on to the default handling.
                dragging = false;
                break;

            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Only one listener is held: a later call replaces it, and passing null stops callbacks.
     */
    public void setOnChangeColor(ColorChangeListener cp) {
        this.listener = cp;
    }
}
