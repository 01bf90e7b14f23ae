package com.ralvino.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Clears cached data on logout, on a version change and from "clear cache".
 */
public class DataCleanManager {

    /**
     * Clears the cached list JSON (ACache's folder in the cache directory) and Universal Image
     * Loader's memory and disk caches. Picasso's caches have no public clear and are left alone.
     */
    public static void cleanViewCache(Context context) {
        // The folder name must match the one ACache writes under the cache directory. The folder
        // itself is kept.
        FileUtils.deleteAllFile(new File(context.getCacheDir(), "ACache").getAbsolutePath());
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader throws when used before init, so this skips the clear rather than failing.
        if (imageLoader.isInited()) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
        }
    }

    /**
     * Deletes everything inside the given directory.
     */
    public static void cleanCustomCache(String path) {
        // Keeps the directory itself. A missing path does nothing.
        FileUtils.deleteAllFile(path);
    }
}
