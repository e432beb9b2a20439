/*
 * Turns five fixed tab entries into a row of icon buttons and sends taps to the matching screens.
 * The entries are made at construction. On the first measure with enough width, the entries that
 * fit become image buttons; if they do not all fit, the last slot becomes a more button whose
 * popup lists the rest. One click listener serves every button: the more button toggles the popup,
 * and any other button passes its id to onTabSelected, as popup rows do, which opens the matching
 * screen.
 */
package com.alvabex.pk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvabex.pk.R;
import com.alvabex.pk.activity.ArenaListActivity;
import com.alvabex.pk.activity.GameListActivity;
import com.alvabex.pk.activity.PlayerListActivity;
import com.alvabex.pk.activity.UserProfileActivity;
import com.alvabex.pk.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab bar that creates its buttons on the first measure with room for one. It shows as many icons
 * as fit the width and puts the rest in a popup behind a "more" button.
 */
public class MainTabLinearLayout extends LinearLayout {

    /**
     * Icon size and side margins in pixels; one tab slot is the width plus both margins.
     */
    private int iconWidth;
    private int iconHeight;
    private int iconMarginLeft;
    private int iconMarginRight;

    private List<TabItem> tabs = new ArrayList<TabItem>();
    /**
     * Index of the first tab moved to the popup; equal to the tab count when all tabs fit.
     */
    private int moreStartIndex = 0;
    private boolean hasOverflow = false;

    private PopupWindow morePopup;

