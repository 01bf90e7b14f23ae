package com.ralvino.utils;

import android.graphics.Bitmap;

import com.ralvino.config.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Deletes everything inside the directory (files and sub-directories) and keeps the
     * directory itself. A missing directory is left as it is.
     */
    public static void deleteAllFile(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion first: File.delete fails on a directory that still has entries.
                deleteAllFile(file.getAbsolutePath());
            }
            // A failed delete is logged, not thrown, and the loop goes on with the rest.
            if (!file.delete()) {
                LogUtils.w("could not delete " + file);
            }
        }
    }

    /**
     * Saves the bitmap as a JPEG named fileName in Constants.UPLOAD_CACHE_PATH, where the
     * callers pick it up for upload.
     */
    public static void saveBitmap(Bitmap bitmap, String fileName) throws IOException {
        File dir = new File(Constants.UPLOAD_CACHE_PATH);
        // mkdirs returns false for an existing directory, hence the exists check first.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // A file with the same name is overwritten.
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            // Closed even when compress or flush throws.
            out.close();
        }
    }
}
