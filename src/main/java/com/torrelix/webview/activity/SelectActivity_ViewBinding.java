/*
 * Connects SelectActivity's fields to views found by id in source, and forwards clicks on five of
 * them to target.onClick. The constructor looks up each view, casts it to the field's type and
 * assigns it. unbind clears those fields and removes the click listeners. The five clickable views
 * are also kept in fields here, so unbind can still detach their listeners after the target's
 * fields are nulled.
 */
package com.torrelix.webview.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrelix.lib_common.ui.view.customView.sidegroup.SideGroupListView;
import com.torrelix.webview.R;

public class SelectActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the bindings as already released.
   */
  private SelectActivity target;

  private View llSelectInfoView;
  private View tvSelectInfoView;
  private View tvCancelView;
  private View ivCloseView;
  private View deleteInputView;

  @UiThread
  public SelectActivity_ViewBinding(final SelectActivity target, View source) {
    this.target = target;

    View view;
    // The required lookup fails with a message naming the field when the id is missing from
    // source.
    target.etSelectInfo = Utils.findRequiredViewAsType(source, R.id.et_select_info, "field 'etSelectInfo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_select_info, "field 'tvSelectInfo' and method 'onClick'");
    target.tvSelectInfo = Utils.castView(view, R.id.tv_select_info, "field 'tvSelectInfo'", TextView.class);
    tvSelectInfoView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely. Otherwise it
    // passes the view to target.onClick, which branches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_info, "field 'llSelectInfo' and method 'onClick'");
    target.llSelectInfo = Utils.castView(view, R.id.ll_select_info, "field 'llSelectInfo'", LinearLayout.class);
    llSelectInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_input, "field 'deleteInput' and method 'onClick'");
    target.deleteInput = Utils.castView(view, R.id.iv_delete_input, "field 'deleteInput'", ImageView.class);
    deleteInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The side list and the stub get no click listener, so they are only looked up and cast.
    target.sideGroupListView = Utils.findRequiredViewAsType(source, R.id.side_group_list, "field 'sideGroupListView'", SideGroupListView.class);
    target.stub = Utils.findRequiredViewAsType(source, R.id.vs_search, "field 'stub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectActivity target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSelectInfo = null;
    target.tvSelectInfo = null;
    target.llSelectInfo = null;
    target.ivClose = null;
    target.tvCancel = null;
    target.deleteInput = null;
    target.sideGroupListView = null;
    target.stub = null;

    // Listener removal goes through the saved views, since the target's fields are already null at
    // this point.
    tvSelectInfoView.setOnClickListener(null);
    tvSelectInfoView = null;
    llSelectInfoView.setOnClickListener(null);
    llSelectInfoView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    deleteInputView.setOnClickListener(null);
    deleteInputView = null;
  }
}
