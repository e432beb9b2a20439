// Stand-in for AsymmetricGridView (felipecsl AsymmetricGridView, not served by any registry): only
// what this project calls. A ListView whose rows (made by AsymmetricGridViewAdapter) hold up to the
// requested number of columns; item clicks report the item's position in the wrapped adapter.
package com.felipecsl.asymmetricgridview.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class AsymmetricGridView extends ListView {

    private int requestedColumnCount = 2;
    private OnItemClickListener onItemClickListener;

    public AsymmetricGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRequestedColumnCount(int requestedColumnCount) {
        this.requestedColumnCount = requestedColumnCount;
        if (getAdapter() instanceof AsymmetricGridViewAdapter) {
            ((AsymmetricGridViewAdapter) getAdapter()).recalculateRows();
        }
    }

    int getNumColumns() {
        return requestedColumnCount;
    }

    /** Kept for the cells: a click on a cell reports that cell's item, not the row. */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    void fireOnItemClick(int index, View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, v, index, v.getId());
        }
    }
}
