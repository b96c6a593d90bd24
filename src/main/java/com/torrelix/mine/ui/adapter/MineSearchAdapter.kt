/*
 * Adapter for search results that mixes person rows and group rows. resolveViewType gives 0 to a
 * ListUserBean and 1 to anything else. The registered providers declare the same numbers, so
 * persons go to MineSearchPersonProvider and groups to MineSearchGroupProvider.
 */
package com.torrelix.mine.ui.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.torrelix.common.net.ApiResponse
import com.torrelix.mine.net.entity.SearchBaseEntity.DataEntity.ListUserBean
import com.torrelix.mine.ui.adapter.provider.MineSearchGroupProvider
import com.torrelix.mine.ui.adapter.provider.MineSearchPersonProvider

class MineSearchAdapter(data: MutableList<Any>) : MultipleItemRvAdapter<Any, BaseViewHolder>(data) {
    init {
        finishInitialize()
    }

    override fun getViewType(item: Any?): Int {
        // Items must be ApiResponse or null; another type throws ClassCastException here, and a
        // null item gets type 1.
        return resolveViewType(item as ApiResponse?)
    }

    /**
     * 此方法是获取itemtype
     * @param entity ApiResponse?
     * @return Int
     */
    protected fun resolveViewType(entity: ApiResponse?): Int {
        return if (entity is ListUserBean) 0 else 1
    }

    /**
     * 类似注册RV 的多styletype
     */
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(MineSearchPersonProvider())
        mProviderDelegate.registerProvider(MineSearchGroupProvider())
    }

}
