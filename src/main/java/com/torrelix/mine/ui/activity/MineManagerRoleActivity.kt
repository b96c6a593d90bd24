/*
 * Lets the user pick at most one role from a list the presenter loads, reusing the group screen's
 * layout and adapter. A tap clears every entry's flag and selects the tapped one, or deselects it
 * if it was already selected, and selectedItems mirrors that choice. Confirming posts the choice
 * under the tag "role_bean" only when there is one, and always closes the screen. A failed load
 * shows an error view whose button reloads the roles.
 */
package com.torrelix.mine.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.utils.CollectionUtils
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.GroupEntity.DataEntity
import com.torrelix.mine.presenter.GroupContract
import com.torrelix.mine.presenter.GroupPresenter
import com.torrelix.mine.ui.adapter.MineManagerGroupAdapter
import kotlinx.android.synthetic.main.activity_mine_manager_goup.*
import org.simple.eventbus.EventBus

/**
 * 功能：选择角色界面
 */
class MineManagerRoleActivity : BaseMvpActivity<GroupPresenter>(), GroupContract.GroupView{

    /**
     * Calls the onRefresh implementation from GroupContract.GroupView, naming that supertype
     * explicitly.
     */
    override fun onRefresh() {
        super<GroupContract.GroupView>.onRefresh()
    }

    override fun createPresenter(): GroupPresenter = newPresenter()

    override fun getLayoutId(): Int = R.layout.activity_mine_manager_goup

    override fun initPresenter() {
        super.initPresenter()
        rvRecyclerView.setHasFixedSize(true)
        rvRecyclerView.layoutManager = LinearLayoutManager(getCurrentActivity())
    }

    override fun loadExtras() {
        super.loadExtras()
        adapter = MineManagerGroupAdapter()
        rvRecyclerView.adapter = adapter
    }

    override fun onPostInit() {
        super.onPostInit()
        tvCancel.setOnClickListener { finish() }
        tvSure.setOnClickListener(sureClickListener)
        adapter.setOnItemClickListener(itemClickListener)
    }

    override fun initListeners() {
        super.initListeners()
        // Requests roles rather than groups; the adapter stays empty until showResult or
        // onLoadFailed is called.
        presenter.loadRoleList(getCurrentActivity())
    }

    override fun shouldWrapTitleBar() = false

    /**
     * Null until the first tap; after that it is either empty or holds exactly the one selected
     * entry.
     */
    private var selectedItems: MutableList<DataEntity>? = null
    private val itemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            val bean = adapter?.data!![position] as DataEntity
            val list = adapter?.data as MutableList<DataEntity>
            // Replaced on every tap, so it never keeps an earlier pick. Example: with B selected,
            // tapping C unflags every entry, flags C and leaves [C]; tapping C again unflags it
            // and leaves [].
            selectedItems = mutableListOf()
            if (bean.isSelect) {//已经选中,执行反选操作
                bean.isSelect = false
                selectedItems?.clear() //移除所有已选
            } else { //选中当前item,清除其余选中状态
                for (item in list) {
                    item.isSelect = false
                }
                bean.isSelect = true
                selectedItems?.add(bean)
            }
            this@MineManagerRoleActivity.adapter.notifyDataSetChanged()
        }
    }
    private val sureClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Nothing is posted when no tap happened or the last tap deselected the role, so
            // listeners get no event in those cases.
            if (CollectionUtils.isNotEmpty(selectedItems)) {
                EventBus.getDefault().post(selectedItems, "role_bean")
            }
            finish()
        }
    }
    private lateinit var adapter: MineManagerGroupAdapter
    protected fun newPresenter() = GroupPresenter()

    override fun <E> showResult(result: E?) {
        // Shows the roles as delivered; unlike the group screen, no entry is pre-selected here.
        adapter.setNewData(result as List<DataEntity>)
    }

    override fun onLoadFailed() {
        adapter.setNewData(null)
        val errorView = View.inflate(getCurrentActivity(), R.layout.view_base_network_error, null)
        errorView.findViewById<TextView>(R.id.tv_error_view_refresh_btn).setOnClickListener { reloadRoles() }
        adapter.setEmptyView(errorView)
    }

    fun reloadRoles() {
        presenter.loadRoleList(getCurrentActivity())
    }
}
