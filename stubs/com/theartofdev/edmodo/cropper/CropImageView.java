/*
 * Stand-in for the android-image-cropper library's CropImageView, which no registry serves. Written
 * from the app's calls: it shows an image (loaded from a Uri on a worker thread, or given as a
 * Bitmap), keeps a crop window (rectangle or oval, with a fixed aspect ratio when asked) that the
 * user moves by dragging inside it and resizes by dragging a corner, rotates the image, and crops
 * the shown image on a worker thread, reporting to the app's listeners on the main thread.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends View {

    public enum CropShape { RECTANGLE, OVAL }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnGetCroppedImageCompleteListener {
        void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error);
    }

    // Images from a Uri are sampled down until their longer side is at most this many pixels.
    private static final int MAX_SIDE = 2048;
    private static final int NONE = -1, MOVE = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final float density;

    private Bitmap bitmap;
    // The crop window, in the bitmap's pixels.
    private final RectF window = new RectF();
    private CropShape cropShape = CropShape.RECTANGLE;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1, aspectRatioY = 1;
    private OnSetImageUriCompleteListener setImageUriListener;
    private OnGetCroppedImageCompleteListener croppedImageListener;

    // Where the bitmap is drawn: view = offset + bitmap * scale.
    private float scale = 1, offsetX, offsetY;
    // 0-3: the corner being dragged (left-top, right-top, right-bottom, left-bottom), MOVE or NONE.
    private int dragMode = NONE;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageUriListener = listener;
    }

    public void setOnGetCroppedImageCompleteListener(OnGetCroppedImageCompleteListener listener) {
        croppedImageListener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetWindow();
    }

    /** Decodes the image on a worker thread, shows it, then reports to the set-image listener. */
    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                Exception error = null;
                try {
                    decoded = decode(context, uri);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = decoded;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            setImageBitmap(result);
                        }
                        if (setImageUriListener != null) {
                            setImageUriListener.onSetImageUriComplete(CropImageView.this, uri, failure);
                        }
                    }
                });
            }
        }).start();
    }

    /** Crops the window's area of the shown image on a worker thread and reports it to the listener. */
    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        final Rect area = new Rect(Math.round(window.left), Math.round(window.top),
                Math.round(window.right), Math.round(window.bottom));
        final boolean oval = cropShape == CropShape.OVAL;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap cropped = null;
                Exception error = null;
                try {
                    if (source == null) {
                        throw new IllegalStateException("No image to crop");
                    }
                    if (!area.intersect(0, 0, source.getWidth(), source.getHeight())) {
                        throw new IllegalStateException("Crop window is outside the image");
                    }
                    cropped = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
                    if (oval) {
                        Bitmap masked = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(masked);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        canvas.drawOval(new RectF(0, 0, masked.getWidth(), masked.getHeight()), paint);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(cropped, 0, 0, paint);
                        cropped = masked;
                    }
                } catch (Exception e) {
                    cropped = null;
                    error = e;
                }
                final Bitmap result = cropped;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (croppedImageListener != null) {
                            croppedImageListener.onGetCroppedImageComplete(CropImageView.this, result, failure);
                        }
                    }
                });
            }
        }).start();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetWindow();
    }

    /** Sets the window's width:height ratio and keeps it fixed. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        setFixedAspectRatio(true);
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    /** Rotates the shown image clockwise by the given degrees; the crop window starts afresh. */
    public void rotateImage(int degrees) {
        if (bitmap != null) {
            setImageBitmap(rotate(bitmap, degrees));
        }
    }

    private static Bitmap rotate(Bitmap source, int degrees) {
        if (degrees % 360 == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private static Bitmap decode(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap decoded;
        try {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (decoded == null) {
            throw new IOException("Cannot decode image " + uri);
        }
        int degrees = 0;
        in = context.getContentResolver().openInputStream(uri);
        try {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            }
        } catch (IOException e) {
            // No orientation data: show the image as decoded.
        } finally {
            in.close();
        }
        return rotate(decoded, degrees);
    }

    /** Places the largest window of the required ratio that covers 90% of the image, centred. */
    private void resetWindow() {
        if (bitmap != null) {
            float w = bitmap.getWidth() * 0.9f, h = bitmap.getHeight() * 0.9f;
            if (fixedAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
                float ratio = (float) aspectRatioX / aspectRatioY;
                if (w / h > ratio) {
                    w = h * ratio;
                } else {
                    h = w / ratio;
                }
            }
            float left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
            window.set(left, top, left + w, top + h);
        }
        invalidate();
    }

    private void layoutImage() {
        int availW = getWidth() - getPaddingLeft() - getPaddingRight();
        int availH = getHeight() - getPaddingTop() - getPaddingBottom();
        scale = Math.min((float) availW / bitmap.getWidth(), (float) availH / bitmap.getHeight());
        offsetX = getPaddingLeft() + (availW - bitmap.getWidth() * scale) / 2;
        offsetY = getPaddingTop() + (availH - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        layoutImage();
        // Only the dimmed surround and a plain border are drawn here; the library's view also
        // draws corner marks and, depending on its settings, guidelines.
        RectF image = new RectF(offsetX, offsetY, offsetX + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, bitmapPaint);
        RectF shown = new RectF(offsetX + window.left * scale, offsetY + window.top * scale,
                offsetX + window.right * scale, offsetY + window.bottom * scale);
        dimPath.reset();
        dimPath.addRect(image, Path.Direction.CW);
        if (cropShape == CropShape.OVAL) {
            dimPath.addOval(shown, Path.Direction.CW);
            canvas.drawPath(dimPath, dimPaint);
            canvas.drawOval(shown, borderPaint);
        } else {
            dimPath.addRect(shown, Path.Direction.CW);
            canvas.drawPath(dimPath, dimPaint);
            canvas.drawRect(shown, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        layoutImage();
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * density / scale;
                float[] corners = {window.left, window.top, window.right, window.top,
                        window.right, window.bottom, window.left, window.bottom};
                // Only a drag inside the window or near one of the four corners is taken here; the
                // library's view also resizes the window when one of its edges is dragged.
                dragMode = window.contains(x, y) ? MOVE : NONE;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[2 * i]) <= reach && Math.abs(y - corners[2 * i + 1]) <= reach) {
                        dragMode = i;
                    }
                }
                if (dragMode == NONE) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == MOVE) {
                    float dx = Math.max(-window.left, Math.min(x - lastX, bitmap.getWidth() - window.right));
                    float dy = Math.max(-window.top, Math.min(y - lastY, bitmap.getHeight() - window.bottom));
                    window.offset(dx, dy);
                } else if (dragMode != NONE) {
                    resizeFromCorner(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                return true;
        }
        return false;
    }

    /** Moves the dragged corner to (x, y), keeping the opposite corner, the image bounds and the ratio. */
    private void resizeFromCorner(float x, float y) {
        boolean right = dragMode == 1 || dragMode == 2, bottom = dragMode == 2 || dragMode == 3;
        float anchorX = right ? window.left : window.right;
        float anchorY = bottom ? window.top : window.bottom;
        float maxW = right ? bitmap.getWidth() - anchorX : anchorX;
        float maxH = bottom ? bitmap.getHeight() - anchorY : anchorY;
        float minSide = Math.min(32 * density / scale, Math.min(maxW, maxH));
        float w = Math.min(maxW, Math.max(minSide, right ? x - anchorX : anchorX - x));
        float h = Math.min(maxH, Math.max(minSide, bottom ? y - anchorY : anchorY - y));
        if (fixedAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            h = w / ratio;
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
        }
        window.set(right ? anchorX : anchorX - w, bottom ? anchorY : anchorY - h,
                right ? anchorX + w : anchorX, bottom ? anchorY + h : anchorY);
    }
}
