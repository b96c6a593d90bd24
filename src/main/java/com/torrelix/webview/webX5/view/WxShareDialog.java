/*
 * A bottom dialog that previews a bitmap and offers share and cancel actions, reporting both
 * through an optional OnShareWXListener. A share click only notifies the listener and leaves the
 * dialog open, while every dismissal, including cancel, also calls onDissmiss.
 */
package com.torrelix.webview.webX5.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.torrelix.common.utils.LogUtils;
import com.torrelix.lib_common.ui.view.CommonBottomDialog;
import com.torrelix.lib_common.utils.BitmapUtils;
import com.torrelix.webview.R;

public class WxShareDialog extends CommonBottomDialog {
    private Bitmap mBitmap;
    private OnShareWXListener onShareWXListener;

    public WxShareDialog(Context context, Bitmap mBitmap) {
        super(context, true, false);
        this.mBitmap = mBitmap;
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 监听分享点击
     */
    public void setOnShareWXListener(OnShareWXListener onShareWXListener) {
        this.onShareWXListener = onShareWXListener;
    }

    @Override
    public View setLayoutView() {
        View view = View.inflate(getContext(), R.layout.wx_share_dialog, null);
        // The size of the original bitmap is logged, but the view shows the result of
        // BitmapUtils.downsampleBitmap, and mBitmap keeps the original.
        LogUtils.d("BITMAP>>>" + BitmapUtils.getBitmapSize(mBitmap));
        ((ImageView) view.findViewById(R.id.iv_share_dialog)).setImageBitmap(BitmapUtils.downsampleBitmap(mBitmap));
        view.findViewById(R.id.tv_cancel_module_web).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.ll_share_wx_module_web).setOnClickListener(v -> {
            if (onShareWXListener != null) {
                onShareWXListener.onShare();
            }
        });
        return view;
    }

    @Override
    public void dismiss() {
        // The base dismissal runs first and the listener is told afterwards; with no listener set,
        // dismiss behaves as in the base class.
        super.dismiss();
        if (onShareWXListener != null) {
            onShareWXListener.onDissmiss();
        }
    }

    public interface OnShareWXListener {
        void onShare();

        void onDissmiss();
    }
}
