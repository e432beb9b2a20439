/*
 * Lays out feedback tags as wrapping rows of inflated text views inside a RelativeLayout. Each tag
 * is placed to the right of the previous tag, or below the first tag of the line above. Layout
 * waits for the first global layout pass, when the width is known; after that, layoutTags must be
 * called again to show new tags. A click hands the tag to the listener, then copies the tag's
 * selected flag back to its text view.
 */
package com.alvabex.pk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvabex.pk.R;
import com.alvabex.pk.bean.FeedbackTag;

import java.util.ArrayList;
import java.util.List;

public class TagCloudLinkView extends RelativeLayout {

    private LayoutInflater inflater;
    private ViewTreeObserver viewTreeObserver;

    private List<FeedbackTag> feedbackTags = new ArrayList<FeedbackTag>();
    private int viewWidth;
    private int viewHeight;
    /**
     * Set on the first global layout; until then layoutTags does nothing.
     */
    private boolean laidOut = false;
    private OnFeedbackTagSelectListener selectListener;

    public TagCloudLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public TagCloudLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener runs on every layout pass, but this flag lets it lay out only once.
                if (laidOut == false) {
                    laidOut = true;
                    layoutTags();
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int width, int height, int preWidth, int preHeight) {
        // Full width including padding, which is why layoutTags starts each line's width at the
        // left plus right padding.
        viewWidth  = width;
        viewHeight = height;
    }

    public void setFeedbackTags(List<FeedbackTag> tags) {
        // A null list is ignored. The tags are copied, and nothing is laid out again here.
        if (tags != null) {
            feedbackTags.clear();
            feedbackTags.addAll(tags);
        }
    }

    public void layoutTags() {
        if (laidOut) {
            // Rebuilds every tag view from scratch on each call.
            removeAllViews();
            float lineWidth = getPaddingLeft() + getPaddingRight();
            // Ids start at 1 and rise by one per tag, so viewId-1 is the tag just before;
            // lineAnchorId is the first tag of the current line.
            int lineAnchorId = 1, viewIndex = 0, viewId = 1;
            for(final FeedbackTag tag : feedbackTags) {
                final View tagView = inflater.inflate(R.layout.tag_text_layout, null);
                tagView.setId(viewId);

                final TextView tagText = (TextView) tagView.findViewById(R.id.tag_key);
                tagText.setSelected(tag.selected);
                tagText.setText(tag.name);

                // Copied into a final local so each click listener keeps its own index.
                final int index = viewIndex;
                tagText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectListener != null) {
                            selectListener.onTagSelected(tag, index);
                            // Read again after the callback, so a listener that flips tag.selected
                            // sees the change on screen.
                            tagText.setSelected(tag.selected);
                        }
                    }
                });

                tagView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                float tagWidth = tagView.getMeasuredWidth();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams (
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);

                // wrap to next line; this tag becomes the new line's anchor
                if (viewWidth <= lineWidth + tagWidth) {
                    // Example: with width 300, padding 20 and tags 100, 120 and 90 wide, the first
                    // two reach 240 and the third would reach 330. So the third goes below the
                    // first tag and the line restarts at 110. A wrapped tag has no RIGHT_OF rule,
                    // so it sits at the left edge.
                    layoutParams.addRule(RelativeLayout.BELOW, lineAnchorId);
                    lineAnchorId = viewId;
                    lineWidth = getPaddingLeft() + getPaddingRight();
                } else {
                    // A tag that fits shares the line anchor's top and sits right of the previous
                    // tag.
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, lineAnchorId);
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, viewId-1);
                }

                // Margins are zero, so a line's width is the padding plus the sum of the measured
                // tag widths.
                lineWidth += tagWidth;
                addView(tagView, layoutParams);

                viewIndex++;
                viewId++;
            }
        }
    }

    public List<FeedbackTag> getFeedbackTags() {
        // Returns the internal list itself, so changes made to it show in the next layoutTags.
        return this.feedbackTags;
    }

    public void setOnFeedbackTagSelectListener(OnFeedbackTagSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Interface definition for a callback to be invoked when
     * a feedback tag has selected.
     */
    public static interface OnFeedbackTagSelectListener {

        /**
         * Called when tag selected.
         *
         * @param tagInfo The tag info.
         */
        void onTagSelected(FeedbackTag tagInfo, int index);
    }
}
