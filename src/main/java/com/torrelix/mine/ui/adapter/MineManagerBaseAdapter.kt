/*
 * Adapter for the manager list, which mixes group rows and person rows. getViewType maps each item
 * to a type number. The two registered providers declare viewType() 0 and 1, and each renders the
 * rows with its number.
 */
package com.torrelix.mine.ui.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.torrelix.common.net.ApiResponse
import com.torrelix.mine.net.entity.SearchBaseEntity.DataEntity.GroupUserBean
import com.torrelix.mine.ui.adapter.provider.MineManagerGroupProvider
import com.torrelix.mine.ui.adapter.provider.MineManagerPersonProvider

/**
 * 管理员列表顶层adapter
 */
class MineManagerBaseAdapter(data: MutableList<Any>) : MultipleItemRvAdapter<Any, BaseViewHolder>(data) {
    init {
        // Runs in init so the providers added in registerItemProvider are in place before the list
        // binds any row.
        finishInitialize()
    }

    override fun getViewType(item: Any?): Int {
        // Items must be ApiResponse or null; any other type throws ClassCastException here.
        return resolveViewType(item as ApiResponse?)
    }

    /**
     * 此方法是获取itemtype
     * @param entity ApiResponse?
     * @return Int
     */
    protected fun resolveViewType(entity: ApiResponse?): Int {
        // Example: a GroupUserBean gives 0 and goes to MineManagerGroupProvider. A ListUserBean,
        // or any other ApiResponse, gives 1 and is cast to ListUserBean by
        // MineManagerPersonProvider.
        return if (entity is GroupUserBean) 0 else 1
    }

    /**
     * 类似注册RV 的多styletype
     */
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(MineManagerGroupProvider())
        mProviderDelegate.registerProvider(MineManagerPersonProvider())
    }
}
