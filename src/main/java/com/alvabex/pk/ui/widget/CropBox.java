package com.alvabex.pk.ui.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One crop rectangle over the image of a CropImageView. cropRect is kept in bitmap pixels and
 * drawRect is its place on screen through the view's image matrix. The box is dragged by its
 * inside and resized by its edges; it always stays inside the image.
 */
public class CropBox {

    /**
     * GROW_NONE is bit 0, and edge hits are ORed onto it. Any hit therefore differs from
     * GROW_NONE, while MOVE is returned alone.
     */
    static final int GROW_NONE = 1;
    static final int GROW_LEFT_EDGE = 1 << 1;
    static final int GROW_RIGHT_EDGE = 1 << 2;
    static final int GROW_TOP_EDGE = 1 << 3;
    static final int GROW_BOTTOM_EDGE = 1 << 4;
    static final int MOVE = 1 << 5;

    /** Smallest side of the box, in bitmap pixels. */
    private static final float MIN_SIZE = 25f;

    private final CropImageView view;
    /** The view's image matrix, bitmap pixels to screen; the view keeps it up to date. */
    Matrix matrix;
    /** The box on screen. */
    Rect drawRect;
    private RectF imageRect;
    private RectF cropRect;
    private boolean circle;
    private boolean maintainAspectRatio;
    private float aspectRatio;
    private boolean focused;

