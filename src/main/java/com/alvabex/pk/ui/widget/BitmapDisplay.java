package com.alvabex.pk.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap together with the rotation, in degrees, at which it is shown. Width and height are
 * those of the shown (rotated) image.
 */
public class BitmapDisplay {

    private Bitmap bitmap;
    private int rotation;

    public BitmapDisplay(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Rotates about the bitmap's centre and then moves the result back to the origin, so the
     * rotated image spans (0, 0) to (getWidth(), getHeight()).
     */
    public Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        // With no bitmap or no rotation the identity matrix is returned.
        if (bitmap != null && rotation != 0) {
            matrix.preTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postRotate(rotation);
            // getWidth() and getHeight() are the rotated sides. For a 100x50 bitmap at 90 the
            // centre (50, 25) goes to (25, 50).
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
        return matrix;
    }

    private boolean isSideways() {
        // Each quarter turn flips the sides: 90 and 270 give 1 and 3 (sideways), 180 gives 2. An
        // angle between quarters, like 45, rounds down to 0 and keeps the bitmap's own sides.
        return (rotation / 90) % 2 != 0;
    }

    public int getWidth() {
        if (bitmap == null) {
            return 0;
        }
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public int getHeight() {
        if (bitmap == null) {
            return 0;
        }
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }
}
