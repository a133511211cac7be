package com.ralrarex.common.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 * <p>Wheel adapter provides data to show on wheel view (visible items and additional ones).
 */
public interface WheelViewAdapter {
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered
     * @param observer the object to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get a View that displays the data at the specified position in the data set
     * @param index The index of the item whose view we want.
     * @param convertView the old view to reuse.
     * @param parent the parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get an empty view (without data) to show as range item on top or bottom of the wheel.
     * @param convertView the old view to reuse if possible.
     * @param parent the parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Gets count of items in wheel view.
     * @return the count of wheel items to show
     */
    int getItemsCount();
}
