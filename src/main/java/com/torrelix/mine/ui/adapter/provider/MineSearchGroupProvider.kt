/*
 * Renders a group row in the search list for view type 1, the number MineSearchAdapter gives to
 * every item that is not a ListUserBean.
 */
package com.torrelix.mine.ui.adapter.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.SearchBaseEntity.DataEntity.GroupUserBean

/**
 * 群组类型Item
 */
class MineSearchGroupProvider : BaseItemProvider<Any, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, item: Any, position: Int) {
        // Any item routed here must be a GroupUserBean, or the cast throws ClassCastException.
        bindData(helper, item as GroupUserBean, position)
    }

    override fun layout(): Int {
        return R.layout.item_mine_search_goup
    }

    fun bindData(helper: BaseViewHolder, data: GroupUserBean, position: Int) {
        // tvTextGroup is visible only for rows whose isFirstPosition is true and is gone
        // otherwise.
        helper.setGone(R.id.tvTextGroup, data.isFirstPosition)
        helper.setText(R.id.tvGroupContent, data.name)

    }

    override fun viewType(): Int {
        return 1
    }
}
