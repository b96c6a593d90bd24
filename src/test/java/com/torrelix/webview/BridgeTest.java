/*
 * Tests the JavaScript bridge that WebViewActivity registers under the name "control". setUp
 * stores a token and open id, opens a page through the WebPageTest helpers and registers Recorder
 * on the simple EventBus; tearDown unregisters it. call invokes a handler by name on the bridge,
 * then idles the main looper so its effects land. Tests then check started Intents, the web view's
 * last loaded URL, SpUtils and the recorded posts.
 */
package com.torrelix.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.sweep.qrview.QrActivity;
import com.torrelix.webview.activity.WebViewActivity;
import com.torrelix.webview.entity.WebAction;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W5, W9, W11, W12: the page's calls on window.control and what native code does with them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private WebViewActivity activity;
    private WebView webView;
    /**
     * Filled by Recorder in arrival order; one test compares its whole toString, so order matters.
     */
    private final List<String> posts = new ArrayList<>();

    /** Records what the bridge posts for the home shell. */
    public class Recorder {
        /**
         * The methods are private; EventBus matches them by annotation tag and parameter type.
         */
        @Subscriber(tag = "refresh_bottom_title")
        private void bottomTitle(String s) { posts.add("refresh_bottom_title:" + s); }
        @Subscriber(tag = "torrelix_guide")
        private void guide(String s) { posts.add("torrelix_guide:" + s); }
        @Subscriber(tag = "red_point_refresh")
        private void redPoint(Integer i) { posts.add("red_point_refresh:" + i); }
        @Subscriber(tag = "fall_down")
        private void fallDown(String s) { posts.add("fall_down:" + s); }
        @Subscriber(tag = "web_add_action")
        private void actions(List<WebAction> list) { posts.add("web_add_action:" + list.get(0).getName() + "," + list.get(0).getUrl()); }
    }

    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        SpUtils.put("token", "tk-1");
        SpUtils.put("uac_open_id", "open-1");
        activity = WebPageTest.open("http://127.0.0.1:1/home.html");
        webView = (WebView) WebPageTest.fragment(activity).getWebView().getView();
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
    }

    private void call(String name, String param) {
        ((WebViewJavascriptBridge) shadowOf(webView).getJavascriptInterface("control")).callHandler(name, param);
        // Handler effects are posted to the main looper, so they must run before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void gotoNativeOpensThePageUrlWithItsFlags() {
        // The query flags become extras: transparentTitle=1 gives isTransparentTitle,
        // title_background=112233 gives "#112233", and isOpenLocation=1 gives type 1001. The token
        // is appended as ticket.
        call("js_native", "{\"url\":\"http://127.0.0.1:1/report.html?transparentTitle=1&title_background=112233&isOpenLocation=1\"}");
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("loadUrl");
        assertTrue(url, url.startsWith("http://127.0.0.1:1/report.html?transparentTitle=1"));
        assertTrue(url, url.contains("ticket=tk-1"));
        assertTrue(page.getBooleanExtra("isTransparentTitle", false));
        assertEquals("#112233", page.getStringExtra("titleBackground"));
        assertEquals(1001, page.getIntExtra("type", 0));

        // The next page opened from this fragment doesn't inherit the location request.
        call("js_wx", "{\"url\":\"http://127.0.0.1:1/other.html\"}");
        page = nextStarted();
        assertFalse(page.getBooleanExtra("isTransparentTitle", true));
        assertEquals(0, page.getIntExtra("type", 0));

        // A name instead of a url selects a built-in page; dailyReport loads the local asset index
        // with openId and messageType=day.
        call("js_native", "{\"name\":\"dailyReport\"}");
        url = nextStarted().getStringExtra("loadUrl");
        assertTrue(url, url.startsWith("file:///android_asset/index.html#/tableInfo?openId="));
        assertTrue(url, url.contains("messageType=day"));

        // Unknown names and unknown handlers open nothing.
        call("js_native", "{\"name\":\"noSuchScreen\"}");
        call("no_such_handler", "{}");
        // nextStarted takes started intents one at a time, so null here means neither of the last
        // two calls started anything.
        assertNull(nextStarted());
    }

    @Test
    public void scanResultGoesBackToThePage() {
        call("js_sweep_code", "");
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QrActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The result is passed into a single-quoted JavaScript string: the quote and the newline
        // are escaped, so it's plus newline plus code becomes sweepCode('it\'s\ncode').
        assertEquals(100, scan.requestCode);
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "it's\ncode"));
        assertEquals("javascript:sweepCode('it\\'s\\ncode')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void saveReportClosesThePageWithItsAnimation() {
        call("js_saveReport", "saved");
        // The page closes only after its animation, so the looper is advanced a full second.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertTrue(posts.contains("fall_down:show"));
    }

    @Test
    public void otherWorksPostForTheHomeShellStoreCacheAndClose() {
        call("bottom_title", "invisible");
        call("js_guide", "g1");
        call("js_redPointStatus", "");
        call("js_action", "[{\"name\":\"分享\",\"url\":\"http://127.0.0.1:1/share.html\",\"code\":\"WxShare\"}]");
        assertEquals("[refresh_bottom_title:invisible, torrelix_guide:g1, red_point_refresh:3, web_add_action:分享,http://127.0.0.1:1/share.html]", posts.toString());

        // A message without a parameter is dropped before any work runs.
        call("js_redPointStatus", null);
        // The null-parameter call adds nothing, so the count stays at the four posts above.
        assertEquals(4, posts.size());

        call("js_cache", "{\"k\":1}");
        WebViewJavascriptBridge bridge = (WebViewJavascriptBridge) shadowOf(webView).getJavascriptInterface("control");
        // js_cache keeps the raw parameter string, which getCache returns unchanged.
        assertEquals("{\"k\":1}", bridge.getCache());

        call("js_horizontal_screen", "{\"url\":\"http://127.0.0.1:1/chart.html\"}");
        Intent landscape = nextStarted();
        assertTrue(landscape.getBooleanExtra("isOrientation", false));
        // The extras from js_horizontal_screen open a page that requests landscape orientation.
        WebViewActivity chart = WebPageTest.open(landscape.getExtras());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, chart.getRequestedOrientation());

        call("js_close", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tokenInvalidLogsOutOnlyForPasswordSessions() throws Exception {
        // With go_type 1, token_invalid leaves the token and the page alone. With 0, the value the
        // code-login flows in RegisterScreensTest set, it toasts, clears the token and closes the
        // page.
        SpUtils.putInt("go_type", 1);
        call("token_invalid", "");
        assertFalse(activity.isFinishing());
        assertEquals("tk-1", SpUtils.getString("token"));

        SpUtils.putInt("go_type", 0);
        call("token_invalid", "");
        assertEquals("token失效！", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtils.getString("token"));
        assertTrue(activity.isFinishing());
    }
}
