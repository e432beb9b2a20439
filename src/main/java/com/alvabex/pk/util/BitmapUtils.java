/*
 * Static bitmap helpers for decoding, reshaping, measuring and saving images. Decoding goes
 * through BitmapFactory, either at full size or with a sample size chosen from a first pass that
 * reads only the bounds. Scaling and corner rounding return newly built bitmaps. Saving writes the
 * bitmap under a random UUID file name, as PNG into StorageUtils' 'tmp' directory or as JPEG into
 * IMAGE_DIR on external storage, and returns the absolute path or null. IMAGE_DIR is also the
 * directory that clearImageCache deletes.
 */
package com.alvabex.pk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class BitmapUtils {
    
    /**
     * Computed once at class load from the external storage root; it ends with a separator, so
     * saveJpeg can append a file name directly.
     */
    private static final String IMAGE_DIR = Environment.getExternalStorageDirectory().toString()
            + File.separator + "immomo" + File.separator + "Images" + File.separator;
    
    
    /**
     * Returns a new ARGB_8888 bitmap the size of src whose corners, of radius pixels on both axes,
     * are transparent.
     */
    public static Bitmap roundCorners(Bitmap src, int pixels) {
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps each src pixel only where the rounded rectangle left opaque alpha, so the
        // mask's own color never shows; the mask must be drawn before src for this to work.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, rect, rect, paint);
        return output;
    }
    
    public static String saveTempPng(Context context, Bitmap bitmap) {
        File dir = StorageUtils.getStorageDir(context, "tmp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A random UUID name gives each call its own file instead of reusing an earlier one.
        String uuid = UUID.randomUUID().toString() + ".png";
        File file = new File(dir, uuid);
        String imagePath = file.getAbsolutePath();
        file = new File(imagePath);
        if (!file.exists()) {
            FileOutputStream fos = null;
            try {
                file.createNewFile();
                fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (IOException e) {
                // Returns null when creating or opening the file throws; a failure while flushing
                // or closing also returns null, from the finally block.
                imagePath = null;
            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return imagePath;
    }
    
    public static void clearImageCache() {
        File dir = new File(IMAGE_DIR);
        if (dir.exists()) {
            FileUtils.deleteRecursively(IMAGE_DIR);
        }
    }
    
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
    
    /**
     * Decodes in two passes: inJustDecodeBounds reads only the size, then the real decode uses the
     * chosen sample size. Any exception yields null.
     */
    public static Bitmap decodeSampled(String path, int maxWidth, int maxHeight) {
        Bitmap resultBitmap = null;
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, option);
            int bmpWidth = option.outWidth;
            int bmpHeight = option.outHeight;
            int sampleSize = 1;
            // Sampling applies only when both sides reach the limits, so 2000x300 with limits
            // 800x600 decodes at full size. For 4000x3000 with 800x600, widthRatio is 5.0 and
            // sampleSize becomes 6.
            if (bmpWidth >= maxWidth && bmpHeight >= maxHeight) {
                if (bmpWidth > bmpHeight) {
                    double widthRatio = (double)bmpWidth/(double)maxWidth;
                    bmpHeight = (int)(bmpHeight/widthRatio);
                    bmpWidth = maxWidth;
                    sampleSize = (int)widthRatio + 1;
                } else {
                    double heightRatio = (double)bmpHeight/(double)maxHeight;
                    bmpWidth = (int)(bmpWidth/heightRatio);
                    bmpHeight = maxHeight;
                    sampleSize = (int)heightRatio + 1;
                }
            }
            option = new BitmapFactory.Options();
            option.inSampleSize = sampleSize;
            option.inJustDecodeBounds = false;
            option.outHeight = bmpHeight;
            option.outWidth = bmpWidth;
            resultBitmap = BitmapFactory.decodeFile(path, option);
        } catch (Exception e) {
            
        }
        return resultBitmap;
    }
    
    /**
     * Only width and height go into the bundle, under those keys; a null bitmap gives a null
     * bundle.
     */
    public static Bundle toBundle(Bitmap bmp) {
        Bundle bnd = null;
        if (bmp != null) {
            bnd = new Bundle();
            bnd.putInt("width", bmp.getWidth());
            bnd.putInt("height", bmp.getHeight());
        }
        return bnd;
    }
    
    public static boolean isLargeEnough(Bitmap bmp) {
        Bundle bnd = toBundle(bmp);
        if (bnd != null) {
            int width = bnd.getInt("width");
            int height = bnd.getInt("height");
            // Both sides must exceed 60 pixels: 61x61 passes, 60x500 fails, and a null bitmap
            // fails.
            if (width > 60 && height > 60) {
                return true;
            }
        }
        return false;
    }
    
    public static Bitmap scaleBitmap(float maxSize, String path, int size) {
        Bitmap bitmap = decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // Each side is scaled to maxSize/size on its own, so the aspect ratio is not kept: maxSize
        // 200, size 2 and a 400x100 image give scales 0.25 and 1.0, output 100x100.
        float scaleWidth = maxSize / (bitmap.getWidth() * size);
        float scaleHeight = maxSize / (bitmap.getHeight() * size);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = bitmap;
        // If createBitmap throws, the decoded bitmap is returned unscaled.
        try {
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
        }
        return resizedBitmap;
    }
    
    /**
     * Returns the saved path only when the bitmap is non-null, external storage is mounted, the
     * file can be created, and the stream opens and closes without error; otherwise it returns
     * null.
     */
    public static String saveJpeg(Bitmap bitmap) {
        String imagePath = null;
        if (bitmap != null && FileUtils.isExternalStorageMounted()) {
            FileUtils.ensureDirectory(IMAGE_DIR);
            String uuid = UUID.randomUUID().toString() + ".jpg";
            String path = IMAGE_DIR + uuid;
            File file = FileUtils.createFile(path);
            if (file != null) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (FileNotFoundException e) {
                    return null;
                } finally {
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    } catch (IOException e) {
                        return null;
                    }
                }
                imagePath = path;
            }
        }
        return imagePath;
    }
}
