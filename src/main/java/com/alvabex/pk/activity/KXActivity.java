/*
 * Base activity that records the application object and the display size in pixels, and can host a
 * popup grid of face images. Subclasses read screenWidth and screenHeight only after
 * super.onCreate has run. initFacePopup must be called before showPopup, since showPopup uses the
 * popup window without checking it, while dismissPopup does nothing if no popup was built.
 */
package com.alvabex.pk.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alvabex.FaceImages;
import com.alvabex.pk.R;
import com.alvabex.pk.app.PromotionApplication;

public abstract class KXActivity extends BaseActivity
{

    protected PromotionApplication app;
    protected GridView faceGrid;
    protected ImageView closeButton;
    /**
     * Width and height in pixels of the default display, read once in onCreate.
     */
    protected int screenWidth;
    protected int screenHeight;
    private PopupWindow popupWindow;
    private View faceView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        app = (PromotionApplication) getApplication();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Gives one grid cell per entry of FaceImages.faceImages. Each item is the bitmap for its
     * position, and each id is the position itself.
     */
    private class FaceAdapter extends BaseAdapter
    {
        private Context context;

        public FaceAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return FaceImages.faceImages.length;
        }

        @Override
        public Object getItem(int position)
        {
            return FaceImages.getFaceImage(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ImageView imageView;
            // New cells are 30dp squares; at a density of 2.0 that comes to 60 by 60 pixels.
            // Recycled cells keep their layout and only receive the new bitmap.
            if (convertView == null)
            {
                imageView = new ImageView(context);
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.height = param.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        30,
                        context.getResources()
                                .getDisplayMetrics());
                imageView.setLayoutParams(param);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else
            {
                imageView = (ImageView) convertView;
            }
            imageView.setImageBitmap(FaceImages.getFaceImage(position));
            return imageView;
        }

    }

    protected void initFacePopup()
    {
        faceView = LayoutInflater.from(this)
                .inflate(R.layout.face, null);
        closeButton = (ImageView) faceView.findViewById(R.id.face_close);
        faceGrid = (GridView) faceView.findViewById(R.id.face_gridview);
        faceGrid.setAdapter(new FaceAdapter(this));
        // The popup is focusable, screenWidth minus 60 pixels wide and screenWidth tall; on a 1080
        // pixel wide screen that gives 1020 by 1080.
        popupWindow = new PopupWindow(faceView, screenWidth - 60, screenWidth, true);
        // An empty background drawable is set; on older platform versions PopupWindow needs a
        // background to close on an outside touch or the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    protected void showPopup(View parentView)
    {
        // Does nothing if the popup is already showing, so repeated taps do not stack calls.
        if (!popupWindow.isShowing())
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden first so it does not cover the popup; the window's token
            // serves whether or not a view has focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // Centres the popup in the window that holds parentView, with no offset.
            popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        }
    }

    protected void dismissPopup()
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }
}
