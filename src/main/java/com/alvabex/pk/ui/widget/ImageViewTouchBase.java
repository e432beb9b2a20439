/*
 * Shows a bitmap in matrix mode and lets the user zoom and pan it. Two matrices are combined for
 * drawing. baseMatrix fits the bitmap, with its rotation, into the view and is rebuilt on each
 * layout; suppMatrix holds the user's zoom and pan and survives layouts unless reset. Setting a
 * bitmap before the view has a width is put off until the next layout. Zoom calls are capped at a
 * maximum worked out from bitmap and view size, then recentred so the image cannot drift out of
 * view. Bitmaps that get replaced are passed to an optional recycler.
 */
package com.alvabex.pk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

public abstract class ImageViewTouchBase extends ImageView {

    /**
     * Receives each bitmap that is replaced by a different one, so the owner can free it.
     */
    public interface BitmapRecycler {
        public void recycle(Bitmap b);
    }

    private BitmapRecycler recycler;

    protected Matrix baseMatrix = new Matrix();

    /**
     * The user's zoom and pan on top of the fit; getScale reports its x scale, so 1 means the
     * plain fitted size.
     */
    protected Matrix suppMatrix = new Matrix();

    private final Matrix drawMatrix = new Matrix();

    /**
     * Scratch buffer reused by getMatrixValue so no array is allocated on each read.
     */
    private final float[] matrixValues = new float[9];

    /**
     * The only instance this view holds; setting a display copies its bitmap and rotation into
     * this object and does not keep the one passed in.
     */
    public final BitmapDisplay bitmapDisplay = new BitmapDisplay(null);

    /**
     * Last laid-out size, -1 until the first onLayout; calculateMaxScale divides by these fields.
     */
    int viewWidth = -1;

    int viewHeight = -1;

    protected int displayType = 0;

    protected Handler handler = new Handler();

    /**
     * Holds only the most recent call made before layout; an earlier one is overwritten and never
     * runs.
     */
    private Runnable pendingLayoutAction = null;

    /**
     * Upper zoom limit, set again after each bitmap change; zoomToPoint caps requests at it.
     */
    float maxScale;

