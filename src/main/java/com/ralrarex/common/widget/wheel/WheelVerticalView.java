/*
 * Lays out AbstractWheel's items as a column. The height of the adapter's first item, measured
 * once and cached, is the step the base class scrolls by, and the touch Y is the position it
 * follows. onDraw places rows around the current item and shifts them by mScrollingOffset, so a
 * row slides in at the edge while scrolling. The cached views and height are dropped when the
 * adapter changes.
 */
package com.ralrarex.common.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrarex.common.widget.wheel.adapters.WheelViewAdapter;

/**
 * Vertical wheel: five items, the current one in the middle between two lines.
 */
public class WheelVerticalView extends AbstractWheel {

    /**
     * These are the rows that fit in the measured height; the cache holds two more, so a row
     * entering at either edge is drawn before it shows.
     */
    private static final int VISIBLE_ITEMS = 5;

    /** Item views kept for reuse, one per drawn row */
    private final View[] mItemViews = new View[VISIBLE_ITEMS + 2];

    private final Paint mDividerPaint = new Paint();

    private int mItemHeight;

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDividerPaint.setColor(0xFF888888);
        mDividerPaint.setStrokeWidth(2);
    }

    @Override
    public void setViewAdapter(WheelViewAdapter adapter) {
        // A zero height makes getItemDimension measure the new adapter, and emptying the slots
        // stops views of the old adapter being reused as convertView.
        mItemHeight = 0;
        for (int i = 0; i < mItemViews.length; i++) {
            mItemViews[i] = null;
        }
        super.setViewAdapter(adapter);
    }

    /**
     * The measured height of the adapter's first item.
     */
    @Override
    protected int getItemDimension() {
        // The height is cached once it is nonzero; with no adapter or no items it stays 0, which
        // onDraw and the base class's scrolling treat as nothing to do.
        if (mItemHeight == 0 && mViewAdapter != null && mViewAdapter.getItemsCount() > 0) {
            View v = mViewAdapter.getItem(0, null, null);
            // The mode constant alone is passed as the spec, which means size 0 and unspecified,
            // so the view reports its natural height.
            v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            mItemHeight = v.getMeasuredHeight();
        }
        return mItemHeight;
    }

    @Override
    protected float getMotionEventPosition(MotionEvent event) {
        return event.getY();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        if (mViewAdapter != null && mViewAdapter.getItemsCount() > 0) {
            // The wanted width is the natural width of the last item, and resolveSize then fits it
            // to the parent's spec.
            View v = mViewAdapter.getItem(mViewAdapter.getItemsCount() - 1, null, null);
            v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            width = v.getMeasuredWidth();
        }
        // For example, 40-pixel items ask for a 200-pixel height.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(getItemDimension() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getItemDimension();
        if (h == 0) {
            return;
        }
        // This is the top of the centre row; for example, a height of 200 and h of 40 give 80.
        int top = (getHeight() - h) / 2;
        // With seven slots, half is 3, so i runs from -3 to 3 and slot i + half holds the row at
        // that offset.
        int half = mItemViews.length / 2;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= mViewAdapter.getItemsCount()) {
                continue;
            }
            // A slot is keyed by its offset from the current item, so after the current item
            // changes, its cached view is rebound to a different index.
            View v = mViewAdapter.getItem(index, mItemViews[i + half], null);
            mItemViews[i + half] = v;
            // The views are not attached to any parent, so they are measured and laid out here
            // before each draw.
            v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            v.layout(0, 0, getWidth(), h);
            canvas.save();
            // For example, with i = -1, top 80, h 40 and offset 10, the row is drawn at y 50.
            canvas.translate(0, top + i * h + mScrollingOffset);
            v.draw(canvas);
            canvas.restore();
        }
        // The lines stay fixed around the centre slot while the rows move under them.
        canvas.drawLine(0, top, getWidth(), top, mDividerPaint);
        canvas.drawLine(0, top + h, getWidth(), top + h, mDividerPaint);
    }
}