    private final float hitSlop;
    private final float handleRadius;
    private final Paint dimPaint = new Paint();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropBox(CropImageView view) {
        this.view = view;
        float density = view.getResources().getDisplayMetrics().density;
        // Touch tolerance around the edges; at density 3 this is 60 screen pixels.
        hitSlop = 20 * density;
        handleRadius = 6 * density;
        dimPaint.setColor(0x7F000000);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * density);
        outlinePaint.setColor(0xFFFF8A00);
        handlePaint.setColor(0xFFFF8A00);
    }

    /**
     * @param m the image matrix of the view (copied)
     * @param imageRect the bounds of the bitmap, in bitmap pixels
     * @param cropRect the first crop, in bitmap pixels
     * @param circle draw the crop as an oval
     * @param maintainAspectRatio keep the first crop's aspect ratio while resizing
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle,
            boolean maintainAspectRatio) {
        // The box keeps its own copy; CropImageView.setImageMatrix keeps it in step.
        this.matrix = new Matrix(m);
        this.imageRect = new RectF(imageRect);
        this.cropRect = new RectF(cropRect);
        this.circle = circle;
        // A circle always keeps its ratio, so the oval stays as first set up.
        this.maintainAspectRatio = maintainAspectRatio || circle;
        // Fixed here and never recomputed; a 200x100 first crop gives 2.
        this.aspectRatio = cropRect.width() / cropRect.height();
        invalidate();
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * The crop in bitmap pixels.
     */
    public Rect getCropRect() {
        // The int casts cut off fractions, so 10.7 becomes 10.
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right,
                (int) cropRect.bottom);
    }

    /** Recomputes the place on screen after the matrix or the crop changed. */
    void invalidate() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        // Rounded to the nearest screen pixel.
        drawRect = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right),
                Math.round(r.bottom));
    }

    /**
     * The focused box dims the view outside itself and shows handles at its corners.
     */
    void draw(Canvas canvas) {
        if (focused) {
            int width = view.getWidth();
            int height = view.getHeight();
            // Above and below span the full width; left and right cover only the box's rows, so no
            // area is dimmed twice.
            canvas.drawRect(0, 0, width, drawRect.top, dimPaint);
            canvas.drawRect(0, drawRect.bottom, width, height, dimPaint);
            canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, dimPaint);
            canvas.drawRect(drawRect.right, drawRect.top, width, drawRect.bottom, dimPaint);
        }
        if (circle) {
            // The rectangle outline is drawn as well, around the oval.
            canvas.drawOval(new RectF(drawRect), outlinePaint);
        }
        canvas.drawRect(drawRect, outlinePaint);
        if (focused) {
            canvas.drawCircle(drawRect.left, drawRect.top, handleRadius, handlePaint);
            canvas.drawCircle(drawRect.right, drawRect.top, handleRadius, handlePaint);
            canvas.drawCircle(drawRect.left, drawRect.bottom, handleRadius, handlePaint);
            canvas.drawCircle(drawRect.right, drawRect.bottom, handleRadius, handlePaint);
        }
    }

    /**
     * Which part of the box a touch at (x, y), in view pixels, takes: the edges near it (GROW_*),
     * MOVE inside the box, or GROW_NONE.
     */
    int getHit(float x, float y) {
        Rect r = drawRect;
        // The bands reach hitSlop beyond each edge, inclusive at left/top and exclusive at
        // right/bottom.
        boolean verticalCheck = y >= r.top - hitSlop && y < r.bottom + hitSlop;
        boolean horizontalCheck = x >= r.left - hitSlop && x < r.right + hitSlop;
        int hit = GROW_NONE;
        // A box narrower than twice hitSlop can report both left and right at once.
        if (Math.abs(r.left - x) < hitSlop && verticalCheck) {
            hit |= GROW_LEFT_EDGE;
        }
        if (Math.abs(r.right - x) < hitSlop && verticalCheck) {
            hit |= GROW_RIGHT_EDGE;
        }
        if (Math.abs(r.top - y) < hitSlop && horizontalCheck) {
            hit |= GROW_TOP_EDGE;
        }
        if (Math.abs(r.bottom - y) < hitSlop && horizontalCheck) {
            hit |= GROW_BOTTOM_EDGE;
        }
        // MOVE applies only when no edge is near enough.
        if (hit == GROW_NONE && r.contains((int) x, (int) y)) {
            hit = MOVE;
        }
        return hit;
    }

    /**
     * Applies a finger move of (dx, dy) view pixels to the part of the box that getHit returned.
     */
    void handleMotion(int edge, float dx, float dy) {
        // A zero-sized box on screen would divide by zero below.
        if (edge == GROW_NONE || drawRect.width() == 0 || drawRect.height() == 0) {
            return;
        }
        // Bitmap pixels per screen pixel. A crop 400 wide shown 200 wide gives 2, so a 10 px drag
        // moves 20 bitmap pixels.
        float xScale = cropRect.width() / drawRect.width();
        float yScale = cropRect.height() / drawRect.height();
        if (edge == MOVE) {
            moveBy(dx * xScale, dy * yScale);
            return;
        }
        // A drag along an edge, such as the top edge moved sideways, has no effect on that axis.
        if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
            dx = 0;
        }
        if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
            dy = 0;
        }
        // Dragging the left or top edge outwards (a negative move) grows the box.
        float xDelta = dx * xScale * ((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1);
        float yDelta = dy * yScale * ((edge & GROW_TOP_EDGE) != 0 ? -1 : 1);
        growBy(xDelta, yDelta);
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // The box is pushed back in from the left and top, then from the right and bottom. A box
        // larger than the image ends flush right and bottom.
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left),
                Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right),
                Math.min(0, imageRect.bottom - cropRect.bottom));
        invalidate();
        // The view is redrawn so the new box shows.
        view.invalidate();
    }

    /**
     * Grows (or with negative values shrinks) the box by dx on the left and on the right and by
     * dy at the top and at the bottom, keeping it inside the image and no smaller than MIN_SIZE.
     */
    private void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            if (dx != 0) {
                // On a corner the horizontal move wins and the height follows the ratio.
                dy = dx / aspectRatio;
            } else if (dy != 0) {
                dx = dy * aspectRatio;
            }
        }
        RectF r = new RectF(cropRect);
        // Growth is split over both sides. With an image 1000 wide and a crop 900 wide, dx 80 is
        // cut to 50.
        if (dx > 0 && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2;
            if (maintainAspectRatio) {
                dy = dx / aspectRatio;
            }
        }
        if (dy > 0 && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2;
            if (maintainAspectRatio) {
                dx = dy * aspectRatio;
            }
        }
        // A negative inset grows the rectangle.
        r.inset(-dx, -dy);

        float minWidth = MIN_SIZE;
        // With ratio 2 the smallest height is 12.5.
        float minHeight = maintainAspectRatio ? MIN_SIZE / aspectRatio : MIN_SIZE;
        // A move that would go below the minimum is dropped whole; the box stays as it was.
        if (r.width() < minWidth || r.height() < minHeight) {
            return;
        }

        // Symmetric growth can cross one side. After the clamps above, a shift on that side brings
        // the box back in.
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0);
        } else if (r.right > imageRect.right) {
            r.offset(imageRect.right - r.right, 0);
        }
        if (r.top < imageRect.top) {
            r.offset(0, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0, imageRect.bottom - r.bottom);
        }

        cropRect.set(r);
        invalidate();
        view.invalidate();
    }
}
