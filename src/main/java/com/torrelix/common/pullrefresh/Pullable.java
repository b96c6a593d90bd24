/*
 * Lets a content view decide itself when PullToRefreshLayout may start a pull in each direction.
 */
package com.torrelix.common.pullrefresh;

/**
 * 可下拉/上拉的内容视图：由内容自己判断当前是否滚动到顶部/底部
 */
public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
