/*
 * Runs a search as the user types and opens a detail screen for the tapped result. Each change to
 * etInput that leaves non-empty text calls the presenter's searchUsers, and showResult replaces
 * the rows with the returned mixed list. Tapping a ListUserBean opens MineManagerDeleteActivity
 * with its id as "openid". Tapping a GroupUserBean opens MineManagerActivity with its id and name.
 * Either way this screen closes, and a failed search shows an error view whose button repeats the
 * search with the field's current text.
 */
package com.torrelix.mine.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.net.ApiResponse
import com.torrelix.common.utils.StringUtils
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.SearchBaseEntity.DataEntity.GroupUserBean
import com.torrelix.mine.net.entity.SearchBaseEntity.DataEntity.ListUserBean
import com.torrelix.mine.presenter.GroupContract
import com.torrelix.mine.presenter.GroupPresenter
import com.torrelix.mine.ui.adapter.MineSearchAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_mine_search.*

/**
 * 功能：搜索界面
 */
class MineSearchActivity : BaseMvpActivity<GroupPresenter>(), GroupContract.GroupView {

    // Calls onRefresh from GroupContract.GroupView, naming that supertype explicitly.
    override fun onRefresh() {
        super<GroupContract.GroupView>.onRefresh()
    }

    override fun createPresenter(): GroupPresenter = newPresenter()

    override fun getLayoutId(): Int = R.layout.activity_mine_search

    override fun initPresenter() {
        super.initPresenter()
        rvRecyclerView.setHasFixedSize(true)
        rvRecyclerView.layoutManager = LinearLayoutManager(getCurrentActivity())
    }

    override fun loadExtras() {
        super.loadExtras()
        // Starts from an empty mutable list, so no rows show until the first result arrives.
        adapter = MineSearchAdapter(mutableListOf())
        rvRecyclerView.adapter = adapter
    }

    @SuppressLint("CheckResult")
    override fun onPostInit() {
        super.onPostInit()
        tvCancel.setOnClickListener { finish() }
        adapter.setOnItemClickListener(itemClickListener)
        // Every change to the field sends a request, with no delay between keystrokes, and
        // RxTextView also emits the text already present when subscribing. Empty text is skipped,
        // so clearing the field leaves the last results on screen.
        RxTextView.textChanges(etInput).subscribe(object : Consumer<Any> {
            override fun accept(key: Any) {
                onKeywordChanged(key as CharSequence) //监听查询条件
            }
            private fun onKeywordChanged(chars: CharSequence) {
                if (chars.isNotEmpty()) presenter.searchUsers(getCurrentActivity(), chars.toString())
            }
        })
    }

    override fun shouldWrapTitleBar() = false
    private val history = mutableListOf<String>()
    private val itemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            // Results mix two row types under ApiResponse; an item of any other type does nothing
            // and the screen stays open.
            val item = adapter?.data?.get(position) as ApiResponse
            val bundle = Bundle()
            if (item is ListUserBean) {
                bundle.putString("openid", item.id)
                val intent = Intent(this@MineSearchActivity, MineManagerDeleteActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
                // Closes the search after launching, so Back from the opened screen does not
                // return here.
                finish()
            } else if (item is GroupUserBean) {
                bundle.putString("groupId", item.id)
                bundle.putString("groupName", item.name)
                val intent = Intent(this@MineSearchActivity, MineManagerActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
                finish()
            }
        }
    }
    private lateinit var adapter: MineSearchAdapter

    protected fun newPresenter() = GroupPresenter()

    override fun <E> showResult(result: E?) {
        // Replaces all rows; the cast expects the presenter to deliver a mutable list of
        // ApiResponse items.
        adapter.setNewData(result as MutableList<ApiResponse>)
    }

    // Clears the results and shows the network error view. Its refresh button retries the current
    // search through searchAgain.
    override fun onLoadFailed() {
        adapter.setNewData(null)
        val errorView = View.inflate(getCurrentActivity(), R.layout.view_base_network_error, null)
        errorView.findViewById<TextView>(R.id.tv_error_view_refresh_btn).setOnClickListener { searchAgain() }
        adapter.setEmptyView(errorView)
    }

    fun searchAgain() {
        // Reads the field at retry time, so it repeats whatever text is there now; with an empty
        // field nothing is requested and the error view stays.
        if (StringUtils.getEditTextString(etInput).isNotEmpty()) {
            presenter.searchUsers(getCurrentActivity(), StringUtils.getEditTextString(etInput))
        }
    }
}
