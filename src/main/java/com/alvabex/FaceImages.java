package com.alvabex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alvabex.pk.R;

/**
 * The emoticon faces of the face picker, in grid order. Analytics.emoteNames holds their codes
 * at the same positions.
 */
public class FaceImages {

    public static final int[] faceImages = {
            R.drawable.face_01, R.drawable.face_02, R.drawable.face_03, R.drawable.face_04,
            R.drawable.face_05, R.drawable.face_06, R.drawable.face_07, R.drawable.face_08
    };

    /**
     * position must be 0 to 7, and Analytics.init must have run; each call decodes a new Bitmap.
     */
    public static Bitmap getFaceImage(int position) {
        return BitmapFactory.decodeResource(Analytics.AppContext.getResources(), faceImages[position]);
    }
}