    public ImageViewTouchBase(Context context) {
        super(context);
        init();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setRecycler(BitmapRecycler recycler) {
        this.recycler = recycler;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;

        // The deferred call runs once the width is known; the field is cleared first so the call
        // runs only once.
        final Runnable r = pendingLayoutAction;
        if (r != null) {
            pendingLayoutAction = null;
            r.run();
        }
        // Refitting on every layout keeps the base fit right after a size change, while suppMatrix
        // keeps the user's zoom.
        if (bitmapDisplay.getBitmap() != null) {
            computeFitMatrix(bitmapDisplay, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While zoomed in, back returns to the fitted size and uses up the key event, so the
        // screen is not left.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getScale() > 1.0f) {
            zoomTo(1.0f);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        applyBitmap(bitmap, 0);
    }

    /**
     * Applies the content of the passed bitmap to the underlying ImageView.
     * 
     * @param bitmap The bitmap to apply
     * @param rotation The rotation to apply
     */
    private void applyBitmap(Bitmap bitmap, int rotation) {
        super.setImageBitmap(bitmap);
        final Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setDither(true);
        }
        Bitmap old = bitmapDisplay.getBitmap();
        bitmapDisplay.setBitmap(bitmap);
        bitmapDisplay.setRotation(rotation);
        // The old bitmap goes to the recycler only if it is a different object from the new one,
        // so setting the same bitmap again never frees what is on screen.
        if (old != null && old != bitmap && recycler != null) {
            recycler.recycle(old);
        }
    }

    public void clear() {
        setBitmap(null, true);
    }

    public void setBitmap(final Bitmap bitmap,
            boolean resetSupp) {
        setBitmapDisplay(new BitmapDisplay(bitmap), resetSupp);
    }

    public void setBitmapDisplay(final BitmapDisplay display,
            final boolean resetSupp) {
        // Before layout there is no size to fit to, so the call is replayed from onLayout with the
        // same arguments.
        if (this.getWidth() <= 0) {
            pendingLayoutAction = new Runnable() {

                @Override
                public void run() {
                    setBitmapDisplay(display, resetSupp);
                }
            };
        } else {
            if (display.getBitmap() != null) {
                computeFitMatrix(display, this.baseMatrix);
                applyBitmap(display.getBitmap(), display.getRotation());
            } else {
                this.baseMatrix.reset();
                // Goes through applyBitmap, which also hands any previous bitmap to the recycler.
                setImageBitmap(null);
            }
            // Passing false keeps the user's zoom and pan when the bitmap is swapped.
            if (resetSupp) {
                this.suppMatrix.reset();
            }
            setImageMatrix(getImageViewMatrix());
            // calculateMaxScale() runs after applyBitmap has updated bitmapDisplay. Its result
            // becomes the upper limit used by zoomToPoint.
            maxScale = calculateMaxScale();
        }
    }

    public void center(boolean horizontal, boolean vertical) {
        if (this.bitmapDisplay.getBitmap() == null) {
            return;
        }
        // Maps the bitmap bounds through the combined matrix to find where the image sits on
        // screen now.
        final Matrix m = getImageViewMatrix();
        final RectF rect = new RectF(0, 0,
                this.bitmapDisplay.getBitmap().getWidth(),
                this.bitmapDisplay.getBitmap().getHeight());

        m.mapRect(rect);

        final float height = rect.height();
        final float width = rect.width();

        float deltaX = 0;
        float deltaY = 0;
        if (vertical) {
            // If the image is taller than the view, don't allow
            // the image to move completely out of view
            final int viewHeight = getHeight();
            // Example: view height 800 and image height 400 with top at 100 gives deltaY = 200 -
            // 100 = 100. A 1200-tall image with top at 50 gets -50; one with bottom at 700 gets
            // +100.
            if (height < viewHeight) {
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }
        if (horizontal) {
            // If the image is wider than the view, don't allow
            // the image to move completely out of view
            final int viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        // The correction is added to suppMatrix, so it stays together with the user's zoom.
        panBy(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    private void init() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    protected float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    protected float getMatrixScale(Matrix matrix) {
        // getScale relies on suppMatrix only ever being scaled equally on both axes, so the x
        // scale stands for both.
        return getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    public float getScale() {
        return getMatrixScale(suppMatrix);
    }

    /**
     * Calculate the matrix that fits the content of the passed display into
     * the view: the content rotation is applied, then the bitmap is scaled
     * (up to at most 2x) and centered.
     * 
     * @param display
     * @param matrix
     */
    private void computeFitMatrix(final BitmapDisplay display, Matrix matrix) {
        final float viewWidth = this.getWidth();
        final float viewHeight = this.getHeight();

        final float bitmapWidth = display.getWidth();
        final float bitmapHeight = display.getHeight();

        // Example: a 1000x800 view and a 400x200 bitmap give min(2.5, 2) = 2 and min(4, 2) = 2, so
        // the scale is 2 and the offset is ((1000 - 800) / 2, (800 - 400) / 2) = (100, 200).
        final float widthScale = Math.min(viewWidth / bitmapWidth, 2.0f);
        final float heightScale = Math.min(viewHeight / bitmapHeight, 2.0f);

        matrix.reset();
        final float scale = Math.min(widthScale, heightScale);
        matrix.postConcat(display.getRotateMatrix());
        matrix.postScale(scale, scale);
        matrix.postTranslate(
                (viewWidth - bitmapWidth * scale) / 2F,
                (viewHeight - bitmapHeight * scale) / 2F);
    }

    protected Matrix getImageViewMatrix() {
        // The final matrix is computed as the concatenation of the base matrix
        // and the supplementary matrix.
        drawMatrix.set(baseMatrix);
        // Base first and supp second, so the user's zoom and pan act in view coordinates on the
        // image that is already fitted.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    protected float calculateMaxScale() {
        float maximumScale = 1;
        if (this.bitmapDisplay.getBitmap() != null) {
            // Example: a 2000x1000 bitmap in a 500x500 view gives max(4, 2) * 4 = 16; a 100x100
            // bitmap in a 1000x1000 view gives 0.4, which is below 1, so the limit stays 1.
            float max = Math.max(
                    (float) this.bitmapDisplay.getWidth() / viewWidth,
                    (float) this.bitmapDisplay.getHeight() / viewHeight);
            max *= 4;
            if (max >= 1) {
                maximumScale = max;
            }
        }
        return maximumScale;
    }

    protected void zoomToPoint(float newScale, float x, float y) {
        // Constrain zoom to maxScale
        if (newScale > maxScale) {
            newScale = maxScale;
        }

        float currentScale = getScale();
        // Turned into a factor relative to the current scale: going from 2 to a target of 3 gives
        // 1.5.
        newScale = newScale / currentScale;
        // Scale the current set of transforms
        suppMatrix.postScale(newScale, newScale, x, y);
        setImageMatrix(getImageViewMatrix());
        // Make sure we keep within our bounds
        center(true, true);
    }

    protected void zoomToPointAnimated(float targetScale, final float x, final float y, final float durationMs) {
        // Linear steps per millisecond: going from scale 1 to 3 over 200 ms gives 0.01 per ms, so
        // the frame at 100 ms asks for 2.
        final float delta = (targetScale - getScale()) / durationMs;
        final float startScale = getScale();
        final long startTime = System.currentTimeMillis();
        handler.post(new Runnable() {

            public void run() {
                long now = System.currentTimeMillis();
                // Elapsed time is capped at the duration, so the last frame lands exactly on the
                // target and the reposting stops.
                float currentMs = Math.min(durationMs, now - startTime);
                float target = startScale + (delta * currentMs);
                zoomToPoint(target, x, y);
                if (currentMs < durationMs) {
                    handler.post(this);
                }
            }
        });
    }

    protected void zoomTo(float newScale) {
        // Zooms around the centre of the view.
        zoomToPoint(newScale, getWidth() / 2F, getHeight() / 2F);
    }

    protected void panBy(float dx, float dy) {
        // Changes only suppMatrix; callers must apply it with setImageMatrix, as
        // translateAndUpdate does.
        suppMatrix.postTranslate(dx, dy);
    }

    protected void translateAndUpdate(float dx, float dy) {
        panBy(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

}
