/*
 * Lists entries by entName and marks the one whose id equals selectedId with blue text and a
 * visible icon. Every other row gets #333333 text and a hidden icon.
 */
package com.torrelix.webview.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.webview.R;

public class WhiteAdapter extends BaseQuickAdapter<UserInfo.CusInfoBean.Ent, BaseViewHolder> {
    private String selectedId;

    @Override
    protected void convert(BaseViewHolder helper, UserInfo.CusInfoBean.Ent item) {
        // item.id is checked for null first, so an entry without an id is never marked, even when
        // selectedId is null too.
        if (item.id != null && item.id.equals(selectedId)) {
            helper.setVisible(R.id.iv_name_item_notice_dialog, true);
            helper.setTextColor(R.id.tv_name_item_notice_dialog, Color.parseColor("#0780ED"));

        } else {
            helper.setTextColor(R.id.tv_name_item_notice_dialog, Color.parseColor("#333333"));
            helper.setVisible(R.id.iv_name_item_notice_dialog, false);
        }
        helper.setText(R.id.tv_name_item_notice_dialog, item.entName);
    }

    protected WhiteAdapter() {
        super(0);
    }
}
