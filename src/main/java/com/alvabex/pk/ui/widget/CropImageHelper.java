/*
 * Drives a crop view. It holds the source bitmap, rotates it, runs face detection on a scaled copy
 * and places a default square crop box, then cuts the selected box out as a new bitmap. Slow steps
 * run on a new thread through ProgressTask, which sends message 0 to the handler, runs the work
 * and then sends message 1. Each step that touches the view or sourceBitmap is posted to that same
 * handler, and the worker waits on a CountDownLatch until the step has run. The context must be an
 * Activity, because rotate and refreshAndDetect cast it to check isFinishing.
 */
package com.alvabex.pk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.os.Handler;

import java.util.concurrent.CountDownLatch;

public class CropImageHelper {

    private Context context;
    private CropImageView cropView;
    private Handler handler;

    /**
     * The box that getCroppedBitmap cuts out; it is set to the view's first crop box after each
     * detection or rotation.
     */
    public CropBox selectedCrop;
    /**
     * Set after each detection run from faceCount, and true when faceCount is above 1.
     */
    public boolean faceFound;

    private Bitmap sourceBitmap;
    /**
     * Once true, cropBitmap returns its input unchanged, so only the first getCroppedBitmap call
     * crops.
     */
    public boolean cropped;

    public CropImageHelper(Context context, CropImageView cropView, Handler handler) {
        this.context = context;
        this.cropView = cropView;
        this.cropView.setCropImage(this);
        this.handler = handler;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        // Setting a bitmap starts a refresh and then a new detection pass, which adds a crop box.
        refreshAndDetect();
    }

