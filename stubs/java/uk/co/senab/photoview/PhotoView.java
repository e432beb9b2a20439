// Stand-in for PhotoView (chrisbanes PhotoView, not served by any registry): only what this project
// calls. An ImageView that reports single taps on or outside the shown photo; it does not zoom.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that reports single taps as photo taps. Unlike the PhotoView library, which zooms
 * on pinch and double tap, this stub never zooms or pans, so a double tap does nothing and no zoom
 * changes the tap fractions.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return dispatchPhotoTap(e.getX(), e.getY());
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    private boolean dispatchPhotoTap(float x, float y) {
        if (photoTapListener == null) {
            return false;
        }
        RectF displayRect = getDisplayRect();
        if (displayRect != null && displayRect.contains(x, y)) {
            float xResult = (x - displayRect.left) / displayRect.width();
            float yResult = (y - displayRect.top) / displayRect.height();
            photoTapListener.onPhotoTap(this, xResult, yResult);
        } else {
            photoTapListener.onOutsidePhotoTap();
        }
        return true;
    }

    /** Where the drawable is drawn, in view coordinates; null without a drawable of known size. */
    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Matrix matrix = getImageMatrix();
        if (matrix != null) {
            matrix.mapRect(rect);
        }
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }
}
