package com.britezo.godoxflash.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads picked images and crops them to the square pictures the app uploads.
 */
public class BitmapUtil {

    /**
     * Longest side, in pixels, that getBitmapFormUri decodes to; larger images are subsampled.
     */
    private static final int MAX_DECODE_SIZE = 1024;

    private static BitmapUtil instance;

    public static synchronized BitmapUtil getInstance() {
        if (instance == null) {
            instance = new BitmapUtil();
        }
        return instance;
    }

    /**
     * Decodes the image at uri, subsampled by a power of two so neither side is above 1024 px.
     */
    public static Bitmap getBitmapFormUri(Context context, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            // Bounds pass only: decodeStream returns null and fills outWidth and outHeight, so a
            // second stream is opened for the pixels.
            BitmapFactory.decodeStream(is, null, bounds);
        }
        int sample = 1;
        // Doubles until both sides fit: a 4000x3000 image gets sample 4 and decodes to 1000x750.
        // If the bounds pass fails, the sizes are -1 and sample stays 1.
        while (bounds.outWidth / sample > MAX_DECODE_SIZE || bounds.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(is, null, options);
        }
    }

    /**
     * Decodes the image at uri at full size.
     */
    public static Bitmap getBitmapFormUri1(Context context, Uri uri) throws IOException {
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(is);
        }
    }

    /**
     * Scales bitmap so its shorter side is edgeLength and cuts the centred edgeLength square out of
     * it.
     */
    public Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int shorter = Math.min(width, height);
        // max keeps rounding from putting a side below edgeLength. For example, 300x200 scaled to
        // 100 gives 150x100, cut at x=25.
        int scaledWidth = Math.max(edgeLength, Math.round((float) width * edgeLength / shorter));
        int scaledHeight = Math.max(edgeLength, Math.round((float) height * edgeLength / shorter));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        int x = (scaledWidth - edgeLength) / 2;
        int y = (scaledHeight - edgeLength) / 2;
        return Bitmap.createBitmap(scaled, x, y, edgeLength, edgeLength);
    }
}
