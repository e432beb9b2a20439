// Stand-in for AsymmetricGridView's RowItem (felipecsl AsymmetricGridView, not served by any
// registry): only what this project calls. Ties a grid cell to its position and item in the
// wrapped adapter; the cells carry it as their tag.
package com.felipecsl.asymmetricgridview.library.widget;

public class RowItem {
    private final int index;
    private final Object item;

    public RowItem(int index, Object item) {
        this.index = index;
        this.item = item;
    }

    public Object getItem() {
        return item;
    }

    public int getIndex() {
        return index;
    }
}
