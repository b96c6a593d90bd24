/*
 * Renders a person row in the manager list for view type 1. The name goes into tvPContent with a
 * 48 pixel person icon, and a tvMain label marks main or inner accounts. bindData first resets
 * both margins and then sets them for each kind of account through setEndMargin and
 * setStartMargin. Those two helpers need both views to have RelativeLayout.LayoutParams.
 */
package com.torrelix.mine.ui.adapter.provider

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.torrelix.common.utils.DensityUtils
import com.torrelix.lib_common.ui.app.BaseApplication
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.SearchBaseEntity.DataEntity.ListUserBean

class MineManagerPersonProvider : BaseItemProvider<Any, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, item: Any, position: Int) {
        bindData(helper, item as ListUserBean, position)
    }

    override fun layout(): Int {
        return R.layout.item_mine_manager_person
    }

    fun bindData(helper: BaseViewHolder, data: ListUserBean, position: Int) {
        // The llPersonLocation header is visible only when isFirstPosition is true.
        helper.setGone(R.id.llPersonLocation, data.isFirstPosition)
        val view: TextView? = helper.getView(R.id.tvPContent)
        val wView = helper.getView<TextView>(R.id.tvMain)
        val drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_person)
        /// 这一步必须要做,否则不会显示.
        drawable?.setBounds(0, 0, 48, 48)
        view?.setCompoundDrawables(drawable, null, null, null)
        //设置图片和文字的间距
        view?.setCompoundDrawablePadding(10)
        view?.text = data.name
        // A recycled row may carry margins from another item, so both start from the layout's.
        setEndMargin(view!!, 0)
        setStartMargin(wView, 0)
        // The cases are checked in order, so a user with both main and inner set is labelled as a
        // main account.
        when {
            data.main -> {
                wView.visibility=View.VISIBLE
                wView.text = "主账号"
                // Only names longer than 10 characters get these margins. For such a name, the
                // name's end margin becomes 60dp and the label's start margin becomes -56dp,
                // converted to pixels through the application context. A name of exactly 10
                // characters keeps both margins at 0.
                if (data.name.length>10){
                    setEndMargin(view!!, DensityUtils.dp2px(BaseApplication.getInstance().applicationContext, 60f))
                    setStartMargin(wView, DensityUtils.dp2px(BaseApplication.getInstance().applicationContext, -56f))
                }
            }
            data.inner -> {
                wView.visibility=View.VISIBLE
                wView.text = "示例服务人员"
                // The same rule with 120dp and -116dp for the longer inner label.
                if (data.name.length>10){
                    setEndMargin(view!!, DensityUtils.dp2px(BaseApplication.getInstance().applicationContext, 120f))
                    setStartMargin(wView, DensityUtils.dp2px(BaseApplication.getInstance().applicationContext, -116f))
                }
            }
            else -> {
                // Ordinary users get a fixed 24dp end margin on the name, whatever its length, and
                // the label is removed from the layout.
                setEndMargin(view!!, DensityUtils.dp2px(BaseApplication.getInstance().applicationContext, 24f))
                wView.visibility=View.GONE
            }
        }
    }
    fun setEndMargin(view:View,px:Int){
        // Throws ClassCastException unless the parent gives the view RelativeLayout.LayoutParams.
        // Assigning layoutParams back is what makes the view lay out again with the new margin.
        val params = view.layoutParams as RelativeLayout.LayoutParams
        params.marginEnd = px
        view.layoutParams = params
    }
    fun setStartMargin(view:View,px:Int){
        val params = view.layoutParams as RelativeLayout.LayoutParams
        params.marginStart = px
        view.layoutParams = params
    }
    override fun viewType(): Int {
        return 1
    }
}
