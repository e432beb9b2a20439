/*
 * Lays crop boxes over a zoomable image and lets a touch move or resize one of them.
 * setImageMatrix copies every new image matrix into each box, and onDraw paints the boxes after
 * the image, so the boxes stay in step with pans and zooms. On a touch-down, the first box in list
 * order whose getHit result is not GROW_NONE becomes the motion box, gets the only focus, and is
 * stored as the helper's selectedCrop. Each later move hands that box the finger's travel since
 * the previous event, and up or cancel ends the gesture.
 */
package com.alvabex.pk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The image of the crop screen with its crop boxes drawn over it. CropImageHelper adds the boxes
 * and reads the selected one; a touch drags or resizes the box it lands on and selects it.
 */
public class CropImageView extends ImageViewTouchBase {

    /**
     * List order decides which box wins a touch where boxes overlap: the loop on touch-down stops
     * at the earliest added box that is hit.
     */
    final List<CropBox> cropBoxes = new ArrayList<CropBox>();

    private CropImageHelper cropImage;
    /**
     * Gesture state, set on touch-down and read on each move; motionBox stays null when the
     * touch-down hit no box, so moves are then ignored.
     */
    private CropBox motionBox;
    private int motionEdge;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropImage(CropImageHelper cropImage) {
        this.cropImage = cropImage;
    }

    public void addCropBox(CropBox cropBox) {
        cropBoxes.add(cropBox);
        invalidate();
    }

    /**
     * The boxes follow every change of the image's place and zoom.
     */
    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        for (CropBox box : cropBoxes) {
            // Copies the values into each box's own matrix rather than sharing the caller's
            // instance.
            box.matrix.set(matrix);
            box.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CropBox box : cropBoxes) {
            box.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                for (CropBox box : cropBoxes) {
                    int edge = box.getHit(x, y);
                    if (edge != CropBox.GROW_NONE) {
                        motionBox = box;
                        motionEdge = edge;
                        lastX = x;
                        lastY = y;
                        for (CropBox other : cropBoxes) {
                            other.setFocused(other == box);
                        }
                        if (cropImage != null) {
                            cropImage.selectedCrop = box;
                        }
                        invalidate();
                        // Leaves only the box loop, so boxes after the hit one are never tested;
                        // the break below leaves the switch.
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionBox != null) {
                    // Passes the step since the last event, not since touch-down: a touch-down at
                    // (100, 200) then a move to (110, 195) sends (10, -5), and the next move is
                    // measured from (110, 195).
                    motionBox.handleMotion(motionEdge, x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                motionBox = null;
                break;
        }
        // Claims every event, even a touch-down that hit no box, so the view keeps receiving the
        // rest of the gesture.
        return true;
    }
}
