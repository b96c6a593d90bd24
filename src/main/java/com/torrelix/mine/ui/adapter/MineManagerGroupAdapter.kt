/*
 * Binds a selectable group row: the group name goes into tvGroupContent, and ivGroup shows the
 * pressed or unpressed icon according to the entity's isSelect flag.
 */
package com.torrelix.mine.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.GroupEntity.DataEntity

class MineManagerGroupAdapter(layoutResId: Int = R.layout.item_mine_group) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder?, item: Any?) {
        convertGroupEntity(holder, item as DataEntity?)
    }

    /**
     * 我的群组
     * @param holder BaseViewHolder?
     * @param entity DataEntity?
     */
    protected fun convertGroupEntity(holder: BaseViewHolder?, entity: DataEntity?) {
        holder?.setText(R.id.tvGroupContent,entity?.name)
        // Needs a non-null entity whose isSelect is set; otherwise !! throws NullPointerException
        // after the name has been set and before any icon is chosen.
        when(entity?.isSelect!!){

          true->holder?.setImageResource(R.id.ivGroup,R.mipmap.ic_group_press)
          else->holder?.setImageResource(R.id.ivGroup,R.mipmap.ic_group_unpress)
        }

    }
}
