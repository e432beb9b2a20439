package com.alvabex.pk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvabex.Analytics;
import com.alvabex.FaceImages;

/**
 * A text view that shows each emoticon code of its text as the face image of that code. The codes
 * are Analytics.emoteNames, index-aligned with FaceImages.faceImages; the text itself keeps the
 * codes, only image spans are laid over them.
 */
public class EmoticonsTextView extends TextView {

    public EmoticonsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(addEmoticonSpans(getContext(), text, getLineHeight()), type);
    }

    /**
     * Returns text with an image span, size x size px, over every emoticon code it holds, or text
     * itself when it holds none. A code that overlaps an earlier span is left as text.
     */
    static CharSequence addEmoticonSpans(Context context, CharSequence text, int size) {
        // Null and "" are returned as they are.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Matches are searched in the plain string, but spans go on a copy of text, so its
        // existing spans stay.
        String plain = text.toString();
        SpannableStringBuilder builder = null;
        // A code without an image, or an image without a code, is skipped instead of overrunning
        // either array.
        int count = Math.min(Analytics.emoteNames.size(), FaceImages.faceImages.length);
        for (int i = 0; i < count; i++) {
            String code = String.valueOf(Analytics.emoteNames.get(i));
            // An empty code matches at every index, and with end == start the search would never
            // advance.
            if (code.length() == 0) {
                continue;
            }
            int start = plain.indexOf(code);
            while (start >= 0) {
                int end = start + code.length();
                // The builder is made only on the first match, so text without codes comes back
                // unchanged.
                if (builder == null) {
                    builder = new SpannableStringBuilder(text);
                }
                // Lower-index codes win: a later code overlapping an earlier span stays plain
                // text.
                if (builder.getSpans(start, end, ImageSpan.class).length == 0) {
                    Drawable face = context.getResources().getDrawable(FaceImages.faceImages[i]);
                    face.setBounds(0, 0, size, size);
                    builder.setSpan(new ImageSpan(face, ImageSpan.ALIGN_BOTTOM), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The search resumes after the match, so overlapping repeats of one code are not
                // matched.
                start = plain.indexOf(code, end);
            }
        }
        return builder != null ? builder : text;
    }
}
