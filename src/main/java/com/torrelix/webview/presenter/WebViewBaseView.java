/*
 * Marker view type for WebViewFragmentPresenter, adding nothing to BaseView.
 */
package com.torrelix.webview.presenter;

import com.torrelix.common.mvp.BaseView;

public interface WebViewBaseView extends BaseView {

}
