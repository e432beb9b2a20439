package com.alvabex.pk.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An edit text that shows emoticon codes as face images (see EmoticonsTextView). getText() still
 * returns the codes, which is what the screens send.
 */
public class EmoticonsEditText extends EditText {

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every setText, restored state included, goes through span conversion, sized to the
        // current line height.
        super.setText(EmoticonsTextView.addEmoticonSpans(getContext(), text, getLineHeight()), type);
    }

    /**
     * Puts the emoticon code in place of the selection (at the cursor when nothing is selected)
     * and leaves the cursor after it.
     */
    public void insertEmoticon(CharSequence code) {
        // A selection index is -1 when there is none; clamping puts the insertion at the start
        // then.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        Editable editable = getText();
        // min/max because a backwards selection has start after end. Editable.replace skips
        // setText, so the code is given its spans here.
        editable.replace(Math.min(start, end), Math.max(start, end),
                EmoticonsTextView.addEmoticonSpans(getContext(), code, getLineHeight()));
    }
}
