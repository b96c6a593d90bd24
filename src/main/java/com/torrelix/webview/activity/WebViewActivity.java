/*
 * Hosts a WebViewFragment in the activity_fl container and gives it the launching intent's extras
 * as arguments, with an added flag and, when asked, a forced landscape orientation.
 * onActivityResult turns scan, image-picker and camera results into either a JavaScript call on
 * the fragment's WebView or an EventBus post of file Uris tagged "refresh_web_view" or
 * "refresh_more_image_web_view". The Back key goes to the fragment before the default handling. A
 * "home_savereport" event plays a shrinking circular animation, posts "show" under "fall_down" and
 * then finishes the activity.
 */
package com.torrelix.webview.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.utils.BitmapUtils;
import com.torrelix.webview.R;
import com.torrelix.webview.R2;
import com.torrelix.webview.entity.WebViewEvent;
import com.torrelix.webview.fragment.WebViewFragment;
import com.torrelix.webview.webX5.client.MyX5WebChromeClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class WebViewActivity extends BaseActivity {
    /**
     * Holds the intent's extras, changed in place and then used as the fragment's arguments; it
     * stays null when the intent has no extras.
     */
    private Bundle bundleArgs;
    private WebViewFragment webViewFragment;

    /**
     * Read from the "type" extra with a default of 0; only the value 1001 makes readExtras copy
     * "loadUrl" into the loadUrl field.
     */
    private int type;

    private String loadUrl;
    @BindView(R2.id.activity_fl)
    FrameLayout activity_fl;

    @Override
    protected boolean shouldWrapTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_web;
    }

    @Override
    protected void initPresenter() {
        // Order matters: readExtras fills bundleArgs, and addWebViewFragment hands that bundle to
        // the fragment as its arguments.
        super.initPresenter();
        readExtras();
        addWebViewFragment();
    }

    /**
     * Requests landscape only while the current configuration is portrait.
     */
    private void switchToLandscape() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void readExtras() {
        if (getIntent().getExtras() != null) {
            bundleArgs = getIntent().getExtras();

            // This flag is set on the fragment arguments whenever the intent has extras.
            bundleArgs.putBoolean("isFromActivity", true);

            type = bundleArgs.getInt("type", 0);
            if (type == 1001) {
                loadUrl = bundleArgs.getString("loadUrl");
                bundleArgs.putString("loadUrl", loadUrl);
            }

            // "isOrientation" both tells the fragment to use a transparent title and turns the
            // screen to landscape.
            if (bundleArgs.getBoolean("isOrientation", false)) {
                bundleArgs.putBoolean("isTransparentTitle", true);
                switchToLandscape();
            }

        }

    }

    @Override
    protected void onPause() {
        // Passing 0 for both animations removes the transition when this activity is left or
        // covered.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    /**
     * Returns null when the intent had no extras, so the fragment is then created with null
     * arguments.
     */
    private Bundle getFragmentArguments() {
        if (bundleArgs != null) {
            return bundleArgs;
        } else {
            return null;

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null when no result Intent came back, so request 100 and the camera path then see
        // no extras.
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        // Request 100 passes the "result" extra to the page's sweepCode function; if that extra is
        // missing, the text 'null' is sent.
        if (requestCode == 100) {
            if (bundle != null) {
                String backInfo = bundle.getString("result");
                // Escape the scanned text so it stays inside the JS string literal
                if (backInfo != null) {
                    // Backslashes are escaped first so the escapes added for quotes and line
                    // breaks are not doubled; for example, it's becomes it\'s.
                    backInfo = backInfo.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                }
                webViewFragment.getWebView().loadUrl("javascript:sweepCode('" + backInfo + "')");
            }

        } else if (requestCode == MyX5WebChromeClient.FILECHOOSER_RESULTCODE_SINGLE_IMG) {
            handleSingleImageResult(requestCode, resultCode, data);
        } else if (requestCode == MyX5WebChromeClient.FILECHOOSER_RESULTCODE_MORE_IMG) {
            handleMoreImageResult(requestCode, resultCode, data);
        } else if (requestCode == MyX5WebChromeClient.FILECHOOSER_RESULTCODE_TAKE_PHOTO) {
            // The camera path gets the extras Bundle, because below Android N the photo comes back
            // as a Bitmap under "data".
            handleTakePhotoResult(requestCode, resultCode, bundle);
        }
    }

    /**
     * An event is posted even when data or its path is null or decoding fails; the Uri is then null.
     */
    private void handleSingleImageResult(int requestCode, int resultCode, Intent data) {
        File image = null;
        // The "path" extra is a file path; the image is decoded, compressed into a new file, and
        // that new file's Uri is what gets posted.
        if (data != null && data.getStringExtra("path") != null) {
            String imgPath = data.getStringExtra("path");
            File file = new File(imgPath);
            Uri uri = Uri.fromFile(file);

            Bitmap sourceBitmap = null;
            try {
                sourceBitmap = BitmapUtils.decodeUri(getContentResolver(), uri);
                image = BitmapUtils.compressAndSave(sourceBitmap, this);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Recycling in finally frees the source bitmap whether decoding or saving failed
                // or not.
                BitmapUtils.recycleBitmaps(sourceBitmap);
            }
        }

        WebViewEvent webViewEvent = new WebViewEvent(requestCode, resultCode, image != null ? Uri.fromFile(image) : null);
        EventBus.getDefault().post(webViewEvent, "refresh_web_view");
    }

    /**
     * Each path in the "images" list becomes a file Uri in the same order, without compression.
     * results stays null when data or the list is missing, and an empty list gives an empty array.
     */
    private void handleMoreImageResult(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("images");
            if (images == null) {
                EventBus.getDefault().post(new WebViewEvent(requestCode, resultCode, results), "refresh_more_image_web_view");
                return;
            }
            results = new Uri[images.size()];
            for (int i = 0; i < images.size(); i++) {
                String path = images.get(i);
                File file = new File(path);
                Uri uri = Uri.fromFile(file);
                results[i] = uri;
            }
        }
        EventBus.getDefault().post(new WebViewEvent(requestCode, resultCode, results), "refresh_more_image_web_view");
    }

    /**
     * On Android N and later the photo is read from the path in MyX5WebChromeClient.imagePath with
     * decodeCorrectedBitmap; below N the Bitmap under "data" is used. In both cases it is
     * compressed into a file, and an event is posted even when no file was made, with a null Uri.
     */
    private void handleTakePhotoResult(int requestCode, int resultCode, Bundle bundle) {
        Bitmap bitmap = null;
        File image = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (MyX5WebChromeClient.imagePath != null) {
                try {
                    bitmap = BitmapUtils.decodeCorrectedBitmap(MyX5WebChromeClient.imagePath);
                    image = BitmapUtils.compressAndSave(bitmap, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (bundle != null) {
                bitmap = (Bitmap) bundle.get("data");
                if (bitmap != null) {
                    image = BitmapUtils.compressAndSave(bitmap, this);
                }
            }
        }
        WebViewEvent webViewEvent = new WebViewEvent(requestCode, resultCode, image != null ? Uri.fromFile(image) : null);
        EventBus.getDefault().post(webViewEvent, "refresh_web_view");
        // The bitmap is recycled only after the post, and the event carries a file Uri rather than
        // the bitmap.
        BitmapUtils.recycleBitmaps(bitmap);
    }

    private void addWebViewFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        webViewFragment = new WebViewFragment();
        Bundle bundle = getFragmentArguments();
        webViewFragment.setArguments(bundle);
        transaction.add(R.id.activity_fl, webViewFragment);
        transaction.commit();
    }

    /**
     * Back goes to goBackByJs while isEvaluation() is true, else to the fragment; other keys
     * take the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webViewFragment != null && keyCode == KeyEvent.KEYCODE_BACK) {

            if (webViewFragment.isEvaluation()) {
                webViewFragment.goBackByJs(webViewFragment.getWebView());
                return true;
            } else {
                // When the fragment does not consume the key, the default handling runs.
                if (webViewFragment.onFragmentKeyDown(keyCode, event))
                    return true;
                else
                    return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }


    }

    /**
     * Shrinks activity_fl with a circular clip centred at half its width and one third of its
     * height, from the larger side down to a radius of 35 over 500 ms. For example, 1080×1920
     * gives a centre at (540, 640) and a starting radius of 1920. Below Lollipop the method does
     * nothing, so the activity is not finished here.
     */
    private void closeWithReveal() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int width = activity_fl.getMeasuredWidth();
            int height = activity_fl.getMeasuredHeight();

            int max = Math.max(width, height);
            Animator anim = ViewAnimationUtils.createCircularReveal(activity_fl, width / 2, height / 3, max, 35.0f);
            anim.setDuration(500);
            anim.start();
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // "fall_down" is posted before finish() so that subscribers hear of the close
                    // while this activity still exists.
                    EventBus.getDefault().post("show", "fall_down");
                    finish();
                }
            });
        }
    }

    /**
     * EventBus finds this method through the tag; the String payload is not read.
     */
    @Subscriber(tag = "home_savereport")
    private void onSaveReport(String str) {
        closeWithReveal();
    }
}
