/*
 * UI helpers that the web fragment calls directly: toggling pairs of views, installing the
 * pull-to-refresh head and its frame animation, opening a new WebViewActivity for a URL, and
 * rendering a page into a bitmap. captureWebView uses the x5 whole-page snapshot when the x5
 * extension exists. Otherwise it scrolls the WebView and draws it one view-height slice at a time.
 * No method keeps state between calls.
 */
package com.torrelix.webview.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.pullrefresh.PullToRefreshLayout;
import com.torrelix.common.utils.ActivityUtils;
import com.torrelix.webview.R;
import com.torrelix.webview.activity.WebViewActivity;
import com.tencent.smtt.sdk.WebView;

public class WebViewFragmentPresenter extends BasePresenter<WebViewBaseView> {

    /**
     * Both views get the same visibility; hiding uses GONE, so they also give up their layout
     * space.
     */
    public void setViewsVisible(View view, View view1, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }
    }

    /**
     * 设置下拉刷新的头部视图和刷新动画
     */
    public void setupRefreshAnimation(PullToRefreshLayout pullToRefreshLayout, Fragment fragment) {
        // The head view is inflated with no parent, and the container takes ownership of it.
        View headView = View.inflate(fragment.getActivity(), R.layout.view_refresh_head_blue, null);
        pullToRefreshLayout.setChangeDefaultRefreshView(headView);
        AnimationDrawable animationDrawable = new AnimationDrawable();
        // Eight frames of 50 ms each make a 400 ms cycle for the refreshing animation.
        animationDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_one_white), 50);
        animationDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_two_white), 50);
        animationDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_three_white), 50);
        animationDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_four_white), 50);
        animationDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_five_white), 50);
        animationDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_six_white), 50);
        animationDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_seven_white), 50);
        animationDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_eight_white), 50);
        pullToRefreshLayout.setRefreshAnim(animationDrawable);
    }

    private Bitmap captureWholePage(WebView view, Fragment fragment) {

        // Measuring with UNSPECIFIED specs lets the WebView take its full desired size. The layout
        // call applies that size, so the bitmap below and getWidth/getHeight both use it.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        final Bitmap picture_src = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
        Canvas cDest = new Canvas(picture_src);
        Canvas cSource = new Canvas(picture_src);

        Paint paint = new Paint();
        cDest.drawBitmap(picture_src, 0, view.getMeasuredHeight(), paint);

        float scale = fragment.getResources().getDisplayMetrics().density;

        // The x5 snapshot is drawn into src, which was first filled with the transparent color
        // resource. It is then drawn into the returned bitmap, scaled by the screen density, so at
        // density 2 each snapshot pixel covers 2×2 result pixels.
        Bitmap src = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(src);
        int color = ContextCompat.getColor(fragment.getContext(), R.color.transparent);
        c.drawColor(color);

        view.getX5WebViewExtension().snapshotWholePage(c, false, false);

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        cSource.drawBitmap(src, matrix, paint);
        return picture_src;
    }

    /**
     * 截取WebView的完整内容,x5内核可用时使用其整页快照
     */
    public Bitmap captureWebView(WebView view, Fragment fragment) {

        //截图完整屏幕
        if (view.getX5WebViewExtension() != null) {
            return captureWholePage(view, fragment);
        } else {
            // Full page height in pixels is content height times scale. A zero height or width
            // makes createBitmap throw, since bitmap sizes must be positive.
            int height = (int) (view.getContentHeight() * view.getScale());
            int width = view.getWidth();
            int viewHeight = view.getHeight();
            Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(mBitmap);
            // Slices are drawn from the bottom up. For example, height 2500 and viewHeight 1000
            // give clips 1500–2500, then 500–1500, and finally 0–1000, because 500 < 1000 snaps
            // height to 0. The last slice overlaps the previous one and leaves no gap.
            while (height > 0) {
                if (height < viewHeight) {
                    height = 0;
                } else {
                    height -= viewHeight;
                }
                // save/restore keeps each slice's clip from narrowing the next one.
                canvas.save();
                canvas.clipRect(0, height, width, viewHeight + height);
                // Scrolling brings that slice's content on screen before drawing. The loop ends at
                // scroll 0, so the WebView is left at the top.
                view.scrollTo(0, height);
                view.draw(canvas);
                canvas.restore();
            }
            return mBitmap;
        }
    }

    public void openWebViewActivity(String url, Fragment fragment) {
        Bundle bundle = new Bundle();
        // The URL travels under the key "loadUrl", so the started activity must read that same
        // key.
        bundle.putString("loadUrl", url);
        ActivityUtils.startActivity(fragment, WebViewActivity.class, bundle);
    }

    /**
     * The inverse of setViewsVisible: true hides both views with GONE, and false shows them.
     */
    public void setTextViewsGone(TextView textView, TextView textView1, boolean gone) {
        if (gone) {
            textView.setVisibility(View.GONE);
            textView1.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView1.setVisibility(View.VISIBLE);
        }
    }
}
