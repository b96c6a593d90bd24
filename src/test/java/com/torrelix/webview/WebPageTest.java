package com.torrelix.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.torrelix.webview.activity.WebViewActivity;
import com.torrelix.webview.fragment.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** W1: the web activity opens its URL with the bars its bundle asks for. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    static WebViewActivity open(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtras(extras);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static WebViewFragment fragment(WebViewActivity activity) {
        return (WebViewFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void opensUrlWithToolbarAndProgress() {
        Bundle extras = new Bundle();
        extras.putString("loadUrl", "http://127.0.0.1:1/page.html");
        extras.putBoolean("isFormApp", true);
        WebViewActivity activity = open(extras);
        WebViewFragment fragment = fragment(activity);
        assertEquals("http://127.0.0.1:1/page.html", shadowOf((android.webkit.WebView) fragment.initRightFilterClick().getView()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_web_loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.transparent_toolbar).getVisibility());
    }
}
