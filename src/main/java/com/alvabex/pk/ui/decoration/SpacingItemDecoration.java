/*
 * Computes item offsets for a RecyclerView; horizontal orientation always yields zero offsets. In
 * vertical orientation a row treated as full width gets a bottom gap and side spacing. Grid cells
 * get left spacing between columns, and staggered items get half the spacing on each side. A row
 * can override the constructor's fullWidth flag through a view tag, and a true tag turns full
 * width off.
 */
package com.alvabex.pk.ui.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.alvabex.pk.R;

/**
 * Decorator to add spacing to RecyclerView items.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int orientation;

    private int spacing = 5;
    private int gap = 5;
    private boolean fullWidth = false;

    /**
     * @param orientation Either RecyclerView.HORIZONTAL or RecyclerView.VERTICAL.
     * @param spacing     The spacing, in pixels, to be added between items.
     */
    public SpacingItemDecoration(int orientation, int spacing, int gap, boolean fullWidth) {
        this.fullWidth = fullWidth;
        this.spacing = spacing;
        this.gap = gap;
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any value other than the two RecyclerView constants is rejected, so orientation is
        // always one of them.
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // findViewById also matches the item view itself, which is how view holders that put this
        // id on their root view are found.
        View itemImgContainer = view.findViewById(R.id.item_image_full_width);
        boolean isFullWidth = fullWidth;
        // Items tagged as full width get no spacing
        if (itemImgContainer != null && itemImgContainer.getTag(R.id.view_tag_is_full_width) != null) {
            // The tag is negated: true gives isFullWidth false, so the row loses the gap and side
            // spacing, while false forces them on even when the constructor flag is false.
            isFullWidth = !(Boolean) itemImgContainer.getTag(R.id.view_tag_is_full_width);
        }

        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

        if (orientation == RecyclerView.VERTICAL) {


            if (isFullWidth) {
                bottom = gap;
            }

            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) params;
                // Example with span count 2 and single-span cells: index 0 gets left spacing only
                // when full width, and index 1 always gets left spacing plus right spacing when
                // full width. Cells spanning every column take the else branch instead.
                if (lp.getSpanSize() != gridLayoutManager.getSpanCount()) {
                    if (lp.getSpanIndex() > 0) {
                        left = spacing;
                    } else if (lp.getSpanIndex() == 0 && isFullWidth) {
                        left = spacing;
                    }


                    if (lp.getSpanIndex() == gridLayoutManager.getSpanCount() - lp.getSpanSize() && isFullWidth) {
                        right = spacing;
                    }
                } else {
                    if (isFullWidth) {
                        left = spacing;
                        right = spacing;
                    }
                }

            } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                if (isFullWidth) {
                    left = spacing;
                    right = spacing;
                }
            } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // Integer division splits the spacing between neighbours, so a spacing of 5 gives
                // 2 on each side. This applies whether or not the row is full width.
                left = spacing / 2;
                right = spacing / 2;
            }
        }

        // Top is never set and stays 0; vertical separation comes only from the bottom gap.
        outRect.set(left, top, right, bottom);
    }
}
