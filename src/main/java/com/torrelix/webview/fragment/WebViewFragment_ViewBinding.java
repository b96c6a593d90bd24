/*
 * Wires WebViewFragment's view fields to views found under a layout root, and routes clicks on ten
 * of those views to the fragment's onClick. The constructor looks up each required id and casts it
 * to the field's type. For each clickable view, it installs a debouncing listener and keeps that
 * View in a private field. unbind must run once, after the constructor: it nulls the fragment's
 * fields, then detaches and drops each stored clickable view, and a second call throws.
 */
package com.torrelix.webview.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrelix.common.pullrefresh.PullToRefreshLayout;
import com.torrelix.webview.R;
import com.torrelix.webview.customView.PullWebView;

/**
 * View bindings for WebViewFragment
 */

public class WebViewFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private com.torrelix.webview.fragment.WebViewFragment target;

  /**
   * The clickable views are kept here so unbind can remove their listeners, including for views
   * the fragment has no field for, such as iv_finish.
   */
  private View viewTvLocation;

  private View viewIvBackTransparent;

  private View viewIvLocation;

  private View viewIvRight;

  private View viewRightTitle;

  private View viewIvBack;

  private View viewIvFinish;

  private View viewIvFinishTransparent;

  private View viewIvMoreWeb;

  private View viewIvMoreWebTransparent;

  /**
   * Utils.findRequiredView and its typed variants throw IllegalStateException when an id is absent
   * from source, and the quoted description goes into that message. A layout missing any of these
   * ids therefore fails here, not later as a null field.
   */
  @UiThread
  public WebViewFragment_ViewBinding(final com.torrelix.webview.fragment.WebViewFragment target,
      View source) {
    this.target = target;

    // Scratch reference reused for each clickable view, so the same View is both cast into the
    // fragment field and stored for unbinding.
    View view;
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_web_progress, "field 'mProgressBar'", ProgressBar.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.cl_web_loading, "field 'loadingLayout'", RelativeLayout.class);
    target.testPeople = Utils.findRequiredViewAsType(source, R.id.iv_test_people, "field 'testPeople'", ImageView.class);
    target.testPeopleBg = Utils.findRequiredViewAsType(source, R.id.iv_test_people_bg, "field 'testPeopleBg'", ImageView.class);
    target.testInfo = Utils.findRequiredViewAsType(source, R.id.tv_test_info, "field 'testInfo'", TextView.class);
    target.commonText = Utils.findRequiredViewAsType(source, R.id.tv_common_text, "field 'commonText'", TextView.class);
    target.webPng = Utils.findRequiredViewAsType(source, R.id.iv_web_png, "field 'webPng'", ImageView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_detail, "field 'mWebView'", PullWebView.class);
    target.toolBarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolBarTitle'", TextView.class);
    target.toolBarTitleTransparent = Utils.findRequiredViewAsType(source, R.id.toolbar_title_transparent, "field 'toolBarTitleTransparent'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.allWebView = Utils.findRequiredViewAsType(source, R.id.all_webview, "field 'allWebView'", RelativeLayout.class);
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ptr_web_view, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.llWebviewX5 = Utils.findRequiredViewAsType(source, R.id.ll_webview_x5, "field 'llWebviewX5'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvLocation, "field 'tvLocation' and method 'onClick'");
    target.tvLocation = Utils.castView(view, R.id.tvLocation, "field 'tvLocation'", TextView.class);
    viewTvLocation = view;
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, so a fast
    // double tap reaches onClick once. Every handler forwards the View, and the fragment tells the
    // buttons apart by that View.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.transparentToolbar = Utils.findRequiredViewAsType(source, R.id.transparent_toolbar, "field 'transparentToolbar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back_transparent, "field 'iv_back_transparent' and method 'onClick'");
    target.iv_back_transparent = Utils.castView(view, R.id.iv_back_transparent, "field 'iv_back_transparent'", TextView.class);
    viewIvBackTransparent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.moreAndFinishLayout = Utils.findRequiredViewAsType(source, R.id.ll_web_transparent, "field 'moreAndFinishLayout'", LinearLayout.class);
    target.commonAction = Utils.findRequiredViewAsType(source, R.id.ll_common_action, "field 'commonAction'", LinearLayout.class);
    target.webShare = Utils.findRequiredViewAsType(source, R.id.tv_web_share, "field 'webShare'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivLocation, "field 'ivLocation' and method 'onClick'");
    target.ivLocation = Utils.castView(view, R.id.ivLocation, "field 'ivLocation'", ImageView.class);
    viewIvLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivRight' and method 'onClick'");
    target.ivRight = Utils.castView(view, R.id.ivRight, "field 'ivRight'", ImageView.class);
    viewIvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right_title_transparent, "field 'rightTitle' and method 'onClick'");
    target.rightTitle = Utils.castView(view, R.id.tv_right_title_transparent, "field 'rightTitle'", TextView.class);
    viewRightTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", TextView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These two image ids are bound as plain fields without listeners; the clicks are taken by the
    // separate iv_more_web and iv_finish ids bound below.
    target.selectIv = Utils.findRequiredViewAsType(source, R.id.imageView_more_web, "field 'selectIv'", ImageView.class);
    target.finishIv = Utils.findRequiredViewAsType(source, R.id.imageView_finish, "field 'finishIv'", ImageView.class);
    // iv_finish gets only a click handler and no fragment field, so viewIvFinish is the only
    // reference that lets unbind detach it.
    view = Utils.findRequiredView(source, R.id.iv_finish, "method 'onClick'");
    viewIvFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_finish_transparent, "method 'onClick'");
    viewIvFinishTransparent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more_web, "method 'onClick'");
    viewIvMoreWeb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more_web_transparent, "method 'onClick'");
    viewIvMoreWebTransparent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    com.torrelix.webview.fragment.WebViewFragment target = this.target;
    // Guards against a second unbind; target was set in the constructor and is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the old view tree be collected after the fragment's view
    // is destroyed. Fragment code that reads these fields after unbind sees null.
    target.mProgressBar = null;
    target.loadingLayout = null;
    target.testPeople = null;
    target.testPeopleBg = null;
    target.testInfo = null;
    target.commonText = null;
    target.webPng = null;
    target.mWebView = null;
    target.toolBarTitle = null;
    target.toolBarTitleTransparent = null;
    target.toolbar = null;
    target.allWebView = null;
    target.pullToRefreshLayout = null;
    target.llWebviewX5 = null;
    target.tvLocation = null;
    target.rlTitle = null;
    target.transparentToolbar = null;
    target.iv_back_transparent = null;
    target.moreAndFinishLayout = null;
    target.commonAction = null;
    target.webShare = null;
    target.ivLocation = null;
    target.ivRight = null;
    target.rightTitle = null;
    target.ivBack = null;
    target.selectIv = null;
    target.finishIv = null;

    // Each listener captures target, so it is removed before the view reference is dropped. These
    // fields are always non-null here, because the constructor assigns all of them or throws.
    viewTvLocation.setOnClickListener(null);
    viewTvLocation = null;
    viewIvBackTransparent.setOnClickListener(null);
    viewIvBackTransparent = null;
    viewIvLocation.setOnClickListener(null);
    viewIvLocation = null;
    viewIvRight.setOnClickListener(null);
    viewIvRight = null;
    viewRightTitle.setOnClickListener(null);
    viewRightTitle = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvFinish.setOnClickListener(null);
    viewIvFinish = null;
    viewIvFinishTransparent.setOnClickListener(null);
    viewIvFinishTransparent = null;
    viewIvMoreWeb.setOnClickListener(null);
    viewIvMoreWeb = null;
    viewIvMoreWebTransparent.setOnClickListener(null);
    viewIvMoreWebTransparent = null;
  }
}
