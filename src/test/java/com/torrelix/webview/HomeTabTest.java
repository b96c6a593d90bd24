/*
 * Drives the web fragment as a home tab. Each fragment is attached to its own host activity with a
 * URL and a tab position. Events posted on the default EventBus under three tags are then checked
 * against the shadowed WebView: a targeted reload, a URL rebuilt from stored preferences, and a
 * cache clear. Preferences stored through SpUtils are read by the fragments, so each is set before
 * the event that uses it.
 */
package com.torrelix.webview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.webview.fragment.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.simple.eventbus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W2: the web fragment as a home tab, refreshed by the home shell's events. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Gives each tab different loadUrl and position arguments, commits it synchronously into a
     * fresh Host activity, and idles the main looper so its first load has run before any
     * assertion.
     */
    private WebViewFragment tab(int position) {
        Bundle args = new Bundle();
        args.putString("loadUrl", "http://127.0.0.1:1/tab" + position + ".html");
        args.putInt("position", position);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        AppCompatActivity home = Robolectric.buildActivity(WebPageTest.Host.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /**
     * The fragment's web holder returns the platform WebView from getView, which is the object
     * shadowOf can inspect.
     */
    private static WebView web(WebViewFragment fragment) {
        return (WebView) fragment.getWebView().getView();
    }

    @Test
    public void tabsReloadOnTheirEvents() {
        // Stored before the tabs are built. The 14-character name is shown as its first 12
        // characters followed by "...", as the assertion below checks.
        SpUtils.put("is_white", true);
        SpUtils.put("company_name", "一二三四五六七八九十甲乙丙丁");
        WebViewFragment first = tab(0);
        WebViewFragment third = tab(2);
        assertEquals("一二三四五六七八九十甲乙...", ((TextView) first.getView().findViewById(R.id.tvLocation)).getText().toString());

        // The posted value 2 matches only the third tab's position, so that tab reloads exactly
        // once and the first tab not at all.
        EventBus.getDefault().post(2, "refresh_fragment");
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(web(third)).getReloadInvocations());
        assertEquals(0, shadowOf(web(first)).getReloadInvocations());

        // The token ends up in the rebuilt URL as its ticket parameter.
        SpUtils.put("token", "tk-2");
        // One page per home tab: the event reaches every live tab.
        SpUtils.put("page_url", "[{\"url\":\"http://127.0.0.1:1/p0.html\"},{\"url\":\"http://127.0.0.1:1/p1.html\"},{\"url\":\"http://127.0.0.1:1/p2.html\"},"
                + "{\"url\":\"http://127.0.0.1:1/p3.html\"},{\"url\":\"http://127.0.0.1:1/p4.html\"}]");
        // With five stored pages, the tab at position 2 takes the p2 entry and appends 1=1, the
        // open id and ticket=tk-2. So the tab's own position picks the entry, not the posted value
        // 1.
        EventBus.getDefault().post(1, "refresh_fragment_white");
        ShadowLooper.idleMainLooper();
        String url = shadowOf(web(third)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:1/p2.html?1=1&openId="));
        assertTrue(url, url.contains("ticket=tk-2"));

        // The cache tag clears the web view's cache, checked on the third tab.
        EventBus.getDefault().post(1, "webview_clear_cache");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(web(third)).wasClearCacheCalled());
        // Resets is_white so the flag does not carry over to code that reads it after this test.
        SpUtils.put("is_white", false);
    }
}