    public MainTabLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readDimensions();
    }

    private void readDimensions() {
        iconWidth = getResources().getDimensionPixelSize(R.dimen.title_bar_main_tab_icon_width);
        iconHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_main_tab_icon_height);
        iconMarginLeft = getResources().getDimensionPixelSize(R.dimen.title_bar_main_tab_icon_margin_left);
        iconMarginRight = getResources().getDimensionPixelSize(R.dimen.title_bar_main_tab_icon_margin_right);
        // Tab entries exist before any measure, so onMeasure can count them.
        buildTabs();
    }

    private void buildTabs() {
        Resources res = getResources();

        // The order here is the order tabs appear in the bar and the popup; the ids decide what
        // onTabSelected opens.
        TabItem TabPlayer = new TabItem();
        TabPlayer.title = res.getString(R.string.main_tab_title_players);
        TabPlayer.iconRes = R.drawable.tab_game;
        TabPlayer.tabId = R.id.tab_game;
        tabs.add(TabPlayer);

        TabItem TabGame = new TabItem();
        TabGame.title = res.getString(R.string.main_tab_title_games);
        TabGame.iconRes = R.drawable.tab_app;
        TabGame.tabId = R.id.tab_app;
        tabs.add(TabGame);

        TabItem TabTournaments = new TabItem();
        TabTournaments.title = res.getString(R.string.main_tab_title_tournaments);
        TabTournaments.iconRes = R.drawable.tab_news;
        TabTournaments.tabId = R.id.tab_news;
        tabs.add(TabTournaments);

        TabItem TabArena = new TabItem();
        TabArena.title = res.getString(R.string.main_tab_title_community);
        TabArena.iconRes = R.drawable.tab_subject;
        TabArena.tabId = R.id.tab_subject;
        tabs.add(TabArena);

        TabItem TabYou = new TabItem();
        TabYou.title = res.getString(R.string.main_tab_title_me);
        TabYou.iconRes = R.drawable.tab_gift;
        TabYou.tabId = R.id.tab_gift;
        tabs.add(TabYou);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Buttons are made once; later measures, even with a new width, keep the first set.
        if (getChildCount() != 0) {
            return;
        }
        int maxVisibleTabs = countVisibleTabs();
        // With no room for one tab yet, as on a zero-width first pass, a later pass builds them.
        if (maxVisibleTabs == 0) {
            return;
        }
        // One slot is kept for the more button: with 5 tabs and room for 3, tabs 0 and 1 are shown
        // and tabs 2 to 4 go to the popup.
        if (maxVisibleTabs < tabs.size()) {
            moreStartIndex = maxVisibleTabs - 1;
            hasOverflow = true;
        } else {
            moreStartIndex = tabs.size();
        }

        for (int i = 0; i < moreStartIndex; i++) {
            addTabButton(tabs.get(i).tabId, tabs.get(i).iconRes);
        }

        if (hasOverflow) {
            addMoreButton();
        }
    }

    private int countVisibleTabs() {
        int tabWidth = iconWidth + iconMarginLeft + iconMarginRight;
        int freeSpace = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Integer division drops a partial slot: 300 pixels of free width and 100-pixel slots give
        // 3.
        return freeSpace / tabWidth;
    }

    private void addTabButton(int id, int icon) {
        ImageView view = null;
        LayoutParams params = null;

        // Each button gets a fixed icon size and the same margins, so the count from
        // countVisibleTabs matches what is laid out.
        params = new LayoutParams(iconWidth, iconHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        params.leftMargin = iconMarginLeft;
        params.rightMargin = iconMarginRight;

        view = new ImageView(getContext());
        view.setId(id);
        view.setImageResource(icon);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setLayoutParams(params);
        // The tab's resource id is also its view id, which is how the click listener tells the
        // tabs apart.
        view.setOnClickListener(tabClickListener);

        addView(view);
    }

    private void addMoreButton() {
        ImageView view = null;
        LayoutParams params = null;

        params = new LayoutParams(iconWidth, iconHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        params.leftMargin = iconMarginLeft;
        params.rightMargin = iconMarginRight;

        view = new ImageView(getContext());
        view.setId(R.id.tab_btn_more);
        view.setImageResource(R.drawable.tab_more_arrow);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setLayoutParams(params);
        view.setOnClickListener(tabClickListener);

        addView(view);

        // The popup is built only when there is overflow, so morePopup stays null otherwise.
        buildMorePopup();
    }

    private void buildMorePopup() {
        morePopup = new PopupWindow(getContext());
        morePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindow_bg));
        morePopup.setAnimationStyle(android.R.style.Animation_Dialog);
        morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches and focus let the popup close on a tap elsewhere or on the back key.
        morePopup.setOutsideTouchable(true);
        morePopup.setFocusable(true);

        ListView list = new ListView(getContext());
        // A view of the shared list, never empty here: with n tabs and room for k (k < n), it
        // holds n - k + 1 entries.
        List<TabItem> more = tabs.subList(moreStartIndex, tabs.size());
        list.setAdapter(new TabAdapter(getContext(), more));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads through the adapter so the position points into the overflow list, not the
                // full list.
                TabItem item = ((TabAdapter) parent.getAdapter()).getTab(position);
                onTabSelected(item.tabId);
                morePopup.dismiss();
            }
        });

        TabItem widest = findWidestTab(more);
        // An invisible, zero-height copy of a popup row that shows the longest title. An invisible
        // child still takes up space, so its width sets the least width of the vertical content
        // and the popup fits that title.
        View tabWidthMeasure = LayoutInflater.from(getContext()).inflate(R.layout.list_item_tab, null);
        tabWidthMeasure.setVisibility(INVISIBLE);
        ((TextView) tabWidthMeasure.findViewById(R.id.item_tab_name)).setText(widest.title);
        tabWidthMeasure.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0));

        LinearLayout popContent = new LinearLayout(getContext());
        popContent.setOrientation(LinearLayout.VERTICAL);
        popContent.addView(list);
        popContent.addView(tabWidthMeasure);

        morePopup.setContentView(popContent);
    }

    private TabItem findWidestTab(List<TabItem> tabs) {
        Paint p = new Paint();
        // The fixed text size of 30 only serves to compare titles, so only the order of the widths
        // matters.
        p.setTextSize(30);
        float widthMax = 0;
        float buffer = 0;
        int widestIdx = 0;
        for (int i = 0; i < tabs.size(); i++) {
            buffer = p.measureText(tabs.get(i).title);
            // The strict comparison keeps the earliest title when two are equally wide.
            if (buffer > widthMax) {
                widestIdx = i;
                widthMax = buffer;
            }
        }
        return tabs.get(widestIdx);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // A disabled bar ignores taps but still shows its buttons.
            if (!isEnabled()) {
                return;
            }
            if (v.getId() == R.id.tab_btn_more) {
                if (morePopup != null) {
                    if (morePopup.isShowing()) {
                        morePopup.dismiss();
                    } else {
                        // Opens below the more button; a second tap on it closes the popup again.
                        morePopup.showAsDropDown(findViewById(R.id.tab_btn_more));
                    }
                }
                return;
            }
            onTabSelected(v.getId());
        }
    };

    private void onTabSelected(int id) {
        if (id == R.id.tab_game) {
            openActivity(PlayerListActivity.class);
        } else if (id == R.id.tab_app) {
            openActivity(GameListActivity.class);
        } else if (id == R.id.tab_subject) {
            openActivity(ArenaListActivity.class);
        } else if (id == R.id.tab_gift) {
            openActivity(UserProfileActivity.class);
        } else if(id == R.id.tab_news){
            // This id opens the main screen through AppHelper instead of starting an Activity
            // directly.
            AppHelper.openMainActivity(getContext());
        }
    }

    private void openActivity(Class<?> pClass) {
        Intent intent = new Intent(getContext(), pClass);
        // Starting an Activity from a context that is not an Activity needs the new-task flag.
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    private static class TabItem {
        public int tabId;
        public int iconRes;
        public String title;
    }

    /**
     * Lists the overflow tabs in the popup; position i is the i-th entry of that list.
     */
    private static class TabAdapter extends BaseAdapter {

        private List<TabItem> items;

        public TabAdapter(Context c, List<TabItem> tabs) {
            this.items = tabs;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return getTab(i);
        }

        public TabItem getTab(int i) {
            return items.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View buffer, ViewGroup parent) {
            TabViewHolder holder = null;
            // Reuses a recycled row when one is offered; its child views are looked up once and
            // cached in the tag.
            if (buffer == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                buffer = inflater.inflate(R.layout.list_item_tab, parent, false);
                holder = new TabViewHolder();
                holder.label = (TextView) buffer.findViewById(R.id.item_tab_name);
                holder.icon = (ImageView) buffer.findViewById(R.id.item_tab_icon);
                buffer.setTag(holder);
            } else {
                holder = (TabViewHolder) buffer.getTag();
            }
            holder.label.setText(getTab(i).title);
            holder.icon.setImageResource(getTab(i).iconRes);

            return buffer;
        }

        private class TabViewHolder {
            public TextView label;
            public ImageView icon;
        }

    }

}
