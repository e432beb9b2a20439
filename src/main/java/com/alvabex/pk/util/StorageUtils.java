package com.alvabex.pk.util;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's own storage. Both names give the same folder for the same name: games
 * are downloaded through getStorageDir and read through getDirectory. The folder is on the
 * external files storage, where DownloadManager can write, and may not exist yet.
 */
public class StorageUtils {

    public static File getStorageDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            // no external storage mounted
            base = context.getFilesDir();
        }
        // Only the path is built; the folder is not created. Callers that write must create it
        // first.
        return new File(base, name);
    }

    /**
     * Same folder as getStorageDir for the same name.
     */
    public static File getDirectory(Context context, String name) {
        return getStorageDir(context, name);
    }
}
