/*
 * Shows the members and subgroups of one group as a list and lets the user drill into subgroups or
 * open a member's detail screen. The group comes from the intent extras, and groupId defaults to
 * "0" when no extra is given. GroupPresenter loads the list with the same groupId on every resume,
 * on every pull-down refresh and from the retry button, and it hands the result back through
 * showResult or onLoadFailed. Tapping a subgroup opens another instance of this same screen for
 * that subgroup. Tapping a person opens MineManagerDeleteActivity with that person's id as the
 * "openid" extra.
 */
package com.torrelix.mine.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrelix.common.net.ApiResponse
import com.torrelix.common.pullrefresh.PullToRefreshLayout
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.StringUtils
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.SearchBaseEntity
import com.torrelix.mine.presenter.GroupContract
import com.torrelix.mine.presenter.GroupPresenter
import com.torrelix.mine.ui.adapter.MineManagerBaseAdapter
import kotlinx.android.synthetic.main.activity_mine_manager.*

/**
 * 人员管理
 */

class MineManagerActivity : BaseMvpActivity<GroupPresenter>(), GroupContract.GroupView {

    // Kept at "0" unless a non-empty "groupId" extra arrives, and sent with every loadGroupUsers
    // call.
    private var groupId: String = "0"
    // Breadcrumb path for the title, falling back to the stored "company_name" value; tapping
    // subgroup "Sales" under "Root" gives the child screen "Root > Sales".
    private var groupName: String? = null
    private lateinit var mAdapter: MineManagerBaseAdapter
    private val pullListener = object : PullToRefreshLayout.OnPullListener {
        override fun onRefresh(layout: PullToRefreshLayout?) {
            presenter.loadGroupUsers(getCurrentActivity(), groupId)
            // The spinner is stopped right after the request is sent, not when the data arrives.
            layout?.finishRefresh(0)
        }

        override fun onLoadMore(layout: PullToRefreshLayout?) {
        }
    }
    private val itemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            // The concrete item type picks the target screen, and items of any other type do
            // nothing.
            val entity = adapter?.data?.get(position) as ApiResponse
            val bundle = Bundle()
            if (entity is SearchBaseEntity.DataEntity.GroupUserBean) {
                bundle.putString("groupId", entity.id)
                bundle.putString("groupName", groupName + " > " + entity.name)
                startActivity(Intent(this@MineManagerActivity, MineManagerActivity::class.java).putExtras(bundle))
            } else if (entity is SearchBaseEntity.DataEntity.ListUserBean) {
                bundle.putString("openid", entity.id)
                startActivity(Intent(this@MineManagerActivity, MineManagerDeleteActivity::class.java).putExtras(bundle))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_manager
    }

    override fun initViews() {
        super.initViews()
        // A missing or empty extra keeps the default value.
        if (StringUtils.isNotEmpty(intent.getStringExtra("groupId"))) {
            groupId = intent.getStringExtra("groupId")
        }
        if (StringUtils.isNotEmpty(intent.getStringExtra("groupName"))) {
            groupName = intent.getStringExtra("groupName")
        } else {
            groupName = SpUtils.getString("company_name")
        }
    }

    override fun initPresenter() {
        super.initPresenter()
        tv_middle_title.text = "员工管理"
        tv_title.text = groupName?.substring(0, groupName!!.length)
        prvRecyclerView.setHasFixedSize(true)
        prvRecyclerView.setLayoutManager(LinearLayoutManager(getCurrentActivity()))
        // Pull-up is disabled, so only onRefresh is ever triggered.
        prlRefreshLayout.setPullUpEnable(false)
    }

    override fun loadExtras() {
        super.loadExtras()
        // mAdapter is lateinit; onPostInit, showResult and onLoadFailed read it, so this must run
        // before them.
        mAdapter = MineManagerBaseAdapter(ArrayList<Any>())
        prvRecyclerView.setAdapter(mAdapter)
    }

    override fun onPostInit() {
        super.onPostInit()
        prlRefreshLayout.setOnPullListener(pullListener)
        tv_left_btn.setOnClickListener {
            finish()
        }
        iv_right_img_filter.setOnClickListener {
            startActivity(Intent(this, MineSearchActivity::class.java))
        }
        mAdapter.setOnItemClickListener(itemClickListener)
    }

    override fun onResumeHook() {
        super.onResumeHook()
        // Reloads on every resume, so changes made on screens opened from here show up on return.
        presenter.loadGroupUsers(getCurrentActivity(), groupId)
    }

    override fun createPresenter(): GroupPresenter {
        return GroupPresenter()
    }

    override fun <E> showResult(e: E?) {
        // Unchecked cast: the presenter must deliver a list whose items are ApiResponse subtypes,
        // such as the two bean types handled on click.
        mAdapter.setNewData(e as MutableList<ApiResponse>)
    }

    override fun onLoadFailed() {
        // Clearing the data first lets the adapter display the empty view set below.
        mAdapter.setNewData(null)
        val view = View.inflate(getCurrentActivity(), R.layout.view_base_network_error, null)
        view.findViewById<TextView>(R.id.tv_error_view_refresh_btn).setOnClickListener {
            reloadUsers()
        }
        mAdapter.setEmptyView(view)
    }

    // Sends the same request as resume and refresh, and is called by the error view's retry
    // button.
    fun reloadUsers() {
        presenter.loadGroupUsers(getCurrentActivity(), groupId)
    }

    override fun shouldWrapTitleBar(): Boolean {
        return false
    }

    override fun onRefresh() {
        // The explicit super qualifier selects the GroupContract.GroupView implementation of
        // onRefresh.
        super<GroupContract.GroupView>.onRefresh()
    }

}
