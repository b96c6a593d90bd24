/*
 * Renders a sectioned list where each row shows the entity's entName, and only the first row of
 * each section also shows a title holding the section's letter.
 */
package com.torrelix.webview.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torrelix.lib_common.ui.adapter.BaseSideAdapter;
import com.torrelix.lib_common.ui.eneity.SortGroupEntity;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.webview.R;

public class SelectSideAdapter extends BaseSideAdapter<UserInfo.CusInfoBean.Ent> {

    public SelectSideAdapter() {
        super(R.layout.select_side_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SortGroupEntity<UserInfo.CusInfoBean.Ent> item) {
        // The section value is a character code, so 65 shows "A". A row gets the title when its
        // position equals the first position of its section; setGone with true makes the title
        // visible.
        int section = getSectionForPosition(helper.getLayoutPosition());
        if (helper.getLayoutPosition() == getPositionForSection(section)) {
            helper.setGone(R.id.tv_name_title, true);
            helper.setText(R.id.tv_name_title, String.valueOf((char) section));
        } else {
            helper.setGone(R.id.tv_name_title, false);
        }
        helper.setText(R.id.tv_name_item_select_side, item.getEntity().entName);
    }
}
