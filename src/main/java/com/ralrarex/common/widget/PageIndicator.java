package com.ralrarex.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the current page's dot marked.
 */
public class PageIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Dot diameter and gap, in pixels */
    private final float mDot;

    private int mCount;

    private int mPosition;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDot = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setCount(int count) {
        mCount = count;
        requestLayout();
        invalidate();
    }

    /**
     * Marks the dot of page current.
     */
    public void generatePageControl(int current) {
        mPosition = current;
        invalidate();
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mCount * 2 * mDot) + getPaddingLeft() + getPaddingRight();
        int height = (int) mDot + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = mDot / 2;
        // The row is centred; each dot takes its diameter plus one gap.
        float x = (getWidth() - mCount * 2 * mDot) / 2 + mDot;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mPosition ? 0xFFFF6600 : Color.LTGRAY);
            canvas.drawCircle(x + i * 2 * mDot, y, r, mPaint);
        }
    }
}
