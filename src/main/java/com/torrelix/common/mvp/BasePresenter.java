/*
 * Holds the attached view for a presenter between attachView and detachView.
 */
package com.torrelix.common.mvp;

/**
 * MVP Presenter 基类：持有当前绑定的视图
 */
public class BasePresenter<V> {

    protected V view;

    @SuppressWarnings("unchecked")
    public void attachView(BaseView view) {
        // Erased cast: a wrong view type fails later, where view is used as V.
        this.view = (V) view;
    }

    public void detachView() {
        // view is null afterwards, so late asynchronous results must check it.
        this.view = null;
    }
}
