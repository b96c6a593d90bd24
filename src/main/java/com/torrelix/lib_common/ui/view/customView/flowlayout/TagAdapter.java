/*
 * Holds the item list by reference. TagFlowLayout calls getCount, getItem and getView once per
 * position when its adapter is set.
 */
package com.torrelix.lib_common.ui.view.customView.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Supplies one tag view per item to a TagFlowLayout.
 */
public abstract class TagAdapter<T> {

    private final List<T> tagDatas;

    public TagAdapter(List<T> datas) {
        tagDatas = datas;
    }

    public int getCount() {
        // A null list counts as empty, so TagFlowLayout makes no getItem call on it.
        return tagDatas == null ? 0 : tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
