package com.ralrarex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows every view of its adapter, for short lists that sit inside a
 * scroll view.
 */
public class LinearLayoutFroListView extends LinearLayout {

    private OnClickListener mOnClickListener;

    public LinearLayoutFroListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the children with one view per adapter item, in adapter order.
     */
    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, this);
            if (mOnClickListener != null) {
                v.setOnClickListener(mOnClickListener);
            }
            addView(v);
        }
    }

    /**
     * A tap on any item reports to this listener, for items added before or after.
     */
    public void setOnclickLinstener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(onClickListener);
        }
    }
}
