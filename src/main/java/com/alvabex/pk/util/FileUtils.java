/*
 * Static java.io.File helpers for storage state, directory and file creation, and recursive
 * deletion. deleteRecursively empties a path through deleteChildren and then removes the path
 * itself; deleteChildren deletes files directly and recurses into each subdirectory.
 */
package com.alvabex.pk.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * An existing file is returned as is; null is returned only when createNewFile throws.
     */
    public static File createFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                file = null;
            }
        }
        return file;
    }
    
    public static void deleteRecursively(String path) {
        deleteChildren(path);
        new File(path).delete();
    }
    
    public static void deleteChildren(String path) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            String[] tempList = file.list();
            for (int i = 0; i < tempList.length; i++) {
                File temp = null;
                // A child path is built correctly whether or not path ends with a separator.
                if (path.endsWith(File.separator)) {
                    temp = new File(path + tempList[i]);
                } else {
                    temp = new File(path + File.separator + tempList[i]);
                }
                if (temp.isFile()) {
                    temp.delete();
                }
                if (temp.isDirectory()) {
                    deleteChildren(path+"/"+tempList[i]);
                    deleteRecursively(path+"/"+tempList[i]);
                }
            }
        }
    }
}
