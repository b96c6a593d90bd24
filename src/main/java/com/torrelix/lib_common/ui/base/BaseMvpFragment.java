/*
 * MVP fragment base: initView creates the presenter and attaches this fragment as its view,
 * onResume attaches it again, and onDestroy detaches it, so the presenter lives from
 * onActivityCreated until destroy.
 */
package com.torrelix.lib_common.ui.base;

import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.mvp.BaseView;

/**
 * Fragment 基类(包含MVP统一操作)
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment implements BaseView {

    protected P presenter;

    @Override
    protected void initView() {
        super.initView();
        presenter = createPresenter();
        presenter.attachView(this);
    }

    protected abstract P createPresenter();

    @Override
    public void onResume() {
        super.onResume();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
