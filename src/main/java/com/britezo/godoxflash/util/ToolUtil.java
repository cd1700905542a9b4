package com.britezo.godoxflash.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.britezo.godoxflash.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: toasts, power and hex formatting for the flash frames,
 * account input checks, app version, and image saving.
 */
public class ToolUtil {

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A flash's minimum power 1/minPower as stops on the 1.0 to 10.0 scale, where 1/1 is 10.0 and
     * each halving is one stop less: 512 gives "1.0", 128 gives "3.0".
     */
    public static String toDecimal(int minPower) {
        // The ratio of logs is log2: 512 gives 10 - 9 = 1.0, 1 gives 10.0, 100 gives 3.36 shown as
        // "3.4"; 0 gives Infinity.
        double stops = 10 - Math.log(minPower) / Math.log(2);
        return covernOneDecimal((float) stops);
    }

    /**
     * One decimal place with a dot, e.g. 0.7f gives "0.7" and 3f gives "3.0".
     */
    public static String covernOneDecimal(float value) {
        // Locale.US keeps the dot; a German default locale would print "0,7".
        return String.format(Locale.US, "%.1f", value);
    }

    /**
     * A byte value 0 to 255 as two hex digits, e.g. 10 gives "0a" and 100 gives "64".
     */
    public static String changeToHex(int value) {
        // Values above 255 give more digits, e.g. 256 gives "100", and -1 gives "ffffffff".
        return String.format("%02x", value);
    }

    /**
     * The group number sent to the flash, as decimal text: group names are the hex digits
     * "0".."9" and "A".."F", so "0" gives "0" and "A" gives "10".
     */
    public static String getGroupNum(String name) {
        // A name that is not hex throws NumberFormatException; "10" would give "16".
        return String.valueOf(Integer.parseInt(name, 16));
    }

    /**
     * Bytes as space-separated hex pairs for logs; null gives "".
     */
    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // Masking keeps negative bytes to two digits: (byte) 0x80 prints "80", not "ffffff80".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss", used as a scene's time.
     */
    public static String getFormatTime() {
        // Built per call, since a SimpleDateFormat holds state and must not be shared across
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * A phone number of any country without its country code: 5 to 15 digits.
     */
    public static boolean isMobileNO(String mobile) {
        // Digits only: a leading + or any space fails, e.g. "+4912345".
        return mobile != null && Pattern.matches("^\\d{5,15}$", mobile);
    }

    /**
     * A mainland China mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNOChina(String mobile) {
        // Exactly 11 digits, so "86-13800138000" and "+8613800138000" both fail.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email);
    }

    /**
     * The app's versionName, or "" if it cannot be read.
     */
    public static String getVerName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest sets none, so callers can get null as well as
            // "".
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The app's versionCode, or 0 if it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Decodes an image from assets, e.g. "img/xxx.png"; null if it is missing.
     */
    public static Bitmap getImageFromAssetsFile(String fileName, Context context) {
        try (InputStream is = context.getAssets().open(fileName)) {
            // decodeStream gives null for data that is not an image, so null also covers a file
            // that exists.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Saves bitmap into the gallery (Pictures) through MediaStore, for Android 10 and later, and
     * tells the user whether it worked.
     */
    public static void saveImageToGallery2(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The name is the current epoch millis, e.g. 1700000000000.jpg.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Relative to shared storage, so the image lands in Pictures through MediaStore.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        boolean saved = false;
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert can return null; saved then stays false.
            if (uri != null) {
                try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                    saved = os != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                }
            }
        } catch (Exception e) {
            saved = false;
        }
        showShort(context, context.getString(saved ? R.string.util_save_photo_success : R.string.util_save_photo_failed));
    }

    /**
     * Saves bitmap as a file in the public Pictures folder and asks the media scanner to add it to
     * the gallery, for versions before Android 11; tells the user whether it worked.
     */
    @SuppressWarnings("deprecation")
    public static void saveBitmap(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The mkdirs result is not checked; a missing folder then fails in FileOutputStream and
        // shows the failure toast.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        boolean saved;
        try (FileOutputStream fos = new FileOutputStream(file)) {
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            saved = false;
        }
        if (saved) {
            // Only a fully written file is passed to the media scanner.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        showShort(context, context.getString(saved ? R.string.util_save_photo_success : R.string.util_save_photo_failed));
    }
}
