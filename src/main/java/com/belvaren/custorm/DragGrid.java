/*
 * A GridView whose items can be long-pressed and dragged, showing a floating, enlarged bitmap copy
 * of the pressed item while the items in between slide over with translate animations.
 * onInterceptTouchEvent records each down point and installs a long-click listener holding a copy
 * of that event. The long click snapshots the item, adds the copy as an overlay window through
 * WindowManager, hides the original and sets dragView. From then on, onTouchEvent moves the
 * overlay, calls reorderItems on each move while no animation runs, and on up or cancel removes
 * the overlay and tells the adapter and listener. Positions 0 and 1 are never dragged or dropped
 * onto.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.adapter.DragAdapter;
import com.belvaren.utils.DisplayUtil;
import com.belvaren.utils.Log;

public class DragGrid extends GridView {
    /**
     * Edit mode flag; when false, starting a drag calls performClick on toggleView first.
     */
    private            boolean isEditColumn;
    /**
     * 是否正在动画
     */
    private            boolean isAnimating      = false;
    /**
     * 按下的xy点
     */
    public             int     pressX;
    public             int     pressY;
    /**
     * 每次移动结束后的xy点
     */
    public             int     lastX;
    /**
     * Only set on down events; the long-click handler reads lastX and lastY to compute the point
     * offset.
     */
    public             int     lastY;
    /**
     * 指针xy点的偏移
     */
    private            int     pointOffsetX;
    /**
     * Touch point minus the item's top-left corner in grid coordinates, subtracted from raw screen
     * coordinates so the finger keeps its spot on the overlay: touch at 130 over an item whose
     * left is 100 gives 30, so a raw x of 400 places the overlay at 370.
     */
    private            int     pointOffsetY;
    /**
     * 总共的item数目，item的高，宽，一行的列数
     */
    private int itemCount;
    private int itemWidth;
    private int itemHeight;
    /**
     * Raw minus local coordinates of the long-press event, i.e. the grid origin's screen position
     * when the drag starts.
     */
    int            offsetX;
    int            offsetY;
    /**
     * Fixed at 4 regardless of the GridView's own column setting; the three-column wrap step in
     * reorderItems matches this value.
     */
    private int mNumColumns = 4;
    /**
     * 原始点，拖动时候落点
     */
    private int originPosition;
    /**
     * 拖动选中的点和新点
     */
    public  int dragPosition;
    private int dropPosition;
    /**
     * Must be set before a drag starts while edit mode is off, because the long-click handler
     * clicks it.
     */
    public  TextView toggleView;
    /**
     * item拖动时候view的备份
     */
    private View       dragView           = null;
    /**
     * 拖动时候的遮罩view
     */
    private ViewGroup  dragItem           = null;
    /**
     * 遮罩view的params
     */
    private WindowManager.LayoutParams dragLayoutParams = null;
    /**
     * 可视窗口的管理
     */
    private WindowManager windowManager    = null;
    /**
     * 拖动view的放大比例系数
     */
    private double dragScale = 1.2;
    private Vibrator vibrator;
    /**
     * 每行的item水平间隔

     */
    private int     spacingX           = 15;
    /**
     * 每列的item竖直间隔

     */
    private int     spacingY           = 15;
    /**
     * Filled at drag start: 10 items in 4 columns give lastRowRemainder 2 and rowCount 3.
     */
    private int     rowCount;
    private int     lastRowRemainder;
    private int targetPosition;
    /**
     * toString text of the animation that moves the item at dropPosition; only that animation's
     * end commits the data swap.
     */
    private String  lastAnimationTag;
    OnDragListener dragListener;

    /**
     * Called after the adapter has been marked finished and told to refresh.
     */
    public interface OnDragListener {
        void onDragEnd();
    }

    public void setOnDragListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    public DragGrid(Context context) {
        super(context);
        init(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called by each constructor, so spacingX and spacingY hold pixels once construction ends.
     */
    public void init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        spacingX = DisplayUtil.dip2px(context, spacingX);
        spacingY = DisplayUtil.dip2px(context, spacingY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pressX = (int) ev.getX();
            pressY = (int) ev.getY();
            lastX = (int) ev.getX();
            lastY = (int) ev.getY();
            // The long-click listener is installed again on every ACTION_DOWN, so it reads this
            // down event's coordinates when the long press fires: from a copy, as the framework
            // recycles ev once it is dispatched.
            setDragOnLongClick(MotionEvent.obtain(ev));
        }

        // The default decision is returned, so normal scrolling and item clicks still work.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // True only after the long-click handler has added the overlay.
        if (dragView != null && dragPosition != INVALID_POSITION) {
            super.onTouchEvent(ev);
            int action = ev.getAction();
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    pressX = (int) ev.getX();
                    lastX = (int) ev.getX();
                    pressY = (int) ev.getY();
                    lastY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The overlay follows raw screen coordinates, while reordering uses
                    // coordinates local to the grid.
                    updateDragViewPosition(x, y, (int) ev.getRawX(), (int) ev.getRawY());
                    // Reordering waits while items slide; onAnimationEnd clears isAnimating after
                    // the swap.
                    if (!isAnimating) {
                        reorderItems(x, y);
                    }
                    int mapPoint = pointToPosition(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    removeDragView();
                    endDrag(x, y);
                    // Undoes the request made at drag start so parent views may intercept touches
                    // again.
                    requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }

        return super.onTouchEvent(ev);
    }


    /**
     * 拖动时更新浮动view的位置
     */
    private void updateDragViewPosition(int x, int y, int rawX, int rawY) {
        if (dragView != null) {
            // Set on each move, so the overlay turns translucent once the finger moves; the window
            // is repositioned by the same raw-minus-offset rule as in startDragging.
            dragLayoutParams.alpha = 0.6f;
            dragLayoutParams.x = rawX - pointOffsetX;
            dragLayoutParams.y = rawY - pointOffsetY;
            windowManager.updateViewLayout(dragView, dragLayoutParams);
        }
    }

    private void endDrag(int x, int y) {
        // The drop position is taken from the final touch point. The listener is called here, when
        // the drag ends.
        dropPosition = pointToPosition(x, y);
        // The adapter must be a DragAdapter; setDragFinished(true) pairs with the false set in
        // notifyDragStart.
        DragAdapter adapter = (DragAdapter) getAdapter();
        adapter.setDragFinished(true);
        adapter.notifyDataSetChanged(); //刷新ui。
        if (this.dragListener != null) {
            this.dragListener.onDragEnd();
        }
    }

    public void setEditColumn(boolean isEdit) {
        this.isEditColumn = isEdit;
        Log.e("isEditColumn", "isEditColumn--->" + isEdit);
    }

    /**
     * event is a copy of the down event that started this gesture; a new listener replaces the old
     * one on each down.
     */
    public void setDragOnLongClick(final MotionEvent event) {
        this.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                originPosition = position;
                dragPosition = position;
                // Returning false leaves the long click unconsumed, so the first two items stay in
                // place.
                if (originPosition <= 1)
                    return false;
                if (!isEditColumn) {
                    toggleView.performClick();
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Child index is the adapter position minus the first visible position.
                ViewGroup item = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
                //保存的item尺寸
                itemHeight = item.getHeight();
                itemWidth = item.getWidth();
                //item总数
                itemCount = getCount();
                //最后一行不完整的个数
                lastRowRemainder = itemCount % mNumColumns;
                if (lastRowRemainder != 0) {
                    rowCount = (itemCount / mNumColumns) + 1;
                } else {
                    rowCount = (itemCount / mNumColumns);
                }
                if (dragPosition == AdapterView.INVALID_POSITION) {
                    return false;
                }
                //按下点相对item的偏移
                pointOffsetX = lastX - item.getLeft();
                pointOffsetY = lastY - item.getTop();
                offsetX = (int) (event.getRawX() - x);
                offsetY = (int) (event.getRawY() - y);
                //遮罩图层
                dragItem = item;
                item.setDrawingCacheEnabled(true);
                item.buildDrawingCache();
                // The cache is copied so the bitmap survives the cache being turned off on the
                // next line.
                Bitmap bmp = Bitmap.createBitmap(item.getDrawingCache());
                item.setDrawingCacheEnabled(false);
                //震动提示
                vibrator.vibrate(50);
                //准备创建遮罩view
                startDragging(bmp, (int) event.getRawX(), (int) event.getRawY());
                notifyDragStart();
                // The original is hidden so only the overlay shows where the item was.
                item.setVisibility(View.INVISIBLE);
                isAnimating = false;
                // Parents stop intercepting the rest of the gesture, so move and up events reach
                // onTouchEvent.
                requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    /**
     * Any older overlay is removed first, so at most one exists; x and y are raw screen
     * coordinates.
     */
    public void startDragging(Bitmap bm, int x, int y) {
        removeDragView();
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragLayoutParams.x = x - pointOffsetX;
        dragLayoutParams.y = y - pointOffsetY;

        dragLayoutParams.width = (int) (dragScale * bm.getWidth());
        dragLayoutParams.height = (int) (dragScale * bm.getHeight());
        // Not touchable, so touches keep going to the grid under the overlay; layout in screen
        // lets x and y be full-screen coordinates.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;

        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(iv, dragLayoutParams);
        dragView = iv;
    }

    /**
     * Does nothing when no overlay exists, so up, detach and a new drag can each call it.
     */
    private void removeDragView(){
        if(dragView!=null){
            windowManager.removeView(dragView);
            dragView=null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A drag still running leaves no floating window behind.
        removeDragView();
        super.onDetachedFromWindow();
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size MeasureSpec can hold; with AT_MOST the grid
     * measures tall enough for all rows rather than scrolling.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 拖动开始时通知adapter
     */
    private void notifyDragStart() {
        ((DragAdapter) getAdapter()).setDragFinished(false);
    }

    /**
     * Deltas are fractions of the view's own size: 1.0 moves one item width. fillAfter keeps the
     * item at its end point for the 300 ms until data is swapped.
     */
    public Animation createTranslateAnimation(float x, float y) {
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, x,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, y
        );
        translate.setFillAfter(true);
        translate.setDuration(300);
        return translate;
    }

    /**
     * Slides each item between the dragged slot and the slot under (x, y) one place toward the
     * dragged slot. Example with 4 columns, drag 5 and drop 8: targets 6 and 7 share row 1 with 5
     * and move left one step; 8 is in row 2 at a row start, so it moves up one row and right three
     * columns. Dragging 8 to 5 does the reverse: 7 goes down a row and left three columns, 6 and 5
     * move right.
     */
    public void reorderItems(int x, int y) {
        int tempPosition = pointToPosition(x, y);
        //增加边界值防止越界
        if (tempPosition > 1 && (tempPosition != INVALID_POSITION && tempPosition != dragPosition)) {
            dropPosition = tempPosition;
            //重新检测dragPosition位置，防止动画移动错误终止后，造成的逻辑问题
            if (dragPosition != originPosition) {
                // Each pass measures from originPosition, the slot the dragged data holds after
                // the last committed swap.
                dragPosition = originPosition;
            }
            //动画开始前判定当前移动位置
            int offset = 0;
            if (dragPosition != originPosition && dragPosition == dropPosition) {
                offset = 0;
            } else {
                offset = dropPosition - dragPosition;
            }

            if (offset != 0) {
                int moveCount = Math.abs(offset);
                if (tempPosition != dragPosition) {
                    ViewGroup dragItemView = (ViewGroup) getChildAt(dragPosition);
                    dragItemView.setVisibility(INVISIBLE);
                    // One step in item-size units includes the gap: spacing 45 px and item width
                    // 180 px give 1.25, i.e. 225 px.
                    float xStep = spacingX / (float) itemWidth + 1.0f;
                    float yStep = spacingY / (float) itemHeight + 1.0f;
                    Log.d("x_vlaue", "x_vlaue = " + xStep);
                    for (int i = 0; i < moveCount; i++) {
                        float toXDelta = 0;
                        float toYDelta = 0;
                        if (offset > 0) {
                            targetPosition = dragPosition + i + 1;
                            // Rows are compared with the dragged slot's row, not the previous
                            // target's.
                            if ((dragPosition / mNumColumns) == (targetPosition / mNumColumns)) {
                                toXDelta = -xStep;
                                toYDelta = 0;
                            } else {
                                // An item at the start of a row wraps to the last column of the
                                // previous row: up one row and right three columns.
                                if (targetPosition % mNumColumns == 0) {
                                    toYDelta = -yStep;
                                    toXDelta = 3.f * xStep;
                                } else {
                                    toXDelta = -xStep;
                                    toYDelta = 0;
                                }
                            }
                        } else {
                            targetPosition = dragPosition - i - 1;
                            if (dragPosition / mNumColumns == targetPosition / mNumColumns) {
                                toXDelta = xStep;
                                toYDelta = 0;
                            } else {
                                if ((targetPosition + 1) % mNumColumns == 0) {
                                    toYDelta = yStep;
                                    toXDelta = -3.0f * xStep;
                                } else {
                                    toXDelta = xStep;
                                    toYDelta = 0;
                                }
                            }
                        }

                        ViewGroup moveView = (ViewGroup) getChildAt(targetPosition);

                        Animation animation = createTranslateAnimation(toXDelta, toYDelta);
                        moveView.startAnimation(animation);
                        if (targetPosition == dropPosition) {
                            lastAnimationTag = animation.toString();
                        }
                        /**
                         * 动画结束后再交换数据
                         * */
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                isAnimating = true;
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Every sliding item gets a listener, but only the drop-target
                                // animation, matched by its tag, exchanges the data and moves
                                // originPosition to the drop slot.
                                if (animation.toString().equalsIgnoreCase(lastAnimationTag)) {
                                    /**动画结束，交换数据*/
                                    DragAdapter adapter = (DragAdapter) getAdapter();
                                    adapter.exchange(originPosition, dropPosition);
                                    originPosition = dropPosition;
                                    dragPosition = originPosition;
                                    isAnimating = false;
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }
                }
            }
        }
    }

}
