/*
 * Wraps a view inflated by its Builder in a Dialog and puts an animated dot drawable into the
 * view's image. The Builder inflates the layout up front, so setMessage can fill in text before
 * the dialog exists, and build chooses the themed or the default constructor. Each window focus
 * change swaps in a new drawable after stopping the old one, and detaching from the window stops
 * the last one.
 */
package com.torrelix.common.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelix.common.R;

/**
 * @描述 加载对话框
 */
public class LoadingDialog extends Dialog {

    private Context context;
    private View contentView;
    private boolean cancelable;

    /**
     * Default-theme constructor, used by build when no style was set.
     */
    public LoadingDialog(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.contentView = builder.view;
        this.cancelable = builder.cancelable;
    }

    private DotLoadingDrawable loadingDrawable;
    private AnimationDrawable loadingAnimation;

    /**
     * Reached only from Builder.build when a style other than -1 was given.
     */
    private LoadingDialog(Builder builder, int style) {
        super(builder.context, style);
        this.context = builder.context;
        this.contentView = builder.view;
        this.cancelable = builder.cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the Builder's inflated view itself, so any message set through setMessage is
        // already in it.
        setContentView(contentView);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs when focus is gained and when it is lost; either way the previous drawable is
        // stopped first, so only one set of animators keeps invalidating.
        if (contentView != null) {
            ImageView loadingImg = contentView.findViewById(R.id.iv_loading_img);
            //把DotLoadingDrawable设置为ImageView的Drawable
            if (loadingDrawable != null) loadingDrawable.stopAnimations();
            // For example, 36 dp at density 3.0 gives 108 px, the width from which the drawable
            // derives its dot geometry.
            loadingDrawable = new DotLoadingDrawable(context, dpToPx(context, 36), dpToPx(context, 36));
            loadingImg.setImageDrawable(loadingDrawable);
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the infinite animators once the dialog leaves the window.
        if (loadingDrawable != null)
            loadingDrawable.stopAnimations();
    }

    private static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 13 dp at density
        // 1.5 is 19.5, plus 0.5 gives 20.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadingAnimation != null)
            loadingAnimation.stop();
    }


    public static final class Builder {
        Context context;
        private View view;
        //是否可以点击外部区域取消
        private boolean cancelable;
        /**
         * -1 means no style, which build checks to pick a constructor.
         */
        private int style = -1;

        public Builder(Context context) {
            this.context = context;
            // Inflated with no parent, so the view exists before any dialog is created.
            this.view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        }

        public Builder setStyle(int style){
            this.style = style;
            return this;
        }

        public Builder setMessage(String msg) {
            // Does nothing if the layout has no tv_loading_msg view.
            TextView tvMessage = view.findViewById(R.id.tv_loading_msg);
            if (tvMessage != null) {
                tvMessage.setText(msg);
            }
            return this;
        }

        public LoadingDialog build() {
            if (style !=-1){
                return new LoadingDialog(this, style);
            }else{
                return new LoadingDialog(this);
            }
        }

    }
}
