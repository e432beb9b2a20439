// Stand-in for PhotoView's PhotoViewAttacher (chrisbanes PhotoView, not served by any registry):
// only the tap listener type that this project implements.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

    /**
     * Told about a single tap: onPhotoTap with the tap position as fractions (0..1) of the shown
     * photo, onOutsidePhotoTap when the tap falls outside the photo.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }
}
