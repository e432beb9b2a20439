package com.alvabex.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alvabex.Analytics;
import com.alvabex.pk.adapter.EmoteListAdapter;

/**
 * The emoticon panel under the chat editor: a grid of the faces of FaceImages. A tap inserts the
 * face's code (Analytics.emoteNames, same position) into the edit text set by setEditText.
 */
public class EmoteInputView extends GridView implements AdapterView.OnItemClickListener {

    /**
     * Seven faces per row. The columns stretch to share the grid's width.
     */
    private static final int COLUMNS = 7;

    private EmoticonsEditText editText;

    public EmoteInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setNumColumns(COLUMNS);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER);
        // Both the adapter and onItemClick index Analytics.emoteNames, so grid position i always
        // inserts emoteNames.get(i).
        setAdapter(new EmoteListAdapter(getContext(), Analytics.emoteNames));
        setOnItemClickListener(this);
    }

    public void setEditText(EmoticonsEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before setEditText are ignored.
        if (editText != null) {
            editText.insertEmoticon(Analytics.emoteNames.get(position));
        }
    }
}
