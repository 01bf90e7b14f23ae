package com.ralvino.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Prepares picked or camera photos for upload.
 */
public class PhotoUtils {

    /** Longest side, in pixels, of an image prepared for upload. */
    private static final int MAX_SIDE = 1280;
    /** JPEG size the quality is lowered towards. */
    private static final int MAX_BYTES = 200 * 1024;
    /**
     * Floor for the quality steps. An image can still exceed MAX_BYTES at this quality.
     */
    private static final int MIN_QUALITY = 30;

    /**
     * Decodes the image file scaled down by a power of two until its longest side is at most
     * 1280 px; null if the file cannot be decoded.
     */
    public static Bitmap getImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Fills only outWidth and outHeight, with no pixels allocated. An undecodable file leaves
        // them at -1, the loop never runs, and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles until the longest side fits. Example: 4000x3000 goes 4000, 2000, 1000, so
        // sampleSize 4 and a result of 1000x750.
        while (longest / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * getImage, then JPEG-compressed, lowering the quality from 90 in steps of 10 (not below 30)
     * until it fits in 200 KB; returns the compressed image decoded again, or null if the file
     * cannot be decoded.
     */
    public static Bitmap compressImage(String path) {
        Bitmap image = getImage(path);
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Tries 90, 80, ... down to 30, at most six extra compressions, each into a cleared
        // buffer.
        while (out.size() > MAX_BYTES && quality > MIN_QUALITY) {
            quality -= 10;
            out.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The scaled bitmap is no longer needed. The caller gets a fresh decode of the JPEG bytes.
        image.recycle();
        byte[] bytes = out.toByteArray();
        // Pixel size matches the scaled bitmap, so only the JPEG loss is carried over, not a
        // smaller memory footprint.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
