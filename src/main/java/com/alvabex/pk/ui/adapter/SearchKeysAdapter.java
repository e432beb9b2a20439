/*
 * Shows search keys and past searches in one grid: a key header, one cell per key, a history
 * header, then one row per history entry. getItemViewType derives each row's type (16, 32, 48 or
 * 64) from its position and the two list sizes. onBindViewHolder subtracts the same offsets to
 * find the list index. Tapping a key or history entry posts its text on the default EventBus as a
 * StringHolder, and the clear button posts ClearSearchHistoryEvent through the adapter's onClick.
 */
package com.alvabex.pk.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.model.ClearSearchHistoryEvent;
import com.alvabex.pk.model.StringHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchKeysAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public static final String TAG = SearchKeysAdapter.class.getSimpleName();

    /**
     * Both lists are replaced wholesale by the setters below, and their sizes fix where each
     * section starts.
     */
    private List<String> searchKeys = new ArrayList<>();
    private List<String> historyItems = new ArrayList<>();

    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Key cells take one span, while headers and history rows ask for three. With a
            // three-span grid, keys sit side by side and the other rows fill a whole row.
            int size;
            switch (getItemViewType(position)) {
                case 32:
                    size = 1;
                    break;
                default:
                    size = 3;
                    break;
            }
            return size;
        }
    };

    /**
     * Read when the adapter is constructed, so Analytics.AppContext must be set by then.
     */
    int[] colors = Analytics.AppContext.getResources().getIntArray(R.array.search_colors);

    @Override
    public void onClick(View v) {
        // Only the history clear button routes here; key and history taps have their own listeners
        // in the holders.
        final int viewId = v.getId();

        if (viewId == R.id.history_head_clear) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ClearSearchHistoryEvent());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each type inflates its own layout, and the numbers must match those that getItemViewType
        // returns.
        switch (viewType) {
            case 16:
                View keyHead = LayoutInflater.from(parent.getContext()).inflate(R.layout.key_head_layout, parent, false);
                holder = new KeyHeadHolder(keyHead);
                break;
            case 32:
                View searchKey = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_key_layout, parent, false);
                holder = new SearchKeyHolder(searchKey);
                break;
            case 48:
                View historyHead = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_head_layout, parent, false);
                holder = new HistoryHeaderHolder(historyHead);
                break;
            case 64:
                View historyItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item_layout, parent, false);
                holder = new HistoryItemHolder(historyItem);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only key and history rows receive text here; header rows are not bound.
        switch (getItemViewType(position)) {
            case 32:
                SearchKeyHolder keyHolder = (SearchKeyHolder) holder;
                // Skips the key header: with keys [a, b], position 1 binds a and position 2 binds
                // b.
                int keyPosition = position - 1;
                keyHolder.keyText.setText(searchKeys.get(keyPosition));
                break;
            case 64:
                HistoryItemHolder itemHolder = (HistoryItemHolder) holder;
                // Skips the key header, all keys and the history header: with 3 keys, position 5
                // binds history index 5 - 1 - 3 - 1 = 0.
                int itemPosition = position - 1 - searchKeys.size() - 1;
                itemHolder.text.setText(historyItems.get(itemPosition));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Stays 0 only for positions past the last history row, which getItemCount keeps out of
        // range.
        int viewType = 0;
        // Example with 3 keys and 2 history entries: position 0 is the key header (16), 1 to 3 are
        // keys (32), 4 is the history header (48), and 5 to 6 are history rows (64).
        if (position < 1) {
            viewType = 16;
        } else {
            int max = 1 + searchKeys.size();
            if (position < max) {
                viewType = 32;
            } else if (position < ++max) {
                viewType = 48;
            } else if (position < max + historyItems.size()) {
                viewType = 64;
            }
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // 1 key head, searchKeys, 1 history head and history items
        return 1 + searchKeys.size() + 1 + historyItems.size();
    }

    /**
     * Must be set on the GridLayoutManager for key cells to take a single span.
     */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    /**
     * A null list is ignored and keeps the current keys. Otherwise the entries are copied and
     * everything is redrawn, since every later section offset shifts.
     */
    public void setSearchKeys(List<String> keys) {
        if (keys != null) {
            searchKeys.clear();
            searchKeys.addAll(keys);
            notifyDataSetChanged();
        }
    }

    /**
     * Same rules as setSearchKeys: null is ignored, entries are copied, and a full redraw follows.
     */
    public void setHistoryItems(List<String> items) {
        if (items != null) {
            historyItems.clear();
            historyItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    protected class KeyHeadHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public KeyHeadHolder(View itemView) {
            super(itemView);
            // The title view is looked up but never written by this adapter.
            titleText = (TextView) itemView.findViewById(R.id.key_head_title);
        }
    }

    protected class SearchKeyHolder extends RecyclerView.ViewHolder {
        public TextView keyText;

        public SearchKeyHolder(View itemView) {
            super(itemView);
            keyText = (TextView) itemView.findViewById(R.id.search_key);
            keyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // String concatenation turns the CharSequence from getText into a String
                    // before it is posted.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StringHolder("" + keyText.getText()));
                }
            });
        }
    }

    protected class HistoryHeaderHolder extends RecyclerView.ViewHolder {
        public TextView title, clearButton;

        public HistoryHeaderHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.history_head_title);
            clearButton = (TextView) itemView.findViewById(R.id.history_head_clear);
            // Clear taps reach the adapter's onClick, which posts ClearSearchHistoryEvent.
            clearButton.setOnClickListener(SearchKeysAdapter.this);
        }
    }

    protected class HistoryItemHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public HistoryItemHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.history_text);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts history text as the same StringHolder event that key taps use, so one
                    // subscriber handles both.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StringHolder("" + text.getText()));
                }
            });
        }
    }
}
