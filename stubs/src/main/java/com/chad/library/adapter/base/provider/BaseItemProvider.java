// A small stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), written from the app's callers.
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Draws the rows of one view type of a {@link com.chad.library.adapter.base.MultipleItemRvAdapter}:
 * {@link #viewType()} names the type, {@link #layout()} the row layout, and {@link #convert}
 * fills a row. {@link #mContext} and {@link #mData} are the adapter's, set before rows are bound.
 */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {
    public Context mContext;
    public List<T> mData;

    public abstract int viewType();

    public abstract int layout();

    /** Fills the row of the item at a position in the adapter's data. */
    public abstract void convert(V helper, T data, int position);
}
