/*
 * A single shared instance measures and empties Glide's photo cache directory, walking its
 * subfolders recursively. It uses the context stored by MyApplication, so the application must
 * have been created first.
 */
package com.melberel.project.glid;

import com.bumptech.glide.Glide;
import com.melberel.project.base.MyApplication;

import java.io.File;

/**
 * Glide's image cache on disk: its size, and clearing it.
 */
public class GlideCatchUtil {
    private static GlideCatchUtil instance = new GlideCatchUtil();

    public static GlideCatchUtil getInstance() {
        return instance;
    }

    public String getCacheSize() {
        long size = getFolderSize(Glide.getPhotoCacheDir(MyApplication.sContext));
        // Bytes are shown as megabytes with two decimals; for example, 5242880 bytes gives
        // "5.00MB".
        return String.format("%.2fMB", size / 1024f / 1024f);
    }

    /**
     * Deletes the cached files at once, so the size read right after is the new one.
     */
    public boolean clearCacheDiskSelf() {
        // Glide requires clearMemory to be called on the main thread, so this method has to be
        // called from there.
        Glide.get(MyApplication.sContext).clearMemory();
        return deleteFiles(Glide.getPhotoCacheDir(MyApplication.sContext));
    }

    private long getFolderSize(File file) {
        long size = 0;
        // A null folder, or one whose listing fails, counts as 0 bytes.
        File[] files = file == null ? null : file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    private boolean deleteFiles(File file) {
        boolean deleted = true;
        File[] files = file == null ? null : file.listFiles();
        if (files != null) {
            for (File f : files) {
                // A subfolder is emptied before it is deleted, because File.delete fails on a
                // non-empty folder. &= keeps going after a failure but makes the result false. The
                // cache folder itself is kept.
                deleted &= f.isDirectory() ? deleteFiles(f) && f.delete() : f.delete();
            }
        }
        return deleted;
    }
}
