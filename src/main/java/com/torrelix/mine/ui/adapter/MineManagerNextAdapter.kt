/*
 * Binds rows of another user's team list in the item_mine_manager layout. Each
 * OurGroupPersonEntity.DataEntity shows its realName in tvContent, with a person icon drawn to the
 * left of the text.
 */
package com.torrelix.mine.ui.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.OurGroupPersonEntity.DataEntity

class MineManagerNextAdapter(layoutResId: Int = R.layout.item_mine_manager) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder?, item: Any?) {
        convertPersonEntity(holder, item as DataEntity?)
    }

    /**
     * 他人组队列表
     * @param holder BaseViewHolder?
     * @param entity DataEntity?
     */
    protected fun convertPersonEntity(holder: BaseViewHolder?, entity: DataEntity?) {
        val view: TextView? = holder?.getView(R.id.tvContent)
        // A null entity leaves the row untouched, so a recycled view keeps the icon and text of
        // the item it showed before.
        if (entity != null) {
            // setCompoundDrawables draws the icon at the bounds set below, 48 by 48 pixels on any
            // screen density, with a 10 pixel gap before the text.
            val drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_person)
            /// 这一步必须要做,否则不会显示.
            drawable?.setBounds(0, 0, 48, 48)
            view?.setCompoundDrawables(drawable, null, null, null)
            //设置图片和文字的间距
            view?.setCompoundDrawablePadding(10)
            view?.text = entity.realName
        }
    }
}
