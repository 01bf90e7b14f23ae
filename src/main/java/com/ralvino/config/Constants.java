package com.ralvino.config;

import android.os.Environment;

import java.io.File;

/**
 * Directories the app keeps files in, on external storage because the camera app writes photos
 * into downLoadFilePath. Each path ends with "/" since callers append file names to it.
 */
public class Constants {

    /**
     * Resolved once, when the class loads; the static block creates the folders at the same
     * moment.
     */
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Ralvino/";

    /** Compressed JPEGs waiting for upload; emptied after a post is sent. */
    public static final String UPLOAD_CACHE_PATH = ROOT_PATH + "upload/";
    /** Images kept while browsing; emptied by "clear cache". */
    public static final String BROWSE_CACHE_PATH = ROOT_PATH + "browse/";
    /** Camera shots and other saved images. */
    public static final String downLoadFilePath = ROOT_PATH + "download/";

    static {
        // BaseUploadImageActivity hands downLoadFilePath to the camera without creating it.
        new File(UPLOAD_CACHE_PATH).mkdirs();
        // The results of mkdirs are ignored. An existing folder is left as it is, and if storage
        // is not writable the constants name folders that do not exist.
        new File(BROWSE_CACHE_PATH).mkdirs();
        new File(downLoadFilePath).mkdirs();
    }
}
