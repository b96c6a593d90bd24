/*
 * Callback through which a collapsing title bar reports its collapsed state.
 */
package com.torrelix.common.pullrefresh;

/**
 * 标题栏折叠时通知下拉刷新控件（折叠时不允许下拉）
 */
public interface RefreshHelper {
    void setCollapsed(boolean collapsed);
}
