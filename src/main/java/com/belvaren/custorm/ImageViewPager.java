/*
 * A ViewPager whose intercept check catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException thrown by the base class and treats them as not intercepting, so
 * the touch goes on to the children.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewPager extends ViewPager {
    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result=false;
        try {
            result=super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
           result=false;
        } catch (ArrayIndexOutOfBoundsException e) {
           result=false;
        }
        return result;
    }
}
