package com.ralrarex.common.widget.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.ralrarex.common.widget.wheel.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A picker over the adapter's items. Dragging moves the items; on release they settle on the
 * nearest one, which becomes the current item. Subclasses give the direction and draw.
 */
public abstract class AbstractWheel extends View {

    private static final int SCROLL_DURATION = 400;

    /** Milliseconds between animation steps */
    private static final int FRAME = 16;

    protected WheelViewAdapter mViewAdapter;

    protected int mCurrentItem;

    /** Pixels the items stand away from their rest place; positive is towards earlier items */
    protected int mScrollingOffset;

    private Scroller mScroller;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mLastScrollerPos;

    private float mLastTouch;

    private boolean mIsScrollingPerformed;

    private final List<OnWheelScrollListener> mScrollingListeners = new LinkedList<OnWheelScrollListener>();

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            boolean running = mScroller.computeScrollOffset();
            int pos = mScroller.getCurrY();
            doScroll(pos - mLastScrollerPos);
            mLastScrollerPos = pos;
            if (running) {
                mHandler.postDelayed(this, FRAME);
            } else if (mScrollingOffset != 0) {
                justify();
            } else {
                mIsScrollingPerformed = false;
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingFinished(AbstractWheel.this);
                }
            }
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    /** Size of one item along the scrolling direction, in pixels */
    protected abstract int getItemDimension();

    /** The touch position along the scrolling direction */
    protected abstract float getMotionEventPosition(MotionEvent event);

    public void setViewAdapter(WheelViewAdapter adapter) {
        mViewAdapter = adapter;
        mScrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Sets the interpolator of the settling and animated scrolls.
     */
    public void setInterpolator(Interpolator interpolator) {
        mScroller.forceFinished(true);
        mScroller = new Scroller(getContext(), interpolator);
    }

    /**
     * The listener hears the start of each scroll and its end, once the wheel has settled.
     */
    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves to index, kept within the items; animated scrolls through the items between.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, mViewAdapter.getItemsCount() - 1));
        if (animated) {
            scroll((mCurrentItem - index) * getItemDimension() - mScrollingOffset);
        } else {
            mScrollingOffset = 0;
            mCurrentItem = index;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mViewAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A touch stops a running scroll where it is.
            mScroller.forceFinished(true);
            mHandler.removeCallbacks(mStep);
            mLastTouch = getMotionEventPosition(event);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            int delta = (int) (getMotionEventPosition(event) - mLastTouch);
            if (delta != 0) {
                startScrolling();
                doScroll(delta);
                mLastTouch += delta;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mIsScrollingPerformed) {
                justify();
            }
            break;
        }
        return true;
    }

    private void startScrolling() {
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Moves the items by delta pixels; every whole item passed changes the current item.
     * Beyond the first or last item the offset grows instead, and settling takes it back.
     */
    private void doScroll(int delta) {
        int size = getItemDimension();
        if (size == 0) {
            return;
        }
        mScrollingOffset += delta;
        int pos = mCurrentItem - mScrollingOffset / size;
        pos = Math.max(0, Math.min(pos, mViewAdapter.getItemsCount() - 1));
        mScrollingOffset -= (mCurrentItem - pos) * size;
        mCurrentItem = pos;
        invalidate();
    }

    /**
     * Settles on the nearest item, or back on the first or last one.
     */
    private void justify() {
        int size = getItemDimension();
        int distance = -mScrollingOffset;
        if (mScrollingOffset > size / 2 && mCurrentItem > 0) {
            distance = size - mScrollingOffset;
        } else if (mScrollingOffset < -size / 2 && mCurrentItem < mViewAdapter.getItemsCount() - 1) {
            distance = -size - mScrollingOffset;
        }
        scroll(distance);
    }

    private void scroll(int distance) {
        startScrolling();
        mHandler.removeCallbacks(mStep);
        mLastScrollerPos = 0;
        mScroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        mHandler.post(mStep);
    }
}
