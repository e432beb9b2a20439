/*
 * A base popup that holds a content view and looks views up inside it. The content-view
 * constructor makes the popup focusable and gives it a background drawable, then calls initViews,
 * initListeners and initData in that order.
 */
package com.alvabex.pk;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {

    protected View contentView;

    public BasePopupWindow() {

    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        // Only this constructor stores contentView and runs the hooks. The hooks run inside the
        // superclass constructor, so subclass field initializers have not yet run when they are
        // called.
        this.contentView = contentView;
        setBackgroundDrawable(new BitmapDrawable());
        initViews();
        initListeners();
        initData();
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initData();

}
