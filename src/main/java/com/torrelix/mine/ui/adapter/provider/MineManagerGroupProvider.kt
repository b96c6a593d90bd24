/*
 * Renders a group row in the manager list for view type 0, the number MineManagerBaseAdapter gives
 * to GroupUserBean items.
 */
package com.torrelix.mine.ui.adapter.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.SearchBaseEntity.DataEntity.GroupUserBean

/**
 * 管理员下item群组n列表
 */
class MineManagerGroupProvider : BaseItemProvider<Any, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, item: Any, position: Int) {
        // Any item routed here must be a GroupUserBean, or the cast throws.
        bindData(helper, item as GroupUserBean, position)
    }

    override fun layout(): Int {
        return R.layout.item_mine_manager_group
    }

    fun bindData(helper: BaseViewHolder, data: GroupUserBean, position: Int) {
        // setGone shows the llGroupLocation header only when isFirstPosition is true and removes
        // it otherwise, so only rows flagged first carry the header.
        helper.setGone(R.id.llGroupLocation, data.isFirstPosition)
        helper.setText(R.id.tvGContent, data.name)
    }

    override fun viewType(): Int {
        return 0
    }
}
