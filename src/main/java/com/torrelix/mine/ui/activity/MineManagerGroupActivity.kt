/*
 * Lets the user pick any number of groups from a list the presenter loads, then hands the picks
 * back over EventBus. Ids that arrive through getGroupId are stored in groupIds. When showResult
 * receives the list, they pre-mark the matching entries as selected, so they count only if they
 * arrive before the load completes. Each tap flips one entry's isSelect flag and rebuilds
 * selectedGroups from the flags. Confirming posts that list under the tag "group_bean" and closes
 * the screen, and a failed load swaps the rows for an error view whose button runs the same load
 * again.
 */
package com.torrelix.mine.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.utils.CollectionUtils
import com.torrelix.common.utils.LogUtils
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.GroupEntity
import com.torrelix.mine.net.entity.GroupEntity.DataEntity
import com.torrelix.mine.presenter.GroupContract
import com.torrelix.mine.presenter.GroupPresenter
import com.torrelix.mine.ui.adapter.MineManagerGroupAdapter
import kotlinx.android.synthetic.main.activity_mine_manager_goup.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 功能：选择归属群组界面
 */
class MineManagerGroupActivity : BaseMvpActivity<GroupPresenter>(), GroupContract.GroupView {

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
        // adapter is lateinit and assigned only here; onPostInit and showResult both use it, so
        // running them before this throws UninitializedPropertyAccessException.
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
        // Requests the group list; the adapter stays empty until showResult or onLoadFailed is
        // called.
        presenter.loadGroupList(getCurrentActivity())
    }

    override fun shouldWrapTitleBar() = false

    /**
     * Null until the first tap or confirm; after that it holds the entries whose isSelect flag is
     * set.
     */
    private var selectedGroups: MutableList<GroupEntity.DataEntity>? = null

    private val itemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            val bean = adapter?.data!![position] as DataEntity
            val list = adapter.data as List<DataEntity>
            // Starts a fresh list on each tap and refills it from the current flags, so entries
            // pre-marked through groupIds are included even if the user never touched them.
            selectedGroups = mutableListOf()
            for (item in list) {
                if (item.isSelect) {
                    selectedGroups?.add(item)
                }
            }
            LogUtils.d("--> $selectedGroups")
            // Toggles the tapped entry after the rebuild, keeping the list and the flags in step.
            // Example: with A selected and B, C not, tapping B rebuilds [A] and then adds B to
            // give [A, B]; tapping A next rebuilds [A, B] and then removes A, leaving [B].
            if (!bean.isSelect) {
                selectedGroups?.add(bean)
                bean.isSelect = true
            } else {
                selectedGroups?.remove(bean) //已经选中,从队列中移除
                bean.isSelect = false
            }
            LogUtils.d("--> $selectedGroups")
            // Redraws every row so each checkbox matches its entry's isSelect flag.
            this@MineManagerGroupActivity.adapter.notifyDataSetChanged()
        }
    }
    private val sureClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            val list = adapter.data as List<DataEntity>
            // Covers confirming without any tap: selectedGroups is still null, so it is built from
            // the flags, which then carry only the marks set from groupIds.
            if (selectedGroups == null) {
                selectedGroups = mutableListOf()
                for (item in list) {
                    if (item.isSelect) {
                        selectedGroups?.add(item)
                    }
                }
            }
            // Posts even when the list is empty, then closes the screen.
            EventBus.getDefault().post(selectedGroups, "group_bean")
            finish()
        }
    }
    private lateinit var adapter: MineManagerGroupAdapter
    /**
     * Ids to show as already selected; set only by getGroupId and read only when a result reaches
     * showResult.
     */
    private var groupIds: List<String>? = null
    protected fun newPresenter() = GroupPresenter()
    override fun <E> showResult(result: E?) {
        result as List<DataEntity>
        // Compares every id against every loaded entry before the adapter gets the list. Example:
        // groupIds ["3", "7"] with entries whose ids are 1, 3, 5 marks only the entry with id 3.
        if (CollectionUtils.isNotEmpty(groupIds)) {
            groupIds?.forEach { id ->
                result.forEach { entity ->
                    if (entity.id == id) {
                        entity.isSelect = true //处理群组被选中状态
                    }
                }
            }
        }
        adapter.setNewData(result)
    }

    /**
     * The list is emptied and a network error view is shown instead. Its refresh button reloads
     * the groups through reloadGroups.
     */
    override fun onLoadFailed() {
        // Emptying the data lets the adapter show the empty view set below in place of rows.
        adapter.setNewData(null)
        val errorView = View.inflate(getCurrentActivity(), R.layout.view_base_network_error, null)
        errorView.findViewById<TextView>(R.id.tv_error_view_refresh_btn).setOnClickListener { reloadGroups() }
        adapter.setEmptyView(errorView)
    }

    fun reloadGroups() {
        presenter.loadGroupList(getCurrentActivity())
    }

    @Subscriber(tag = "select_group_id")
    fun getGroupId( list : List<String>) {
        groupIds = list
    }
}
