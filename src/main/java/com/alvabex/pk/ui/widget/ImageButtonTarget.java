package com.alvabex.pk.ui.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * A Universal Image Loader target that puts the loaded image into a view's background, so an
 * ImageButton keeps its own image (e.g. a selection mark) on top of it.
 */
public class ImageButtonTarget extends ViewAware {

    public ImageButtonTarget(View view) {
        super(view);
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
        // Both paths write the background and never touch the image drawable.
        view.setBackgroundDrawable(drawable);
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        // The view's resources give the drawable the screen density.
        view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
    }
}
