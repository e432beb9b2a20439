// Stand-in for AsymmetricGridView's item type (felipecsl AsymmetricGridView, not served by any
// registry). Items that implement it get their column span in the grid; other items take one cell.
package com.felipecsl.asymmetricgridview.library.model;

public interface AsymmetricItem {
    int getColumnSpan();

    int getRowSpan();
}
