// Stand-in for AsymmetricGridViewAdapter (felipecsl AsymmetricGridView, not served by any
// registry): only what this project calls. Wraps a ListAdapter of cells and lays them out in rows
// of the grid's column count, one column each. Each cell is tagged with a RowItem and reports
// clicks to the grid.
package com.felipecsl.asymmetricgridview.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the wrapped adapter's positions into rows of the grid's column count (at least one),
 * recomputed whenever that adapter changes: five items over two columns give rows [0,1], [2,3],
 * [4]. Each row is a horizontal LinearLayout whose cells are fetched fresh with no recycled view,
 * get equal weight and keep their own height.
 */
public class AsymmetricGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final AsymmetricGridView listView;
    private final ListAdapter wrappedAdapter;
    private final List<List<Integer>> rows = new ArrayList<>();

    public AsymmetricGridViewAdapter(Context context, AsymmetricGridView listView, ListAdapter adapter) {
        this.context = context;
        this.listView = listView;
        this.wrappedAdapter = adapter;
        wrappedAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                recalculateRows();
            }

            @Override
            public void onInvalidated() {
                recalculateRows();
            }
        });
        recalculateRows();
    }

    void recalculateRows() {
        rows.clear();
        int columns = Math.max(1, listView.getNumColumns());
        List<Integer> row = new ArrayList<>();
        for (int i = 0; i < wrappedAdapter.getCount(); i++) {
            if (row.size() == columns) {
                rows.add(row);
                row = new ArrayList<>();
            }
            row.add(i);
        }
        if (!row.isEmpty()) {
            rows.add(row);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout rowLayout;
        if (convertView instanceof LinearLayout) {
            rowLayout = (LinearLayout) convertView;
            rowLayout.removeAllViews();
        } else {
            rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        rowLayout.setWeightSum(Math.max(1, listView.getNumColumns()));

        for (final int index : rows.get(position)) {
            Object item = wrappedAdapter.getItem(index);
            View cell = wrappedAdapter.getView(index, null, rowLayout);
            ViewGroup.LayoutParams given = cell.getLayoutParams();
            int height = given != null ? given.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            rowLayout.addView(cell, new LinearLayout.LayoutParams(0, height, 1));
            cell.setTag(new RowItem(index, item));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RowItem rowItem = (RowItem) v.getTag();
                    listView.fireOnItemClick(rowItem.getIndex(), v);
                }
            });
        }
        return rowLayout;
    }
}
