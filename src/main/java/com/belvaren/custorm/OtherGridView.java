/*
 * A GridView measured with the largest AT_MOST height, so it grows to fit every row and does not
 * scroll by itself.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class OtherGridView extends GridView {

    public OtherGridView(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
    }
 
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
 
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    
    }
 
}
