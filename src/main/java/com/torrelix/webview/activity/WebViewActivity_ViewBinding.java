/*
 * Looks up the view with id activity_fl in the source view and assigns it to the activity's field,
 * and fails if the view is missing or is not a FrameLayout. unbind clears both the field and the
 * stored target, and a second call throws.
 */
package com.torrelix.webview.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrelix.webview.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.activity_fl = Utils.findRequiredViewAsType(source, R.id.activity_fl, "field 'activity_fl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_fl = null;
  }
}