    public void rotate(final float degrees) {
        if (!((Activity) context).isFinishing()) {
            runWithProgress("请稍等...",
                    new Runnable() {
                        @Override
                        public void run() {
                            final CountDownLatch latch = new CountDownLatch(1);
                            // The rotation touches the view, so it runs on the handler while this
                            // worker blocks on the latch; message 1 is therefore sent only after
                            // the rotation is done.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Matrix matrix = new Matrix();
                                        matrix.setRotate(degrees);
                                        // createBitmap sizes the result to the rotated bounds, so
                                        // a 90 degree turn of a 400x300 image gives a 300x400
                                        // bitmap.
                                        Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
                                        sourceBitmap = newBitmap;
                                        cropView.setBitmap(newBitmap, true);
                                        if (cropView.cropBoxes.size() > 0) {
                                            selectedCrop = cropView.cropBoxes.get(0);
                                            selectedCrop.setFocused(true);
                                        }
                                    } catch (Exception ex) {
                                    }
                                    // Counted down after the catch, so a failed rotation still
                                    // releases the waiting worker instead of leaving it blocked.
                                    latch.countDown();
                                }
                            });
                            try {
                                latch.await();
                            } catch (InterruptedException e) {
                                // An interrupt ends the work with an exception, and ProgressTask's
                                // finally still sends message 1.
                                throw new RuntimeException(e);
                            }
                        }
                    },
                    handler
            );
        }
    }

    private void refreshAndDetect() {
        if (!((Activity) context).isFinishing()) {
            runWithProgress("请稍等...",
                new Runnable() {
                    @Override
                    public void run() {
                        final CountDownLatch latch = new CountDownLatch(1);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Taken when the post runs, so a bitmap set or rotated in the
                                // meantime is kept, not replaced by an older one.
                                final Bitmap snapshot = sourceBitmap;
                                if (snapshot != sourceBitmap && snapshot != null) {
                                    cropView.setBitmap(snapshot, true);
                                    sourceBitmap.recycle();
                                    sourceBitmap = snapshot;
                                }
                                // Centering is done only while the view reports a scale of 1.
                                if (cropView.getScale() == 1) {
                                    cropView.center(true, true);
                                }
                                latch.countDown();
                            }
                        });
                        try {
                            // Detection waits for the posted step, so it works on the bitmap the
                            // view shows now.
                            latch.await();
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        // Runs face detection on this worker thread, and detectTask posts its view
                        // changes back to the handler. That post is queued before ProgressTask
                        // sends message 1, so the crop box exists by the time message 1 is
                        // handled.
                        detectTask.run();
                    }
                },
                handler
            );
        }
    }

    /**
     * Keeps its state in the Runnable's own fields: the scale, the view's image matrix and the
     * face results. Each run overwrites them.
     */
    Runnable detectTask = new Runnable() {
        float scale = 1f;
        Matrix matrix;
        // Three slots; the detector is built with faces.length, so it reports at most three faces.
        FaceDetector.Face[] faces = new FaceDetector.Face[3];
        int faceCount;

        // Adds a square box centered in the image, with a side of four fifths of the shorter edge.
        // For 1000x600 the side is 480, left is 260 and top is 60, which gives 260,60 to 740,540.
        private void applyCrop() {
            CropBox cropBox = new CropBox(cropView);
            int width = sourceBitmap.getWidth(), height = sourceBitmap.getHeight();
            Rect base = new Rect(0, 0, width, height);
            int baseSize = Math.min(width, height) * 4 / 5;
            int left = (width - baseSize) / 2;
            int top = (height - baseSize) / 2;
            RectF baseRect = new RectF(left, top, left + baseSize, top + baseSize);
            // Passes the image matrix that run read from the view before detection.
            cropBox.setup(matrix, base, baseRect, false, true);
            cropView.addCropBox(cropBox);
        }

        private Bitmap scaleBitmap() {
            Bitmap bitmap;
            if (null == sourceBitmap) {
                bitmap = null;
            } else {
                // Detection uses a copy at most 256 px wide. For example, a width of 1024 gives
                // scale 0.25, and 256 or less scale 1.
                scale = 1f;
                if (sourceBitmap.getWidth() > 256) {
                    scale = 256f / sourceBitmap.getWidth();
                }
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                // filter is true so the copy is scaled down with smoothing.
                bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            }
            return bitmap;
        }

        public void run() {
            // Read on the worker before detection; applyCrop later uses this value on the handler.
            matrix = cropView.getImageMatrix();
            Bitmap faceBitmap = scaleBitmap();
            // Inverts the factor, so 0.25 becomes 4, the ratio from the detection copy back to the
            // source.
            scale = 1f / scale;
            if (faceBitmap != null) {
                FaceDetector detector = new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), this.faces.length);
                this.faceCount = detector.findFaces(faceBitmap, this.faces);
            }
            // createBitmap may return the source itself when nothing changes, as with scale 1, so
            // only a separate copy is recycled and the source stays usable.
            if (faceBitmap != null && faceBitmap != sourceBitmap) {
                faceBitmap.recycle();
            }
            // Adding the crop box and choosing the selection touch the view, so they run on the
            // handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (faceCount > 1) {
                        faceFound = true;
                    } else {
                        faceFound = false;
                    }
                    applyCrop();
                    cropView.invalidate();
                    if (cropView.cropBoxes.size() > 0) {
                        selectedCrop = cropView.cropBoxes.get(0);
                        selectedCrop.setFocused(true);
                    }
                    if (faceCount > 1) {
                    }
                }
            });
        }
    };

    /**
     * Crops first, then removes every crop box from the view's list.
     */
    public Bitmap getCroppedBitmap() {
        Bitmap croppedBitmap = cropBitmap(sourceBitmap);
        cropView.cropBoxes.clear();
        return croppedBitmap;
    }

    private Bitmap cropBitmap(Bitmap sourceBitmap) {
        Bitmap resultBitmap = sourceBitmap;

        // Crops only when a box is selected and no crop was made yet; otherwise the source comes
        // back as it is.
        if (!cropped && selectedCrop != null) {
            cropped = true;
            Rect rect = selectedCrop.getCropRect();
            int w = rect.width(), h = rect.height();
            resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            // Copies the crop rectangle 1:1 into a new bitmap of the same size, so a 480x480 rect
            // gives a 480x480 ARGB_8888 result.
            canvas.drawBitmap(sourceBitmap, rect, new Rect(0, 0, w, h), null);
        }

        return resultBitmap;
    }

    /**
     * Each call starts its own thread, so two calls can overlap.
     */
    private void runWithProgress(String message, Runnable work, Handler handler) {
        new Thread(new ProgressTask(message, work, handler)).start();
    }

    class ProgressTask implements Runnable {
        private String message;
        private Runnable work;
        private Handler handler;

        public ProgressTask(String message, Runnable work, Handler handler) {
            this.message = message;
            this.work = work;
            this.handler = handler;
        }

        public void run() {
            final CountDownLatch latch = new CountDownLatch(1);
            // Message 0 is queued from the handler's thread while the worker waits, so it is
            // queued before the work starts.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        handler.sendMessage(handler.obtainMessage(0));
                    } catch (Exception ex) {
                    }
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            try {
                work.run();
            } finally {
                // Sent in finally, so message 1 follows the work even when the work throws.
                handler.sendMessage(handler.obtainMessage(1));
            }
        }
    }
}
