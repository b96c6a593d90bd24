/*
 * Connects CheckMessageActivity's annotated fields and click handler to views found in the given
 * source view, and undoes this in unbind. The constructor looks up each required view by id and
 * casts it into the activity field. For ivBack and tvTime it also keeps the view and attaches a
 * listener that forwards to onClick. unbind clears the fields and listeners and can run only once.
 */
package com.torrelix.register.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrelix.register.R;
import com.torrelix.register.ui.custom_view.VerifyCodeView;

public class CheckMessageActivity_ViewBinding implements Unbinder {
  private CheckMessageActivity target;

  /**
   * Kept apart from target.ivBack so that unbind can still remove the listener after the target's
   * fields are nulled.
   */
  private View ivBackView;

  private View tvTimeView;

  @UiThread
  public CheckMessageActivity_ViewBinding(final CheckMessageActivity target, View source) {
    this.target = target;

    View view;
    // A missing id fails at once, and the description string names the field and method in the
    // error.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before it calls doClick, which hands
    // the view to the activity's onClick for its id check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    target.vcvVerify = Utils.findRequiredViewAsType(source, R.id.vcvVerify, "field 'vcvVerify'", VerifyCodeView.class);
    view = Utils.findRequiredView(source, R.id.tvTime, "field 'tvTime' and method 'onClick'");
    target.tvTime = Utils.castView(view, R.id.tvTime, "field 'tvTime'", TextView.class);
    tvTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckMessageActivity target = this.target;
    // this.target is nulled on the next line, so a second unbind call throws instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvPhone = null;
    target.vcvVerify = null;
    target.tvTime = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvTimeView.setOnClickListener(null);
    tvTimeView = null;
  }
}
