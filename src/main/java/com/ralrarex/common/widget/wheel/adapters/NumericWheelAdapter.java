/*
 * Supplies one centred TextView per integer from mMinValue to mMaxValue, where index 0 is the
 * minimum. The text is the format applied to min + index; for example, min 0, format "%02d" and
 * index 5 give "05". A TextView passed back as convertView is reused, and colour and size are
 * applied on every call, so the setters affect views built afterwards.
 */
package com.ralrarex.common.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Numbers from min to max, each shown with the given format, e.g. "%02d".
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final Context mContext;

    private final int mMinValue;

    private final int mMaxValue;

    private final String mFormat;

    private int mTextColor = 0xFF333333;

    /** In sp */
    private int mTextSize = 24;

    private final DataSetObservable mObservable = new DataSetObservable();

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        mContext = context;
        mMinValue = minValue;
        mMaxValue = maxValue;
        mFormat = format;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    /**
     * @param textSize in sp
     */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // The index is added to the minimum without a range check; for example, min 1 and index 0
        // give 1.
        return getTextView(convertView, String.format(mFormat, mMinValue + index));
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // The empty item has blank text but the same gravity, colour and size as the numbered
        // items.
        return getTextView(convertView, "");
    }

    @Override
    public int getItemsCount() {
        // Both ends are counted, so 0 to 59 gives 60 items, and a max below min gives zero or
        // less.
        return mMaxValue - mMinValue + 1;
    }

    private TextView getTextView(View convertView, String text) {
        // Any other kind of view, or null, gets a new TextView instead.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(mTextColor);
        // TextView.setTextSize with a plain number reads it as sp, so the font scale applies.
        tv.setTextSize(mTextSize);
        tv.setText(text);
        return tv;
    }
}
