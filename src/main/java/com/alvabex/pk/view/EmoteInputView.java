package com.alvabex.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alvabex.Analytics;
import com.alvabex.FaceImages;

/**
 * The emoticon panel under the chat editor: a grid of the faces of FaceImages. A tap inserts the
 * face's code (Analytics.emoteNames, same position) into the edit text set by setEditText.
 */
public class EmoteInputView extends GridView implements AdapterView.OnItemClickListener {

    private static final int COLUMNS = 7;

    private EmoticonsEditText editText;

    public EmoteInputView(Context context) {
        super(context);
        init();
    }

    public EmoteInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmoteInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setNumColumns(COLUMNS);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER);
        setAdapter(new FaceAdapter());
        setOnItemClickListener(this);
    }

    public void setEditText(EmoticonsEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editText != null) {
            editText.insertEmoticon((CharSequence) Analytics.emoteNames.get(position));
        }
    }

    private class FaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return FaceImages.faceImages.length;
        }

        @Override
        public Object getItem(int position) {
            return FaceImages.faceImages[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(getContext());
                // Each cell is 40 dp high and as wide as its column.
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                        getResources().getDisplayMetrics());
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            imageView.setImageResource(FaceImages.faceImages[position]);
            return imageView;
        }
    }
}
