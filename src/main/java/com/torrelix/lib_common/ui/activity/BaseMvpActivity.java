/*
 * Adds a presenter to the base screen by creating it in the initPresenter hook and attaching this
 * screen as its view. The view is attached again on each resume and detached after the base
 * teardown.
 */
package com.torrelix.lib_common.ui.activity;

import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.mvp.BaseView;

/**
 * <p>带有Mvp功能的Activity
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity
        implements BaseView {
    protected P presenter;

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = createPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    protected abstract P createPresenter();
}
