/*
 * Renders a person row in the search list for view type 0, the number MineSearchAdapter assigns to
 * ListUserBean items.
 */
package com.torrelix.mine.ui.adapter.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.SearchBaseEntity.DataEntity.ListUserBean

/**
 * 人员类型Item
 */
class MineSearchPersonProvider : BaseItemProvider<Any, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, item: Any, position: Int) {
        bindData(helper, item as ListUserBean, position)
    }

    override fun layout(): Int {
        return R.layout.item_mine_search_person
    }

    fun bindData(helper: BaseViewHolder, data: ListUserBean, position: Int) {
        // tvTextPerson is visible only when isFirstPosition is true and is removed from the layout
        // otherwise.
        helper.setGone(R.id.tvTextPerson, data.isFirstPosition)
        helper.setText(R.id.tvContent, data.name)
    }

    override fun viewType(): Int {
        return 0
    }
}
