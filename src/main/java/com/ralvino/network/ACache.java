package com.ralvino.network;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * File cache for strings (the list screens' JSON), one file per key in the app's cache
 * directory under "ACache". An entry may carry a lifetime; it reads as null after that and is
 * deleted. File layout: first line the expiry time in ms (0 = never), then the value.
 */
public class ACache {

    private static final String DIR_NAME = "ACache";

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), DIR_NAME));
    }

    /**
     * Stores the value without expiry.
     */
    public void put(String key, String value) {
        write(key, 0, value);
    }

    /**
     * Stores the value for saveTimeSeconds seconds.
     */
    public void put(String key, String value, int saveTimeSeconds) {
        // 1000L makes the product a long, so long lifetimes do not overflow int: 30 days is
        // 2,592,000 s, which is 2,592,000,000 ms.
        write(key, System.currentTimeMillis() + saveTimeSeconds * 1000L, value);
    }

    /**
     * The stored value, or null when there is none or it has expired (the entry is then
     * deleted).
     */
    public synchronized String getAsString(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        String content;
        try {
            content = read(file);
        } catch (IOException e) {
            return null;
        }
        // With no newline this is -1, and substring then throws. The catch below treats that like
        // an unreadable expiry and deletes the file.
        int newline = content.indexOf('\n');
        long expiresAt;
        try {
            expiresAt = Long.parseLong(content.substring(0, newline));
        } catch (RuntimeException e) {
            file.delete();
            return null;
        }
        // An expiry of 0 means the entry never expires.
        if (expiresAt != 0 && System.currentTimeMillis() > expiresAt) {
            file.delete();
            return null;
        }
        // Everything after the first newline is returned, so values that contain newlines come
        // back whole.
        return content.substring(newline + 1);
    }

    public synchronized void remove(String key) {
        fileFor(key).delete();
    }

    private synchronized void write(String key, long expiresAt, String value) {
        // Storing null removes the entry instead of writing it.
        if (value == null) {
            remove(key);
            return;
        }
        // If the directory cannot be created, nothing is written and the old entry, if any, stays.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return;
        }
        Writer writer = null;
        try {
            // The file is opened without append, so each write replaces the whole previous entry.
            writer = new OutputStreamWriter(new FileOutputStream(fileFor(key)), "UTF-8");
            writer.write(expiresAt + "\n");
            writer.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private File fileFor(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private static String read(File file) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } finally {
            reader.close();
        }
    }
}
