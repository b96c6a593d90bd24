/*
 * Shows a bottom dialog with three choices (pick a picture, take a photo, cancel) and forwards
 * each tap to an optional OnPickPhotoListener. Any dismiss() call reports onDissmiss before it
 * closes. The cancel button reports onDissmiss itself and then closes through onlyDismiss, so the
 * listener hears it only once.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.view.View;

import com.torrelix.lib_common.R;

public class SelectPickOrPhotoDialog extends CommonBottomDialog {

  public interface OnPickPhotoListener {
    void onSelectPic();

    void onPhoto();

    void onDissmiss();
  }

  /**
   * Null until set, and every callback checks for null, so the dialog still works with no
   * listener.
   */
  private OnPickPhotoListener onPickPhotoListener;

  public void setOnPickPhotoListener(OnPickPhotoListener onPickPhotoListener) {
    this.onPickPhotoListener = onPickPhotoListener;
  }

  public SelectPickOrPhotoDialog(Context context) {
    super(context, true, true);
  }

  @Override
  public View setLayoutView() {
    View view = View.inflate(getContext(), R.layout.select_pick_photo_dialog, null);
    view.findViewById(R.id.tv_select_pic).setOnClickListener(v -> {
      if (null != onPickPhotoListener) {
        onPickPhotoListener.onSelectPic();
      }
    });
    view.findViewById(R.id.tv_photo).setOnClickListener(v -> {
      if (null != onPickPhotoListener) {
        onPickPhotoListener.onPhoto();
      }
    });
    view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
      if (null != onPickPhotoListener) {
        onPickPhotoListener.onDissmiss();
      }
      // Goes around the overridden dismiss(), which would call onDissmiss a second time.
      onlyDismiss();
    });
    return view;
  }

  @Override
  public void dismiss() {
    if (null != onPickPhotoListener) {
      onPickPhotoListener.onDissmiss();
    }
    super.dismiss();
  }

  public void onlyDismiss() {
    super.dismiss();
  }
}
