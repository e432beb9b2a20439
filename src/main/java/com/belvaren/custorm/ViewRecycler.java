/*
 * Keeps discarded views in SparseArrays keyed by the position they last showed, one array per view
 * type. getScrapView prefers the view last used at the same position and otherwise hands out the
 * one with the highest key. setViewTypeCount must run before any other method, since the arrays
 * are null until then; scrapActiveViews then trims each pile to the number of active slots.
 */
package com.belvaren.custorm;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {
    private SparseArray<View>[] typedScrapViews;
    private int viewTypeCount;

    private SparseArray<View> singleScrapViews;
    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];

    /**
     * Throws below 1. Each call makes fresh, empty arrays, discarding stored views;
     * singleScrapViews aliases slot 0 for the one-type path.
     */
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        singleScrapViews = scrapViews[0];
        typedScrapViews = scrapViews;
    }

    /**
     * Negative types, such as ITEM_VIEW_TYPE_IGNORE, are not stored.
     */
    protected boolean shouldRecycleViewType(int viewType) {
        return viewType >= 0;
    }

    /**
     * With one type, viewType is ignored; an out-of-range type yields null, so the caller builds a
     * new view.
     */
    View getScrapView(int position, int viewType) {
        if (viewTypeCount == 1) {
            return retrieveFromScrap(singleScrapViews, position);
        } else if (viewType >= 0 && viewType < typedScrapViews.length) {
            return retrieveFromScrap(typedScrapViews[viewType], position);
        }
        return null;
    }

    /**
     * A view already stored at the same position is replaced. With several types, viewType must be
     * a valid index.
     */
    void addScrapView(View scrap, int position, int viewType) {
        if (viewTypeCount == 1) {
            singleScrapViews.put(position, scrap);
        } else {
            typedScrapViews[viewType].put(position, scrap);
        }

        // setAccessibilityDelegate exists from API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    /**
     * Move all active views to the scrap heap.
     */
    void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = viewTypeCount > 1;

        SparseArray<View> scrapViews = this.singleScrapViews;
        // Walks the active slots from the end, clearing each slot and marking its type -1 whether
        // or not the view is kept.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activeViewTypes[i];

                activeViews[i] = null;
                activeViewTypes[i] = -1;

                if (!shouldRecycleViewType(whichScrap)) {
                    continue;
                }

                if (multipleScraps) {
                    scrapViews = typedScrapViews[whichScrap];
                }
                scrapViews.put(i, victim);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }

        pruneScrapViews();
    }

    /**
     * Makes sure that the size of the scrap heap is limited by the number of active views in case
     * the data set size has just decreased.
     */
    private void pruneScrapViews() {
        // Each pile keeps at most as many views as there are active slots: with 2 slots and 5
        // stored views of a type, the 3 highest keys are removed.
        final int maxViews = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViews = typedScrapViews;

        // Trim the scrap list to the max number of active views.
        for (int i = 0; i < viewTypeCount; ++i) {
            final SparseArray<View> scrapPile = scrapViews[i];
            final int size = scrapPile.size();
            final int extras = size - maxViews;
            int j = size - 1;
            for (int n = 0; n < extras; n++) {
                scrapPile.remove(scrapPile.keyAt(j--));
            }
        }
    }

    /**
     * Example: with keys 2, 5 and 7, position 5 returns and removes that view, while position 4
     * returns the view under key 7, the highest, since SparseArray keeps keys in ascending order.
     * An empty array yields null.
     */
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        int size = scrapViews.size();
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
            int index = size - 1;
            View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        } else {
            return null;
        }
    }
}
