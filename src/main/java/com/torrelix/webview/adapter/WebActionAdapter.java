/*
 * Shows each WebAction's name in an item_action row. It registers ll_item_name_module for child
 * clicks, so taps on that view go to the adapter's item-child click listener.
 */
package com.torrelix.webview.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrelix.webview.R;
import com.torrelix.webview.entity.WebAction;

public class WebActionAdapter extends BaseQuickAdapter<WebAction, BaseViewHolder> {
    private Context context;

    public WebActionAdapter(Context context) {
        super(R.layout.item_action);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WebAction item) {
        helper.setText(R.id.tv_item_name_module, item.getName());
        helper.addOnClickListener(R.id.ll_item_name_module);
    }
}
