package com.britezo.godoxflash.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files for picked and generated images: paths of picked images, and bitmaps written out for
 * upload or sharing.
 */
public class FileUtil {

    /**
     * A file path for uri: the path of a file Uri, the media store's DATA column of a content Uri,
     * or else a copy of the content in the cache folder.
     */
    @SuppressWarnings("deprecation")
    public static String getFileAbsolutePath(Context context, Uri uri) throws IOException {
        // A file Uri carries its path directly, so no query is made.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // The provider may return a null cursor, no row, no DATA column or a null value; each of
        // these falls through to copying.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        }
        // The copy stays in the cache folder; nothing here deletes it.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        // An error opening, reading or writing reaches the caller as an IOException.
        try (InputStream is = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Writes bitmap as a JPEG into the cache folder for upload; null if writing fails.
     */
    public static File getFileFromBitmap(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG) ? file : null;
    }

    /**
     * Writes bitmap as a PNG into the app's external Pictures folder, where a share target can read
     * it; null if writing fails.
     */
    public static File createFileFromBitmap(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // folder is used then.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The result is ignored: mkdirs returns false when the folder already exists, and a real
        // failure shows up when writing.
        dir.mkdirs();
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.PNG) ? file : null;
    }

    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 90 applies to JPEG; PNG is lossless and ignores it. false from compress also
            // gives a null File.
            return bitmap.compress(format, 90, fos);
        } catch (IOException e) {
            return false;
        }
    }
}
