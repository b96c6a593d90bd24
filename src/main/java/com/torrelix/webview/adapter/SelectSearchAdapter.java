/*
 * Shows each entry's entName in a select_search_item row. While a non-empty keyword is set, every
 * occurrence of that keyword in the name is wrapped in a blue font tag and rendered as HTML.
 */
package com.torrelix.webview.adapter;

import android.text.Html;
import android.text.Spanned;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.webview.R;

public class SelectSearchAdapter extends BaseQuickAdapter<UserInfo.CusInfoBean.Ent, BaseViewHolder> {
    private String keyword;

    public SelectSearchAdapter() {
        super(R.layout.select_search_item);
    }

    /**
     * This only stores the keyword; rows bound afterwards use the new value.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo.CusInfoBean.Ent item) {
        if (StringUtils.isNotEmpty(keyword)) {
            helper.setText(R.id.tv_name_item_select_side, highlightKeyword(item.entName));
        } else {

            helper.setText(R.id.tv_name_item_select_side, item.entName);
        }
    }

    /**
     * Matching is literal and case-sensitive. For example, keyword "ab" in "xaby" becomes x<font
     * color= '#0780ED'>ab</font>y before Html.fromHtml renders it.
     */
    private Spanned highlightKeyword(String content) {
        StringBuilder buffer = new StringBuilder();

        buffer.append("<" + "font color= '#0780ED'" + ">")
                .append(keyword)
                .append("<" + "/font" + ">");
        return Html.fromHtml(content.replace(keyword, buffer));
    }
}
