/*
 * Draws a scrollable row of tab titles for a ViewPager, with an underline and a sliding indicator.
 * setViewPager registers the page listener, takes the pager's current item, and builds one
 * equal-width TextView per adapter page, titled with that page's title. onPageScrolled stores the
 * position and fraction, scrolls the row to follow, and redraws. onDraw uses those two values to
 * place the indicator between the current tab and the next one. Title colours change only when
 * onPageSelected fires, not during the drag. A tap on a tab calls the OnTabClickListener if one is
 * set; otherwise it moves the pager to that page.
 */
package com.alvabex.pk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tab titles above a ViewPager, taken from the adapter's page titles, with an indicator
 * under the current tab that follows the pager while it scrolls. A tap on a tab goes to the
 * OnTabClickListener when one is set, otherwise it selects that page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    /**
     * Colours are ARGB values; selected titles use a darker text colour than the others.
     */
    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_TEXT_COLOR = 0xFF222222;
    private static final int INDICATOR_COLOR = 0xFF666666;
    private static final int UNDERLINE_COLOR = 0x1A000000;

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private final int indicatorHeight;
    private final int underlineHeight;
    private final int tabPadding;

    private ViewPager pager;
    private OnTabClickListener tabClickListener;
    /**
     * Written by pageListener and read by onDraw; the offset is the fraction of the way from
     * currentPosition to the next page.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabStyles(position);
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width, so a few short tabs still
        // span the whole row.
        setFillViewport(true);
        // Drawing must be enabled here, or onDraw would never run and no underline or indicator
        // would appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        tabPadding = dp(16);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        buildTabs();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives an empty row, and onDraw then draws nothing.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The loop index is copied into a final local so each tab's click handler keeps its
            // own position.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position);
                    } else {
                        pager.setCurrentItem(position);
                    }
                }
            });
            // Zero width with weight 1 splits the row equally, so four tabs in a 400px row get
            // 100px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Colours the tab read from the pager in setViewPager, because no onPageSelected call
        // arrives for the starting page.
        updateTabStyles(currentPosition);
    }

    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
        }
    }

    private void scrollToChild(int position, float positionOffset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Scrolls the row so the current tab's left edge, moved along by the offset, is at the
        // strip's left: a tab at left 200 with width 100 and offset 0.5 gives scrollTo(250, 0).
        scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        // Skipped in the layout editor and when there are no tabs, because the indicator needs a
        // child view.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();

        paint.setColor(UNDERLINE_COLOR);
        // The thin underline spans the whole tab container, not just the visible part.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        // The indicator slides between the current tab and the next one by the scroll offset.
        View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabCount - 1));
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // The last tab has no neighbour, so there the indicator stays exactly under that tab.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Blends the edges linearly: with the current tab at 0 to 100, the next at 100 to 200
            // and offset 0.25, the indicator runs from 25 to 125.
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        paint.setColor(INDICATOR_COLOR);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    /**
     * Converts dp to pixels for this display and truncates, so dp(16) at density 2 is 32 pixels.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
