/*
 * Extracts a zip archive into a destination directory. The constructor creates the directory.
 * extract then reads each entry through a ZipInputStream. resolveEntry turns the entry name into a
 * canonical path that must stay inside the destination. Directory entries are created, and file
 * contents are copied into a temporary file in the destination and then renamed into place. Any
 * IOException, including a rejected entry, stops extraction and is rethrown as a RuntimeException;
 * entries already written stay on disk.
 */
package com.alvabex.pk.util;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    private byte[] buffer;
    
    private String zipPath;
    /**
     * Entry names are appended to destDir by plain concatenation, so destDir needs a trailing
     * separator for entries to land inside it.
     */
    private String destDir;

    public ZipExtractor(String zipPath, String destDir) {
        this.zipPath = zipPath;
        this.destDir = destDir;
        // One 8 KB buffer is reused for every entry copy.
        this.buffer = new byte[8192];
        createDirectory(""); // Ensure dir is exist.
    }

    public void extract() {
        File destDirFile = new File(destDir);
        FileInputStream fileIn = null;
        ZipInputStream zipIn = null;
        ZipEntry zipEntry = null;
        OutputStream outStream = null;
        File outFile = null;
        try {
            fileIn = new FileInputStream(this.zipPath);
            zipIn = new ZipInputStream(fileIn);
            while ((zipEntry = zipIn.getNextEntry()) != null) {
                Log.d("Decompress", "Unzipping " + zipEntry.getName());
                // The entry is resolved before the directory check, so directory entries are
                // validated too.
                File entryFile = resolveEntry(zipEntry.getName());
                if (zipEntry.isDirectory()) {
                    createDirectory(zipEntry.getName());
                } else {
                    // Writing to a temp file first means an entry's final name appears only after
                    // its bytes are fully written and the stream is closed.
                    outFile = File.createTempFile("decomp", ".tmp", destDirFile);
                    outStream = new BufferedOutputStream(new FileOutputStream(outFile));
                    copyStream(zipIn, outStream, buffer, buffer.length);
                    zipIn.closeEntry();
                    outStream.close();
                    outStream = null;
                    entryFile.getParentFile().mkdirs();
                    outFile.renameTo(entryFile);
                    // Cleared so the finally block does not delete a file that now carries its
                    // entry name.
                    outFile = null;
                }
            }
            zipIn.close();
            zipIn = null;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (outFile != null) {
                try {
                    outFile.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (zipIn != null) {
                try {
                    zipIn.closeEntry();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private File resolveEntry(String name) throws IOException {
        // Appending x and taking the parent gives the directory part of destDir: for /data/g/abc/
        // the base is /data/g/abc.
        File parent = new File(destDir + "x").getParentFile();
        String base = (parent != null ? parent : new File(".")).getCanonicalPath();
        File target = new File(destDir + name).getCanonicalFile();
        String targetPath = target.getPath();
        // Canonical paths resolve .. segments, so with that base an entry named ../evil resolves
        // to /data/g/evil and is rejected.
        if (!targetPath.equals(base) && !targetPath.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
            throw new IOException("Zip entry outside destination directory: " + name);
        }
        return target;
    }

    private void createDirectory(String dirName) {
        File destFile = new File(destDir + dirName);
        if (!destFile.isDirectory()) {
            destFile.mkdirs();
        }
    }

    /**
     * bufferSize must not exceed buffer.length. Reading stops when the input reports end of
     * stream, which for a ZipInputStream is the end of the current entry.
     */
    public static void copyStream(InputStream input, OutputStream output, byte[] buffer, int bufferSize) throws IOException {
        try {
            int n = 0;
            while ((n = input.read(buffer, 0, bufferSize)) != -1) {
                output.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw e;
        }
    }
}
