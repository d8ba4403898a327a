/*
 * Decodes an image file into a Bitmap scaled down by a power-of-two sample size, so that neither
 * side stays far above 1000 pixels. A first pass reads only the dimensions. The sample size is
 * derived from the longer side, and a second pass over a fresh stream decodes the pixels.
 */
package com.velsaria.diarywithlock.alcreate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class BitmapLoader {
    public static Bitmap decodeSampled(File file) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled in this pass; no pixel memory is allocated, and
        // decodeStream returns null here.
        opts.inJustDecodeBounds = true;
        FileInputStream fis = new FileInputStream(file);
        BitmapFactory.decodeStream(fis, null, opts);
        fis.close();

        int maxSize = 1000;
        int inSampleSize = 1;
        if (opts.outHeight > maxSize || opts.outWidth > maxSize) {
            double ratio = (double) maxSize / (double) Math.max(opts.outHeight, opts.outWidth);
            // For a 4000 px side, ratio 0.25 gives log(0.25)/log(0.5) = 2, ceil 2, sample size
            // 4. For a 2000 px side, the ratio is 0.5, giving 1, ceil 1, sample size 2.
            inSampleSize = (int) Math.pow(2.0, (int) Math.ceil(Math.log(ratio) / Math.log(0.5)));
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(file);
            try {
                bitmap = BitmapFactory.decodeStream(fis, null, options);
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // This is null when the second decode fails. A missing file on the first open throws
        // instead of returning null.
        return bitmap;
    }
}
