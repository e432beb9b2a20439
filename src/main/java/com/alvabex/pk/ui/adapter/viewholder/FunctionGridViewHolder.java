/*
 * Holds a grid of four tiles. Each tile is a ripple layout containing a square background image, a
 * name and a clickable container whose clicks go to the adapter. The constructor first resolves
 * the four layouts, then builds one FunctionItem from the views inside each layout, so both arrays
 * share indexes. Bind only handles the case with no data, which hides every tile.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.alvabex.pk.R;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseItemAdapter;
import com.alvabex.pk.ui.widget.DynamicHeightMaterialRippleLayout;
import com.alvabex.pk.ui.widget.RoundedDynamicHeightImageView;

public class FunctionGridViewHolder extends BaseViewHolder {
    public DynamicHeightMaterialRippleLayout[] rippleLayouts;

    public FunctionGridViewHolder(View itemView, final BaseItemAdapter mAdapter) {
        super(itemView);
        // The length of this array sets the size of both arrays below, so adding an id adds a
        // tile.
        int[] layoutResIds = {R.id.item_subject_1, R.id.item_subject_2, R.id.item_subject_3, R.id.item_subject_4};
        rippleLayouts = new DynamicHeightMaterialRippleLayout[layoutResIds.length];

        for (int i = 0; i < layoutResIds.length; i++) {
            rippleLayouts[i] = (DynamicHeightMaterialRippleLayout) itemView.findViewById(layoutResIds[i]);
        }

        // functionItems is declared near the end of the class, and its entry i holds views found
        // inside rippleLayouts[i].
        functionItems = new FunctionItem[layoutResIds.length];

        for (int i=0; i < layoutResIds.length; i++) {
            functionItems[i] = new FunctionItem();
            functionItems[i].bgImage = (RoundedDynamicHeightImageView) rippleLayouts[i].findViewById(R.id.function_bg_image);
            functionItems[i].nameText = (TextView) rippleLayouts[i].findViewById(R.id.function_name);
            functionItems[i].container = rippleLayouts[i].findViewById(R.id.function_container);
            // The adapter is the listener for all four containers, so it must tell the tiles apart
            // by the view it receives.
            functionItems[i].container.setOnClickListener(mAdapter);
            // width/height ratio = 1.0
            functionItems[i].bgImage.setHeightRatio(1.0);
        }
    }

    @Override
    public void bind(AdapterItem item, int position) {
        // A null item and a null data field are treated alike: each of the four tiles is hidden.
        if(item == null || item.data == null) {
            for(int i=0, count=functionItems.length; i < count; i++) {
                rippleLayouts[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Groups the three views of one tile, all found within that tile's ripple layout, because the
     * tiles share view ids.
     */
    private class FunctionItem {
        public View container ;
        public RoundedDynamicHeightImageView bgImage ;
        public TextView nameText ;
    }

    public FunctionItem[] functionItems ;


}
