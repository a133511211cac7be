package com.ralrarex.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Full-width pages side by side, in the order they are added. A horizontal swipe moves to the
 * next or previous page; the callback hears the page shown.
 */
public class MyViewFliper extends ViewGroup {

    /**
     * Hears the index of the page the flipper shows or moves to.
     */
    public interface ScrollToScreenCallback {
        void callback(int currentIndex);
    }

    public interface OnItemClickListener {
        void onItemClick();
    }

    private static final int SNAP_DURATION = 300;

    /** Milliseconds between animation steps */
    private static final int FRAME = 16;

    private final Scroller mScroller;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ScrollToScreenCallback mCallback;

    private int mCurScreen;

    private boolean mDragging;

    private float mDownX;

    private float mLastX;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                mHandler.postDelayed(this, FRAME);
            }
        }
    };

    public MyViewFliper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void setScrollToScreenCallback(ScrollToScreenCallback callback) {
        mCallback = callback;
    }

    /**
     * Shows page index at once, without scrolling through the pages between.
     */
    public void setToScreen(int index) {
        mScroller.forceFinished(true);
        mCurScreen = Math.max(0, Math.min(index, getChildCount() - 1));
        scrollTo(mCurScreen * getWidth(), 0);
        if (mCallback != null) {
            mCallback.callback(mCurScreen);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        // A page chosen before the first layout is shown once the width is known.
        if (!mDragging && mScroller.isFinished()) {
            scrollTo(mCurScreen * width, 0);
        }
    }

    /**
     * Pages follow the finger; on release a swipe of a quarter page or more moves one page,
     * a shorter one springs back. Children may hand their touches on here as well. Screen
     * coordinates are used, since the touched child moves with the pages.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mScroller.forceFinished(true);
            mDownX = x;
            mLastX = x;
            mDragging = true;
            break;
        case MotionEvent.ACTION_MOVE:
            int delta = (int) (mLastX - x);
            mLastX -= delta;
            int max = Math.max(0, (getChildCount() - 1) * getWidth());
            scrollTo(Math.max(0, Math.min(getScrollX() + delta, max)), 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!mDragging) {
                break;
            }
            mDragging = false;
            int screen = mCurScreen;
            if (x - mDownX < -getWidth() / 4f) {
                screen++;
            } else if (x - mDownX > getWidth() / 4f) {
                screen--;
            }
            snapToScreen(screen);
            break;
        }
        return true;
    }

    private void snapToScreen(int index) {
        mCurScreen = Math.max(0, Math.min(index, getChildCount() - 1));
        mScroller.startScroll(getScrollX(), 0, mCurScreen * getWidth() - getScrollX(), 0, SNAP_DURATION);
        mHandler.removeCallbacks(mStep);
        mHandler.post(mStep);
        if (mCallback != null) {
            mCallback.callback(mCurScreen);
        }
    }
}
