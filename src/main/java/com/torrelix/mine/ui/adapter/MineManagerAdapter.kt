/*
 * Binds rows of the item_mine_manager layout: convert casts each list item to
 * OurGroupEntity.DataEntity and hands it, with its holder, to convertDataEntity.
 */
package com.torrelix.mine.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.OurGroupEntity.DataEntity

class MineManagerAdapter(layoutResId: Int = R.layout.item_mine_manager) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder?, item: Any?) {
        // A non-null item of any other type makes this cast throw ClassCastException, while a null
        // item passes on as null.
        convertDataEntity(holder, item as DataEntity?)
    }

    /**
     * 我的群组
     * @param holder BaseViewHolder?
     * @param entity DataEntity?
     */
    protected fun convertDataEntity(holder: BaseViewHolder?, entity: DataEntity?) {

    }
}
