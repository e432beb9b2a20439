// Stand-in for melnykov FloatingActionButton (com.melnykov:floatingactionbutton, not served by any
// registry): only what this project calls. An ImageButton that slides out of sight while the
// attached list scrolls down and back while it scrolls up.
package com.melnykov.fab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    private static final int ANIMATION_DURATION = 200;

    /** Told when the attached list turns to scrolling down or up. */
    public interface ScrollDirectionListener {
        void onScrollDown();

        void onScrollUp();
    }

    private boolean visible = true;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Becomes the list's scroll listener: hides on scrolling down, shows on scrolling up, tells
     * the direction listener (may be null) and passes every scroll event on to onScrollListener
     * (may be null).
     */
    public void attachToRecyclerView(RecyclerView recyclerView,
            final ScrollDirectionListener scrollDirectionListener,
            final RecyclerView.OnScrollListener onScrollListener) {
        final int scrollThreshold = (int) (4 * getResources().getDisplayMetrics().density);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (Math.abs(dy) > scrollThreshold) {
                    if (dy > 0) {
                        slide(false);
                        if (scrollDirectionListener != null) {
                            scrollDirectionListener.onScrollDown();
                        }
                    } else {
                        slide(true);
                        if (scrollDirectionListener != null) {
                            scrollDirectionListener.onScrollUp();
                        }
                    }
                }
                if (onScrollListener != null) {
                    onScrollListener.onScrolled(view, dx, dy);
                }
            }
        });
    }

    private void slide(boolean show) {
        if (visible == show) {
            return;
        }
        visible = show;
        int bottomMargin = 0;
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            bottomMargin = ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;
        }
        int translationY = show ? 0 : getHeight() + bottomMargin;
        animate().setDuration(ANIMATION_DURATION).translationY(translationY);
    }
}
