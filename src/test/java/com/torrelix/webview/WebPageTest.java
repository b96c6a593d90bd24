/*
 * Tests WebViewActivity and WebViewFragment under Robolectric: which bars the bundle extras and
 * URL query flags show, how the more, back and close buttons behave, how URLs are routed, blocked
 * or filtered, and how the router embeds the page. It also holds helpers the other test classes
 * call. open builds and idles the activity, fragment and webView reach the first fragment and its
 * platform WebView, awaitStarted and click drive router starts and bound views, and Host is a bare
 * activity for hosting the fragment. Assertions read view visibility by id and the WebView's
 * shadow state.
 */
package com.torrelix.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.utils.ARouterHelper;
import com.torrelix.webview.activity.WebViewActivity;
import com.torrelix.webview.customView.PullWebView;
import com.torrelix.webview.fragment.WebViewFragment;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.view.WebActionDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W1: the web activity opens its URL with the bars its bundle asks for. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Runs the activity through setup with the extras in its intent, then idles the main looper so
     * work posted during setup, such as the first load, has run before the caller looks.
     */
    static WebViewActivity open(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtras(extras);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The common case where loadUrl is the only extra.
     */
    static WebViewActivity open(String url) {
        Bundle extras = new Bundle();
        extras.putString("loadUrl", url);
        return open(extras);
    }

    static WebViewFragment fragment(WebViewActivity activity) {
        // Takes the first fragment the activity's manager holds and casts it, so the web fragment
        // must be the first one added.
        return (WebViewFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void opensUrlWithToolbarAndProgress() {
        Bundle extras = new Bundle();
        extras.putString("loadUrl", "http://127.0.0.1:1/page.html");
        // isFormApp true gives the normal toolbar and the loading view, with the transparent
        // toolbar gone.
        extras.putBoolean("isFormApp", true);
        WebViewActivity activity = open(extras);
        WebViewFragment fragment = fragment(activity);
        assertEquals("http://127.0.0.1:1/page.html", shadowOf((android.webkit.WebView) fragment.getWebView().getView()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_web_loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.transparent_toolbar).getVisibility());
    }

    /** ARouter runs its interceptors on a worker thread before it starts the activity on the main thread. */
    static Intent awaitStarted() throws InterruptedException {
        // Polls 100 times, 20 ms apart, so about 2 seconds, idling the main looper each time so
        // the main-thread start can happen. Null means nothing started in that window.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    /** Clicks a bound view; the binding's debouncer takes clicks again once the main looper has run. */
    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling right after the click also runs anything the click posted.
        ShadowLooper.idleMainLooper();
    }

    static WebView webView(WebViewActivity activity) {
        // The same unwrapping as fragment(...).getWebView().getView(), for tests that only need
        // the platform view.
        return (WebView) fragment(activity).getWebView().getView();
    }

    @Test
    public void pageFlagsInTheUrlSwitchTheBars() {
        WebViewActivity activity = open("http://127.0.0.1:1/a.html");
        WebView web = webView(activity);
        // Flags are read from each finished URL: transparentTitle=1 switches to the transparent
        // toolbar and hideLeftBackBtn=1 hides back. The following call with 0 values restores
        // both, so the flags are applied on every finish, not only the first.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:1/a.html?transparentTitle=1&hideLeftBackBtn=1&title_background=FF0000");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.transparent_toolbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_back).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:1/a.html?transparentTitle=0&hideLeftBackBtn=0");
        assertEquals(View.GONE, activity.findViewById(R.id.transparent_toolbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_back).getVisibility());

        // An empty URL shows the error view, which retries on a tap.
        activity = open("");
        assertNotNull(activity.findViewById(R.id.webview_error));
    }

    /** A finished page hides the progress; an empty colour parameter leaves the bars as they are. */
    @Test
    public void pageFinishedHidesProgressAndSkipsEmptyColours() {
        WebViewActivity activity = open("http://127.0.0.1:1/a.html");
        WebView web = webView(activity);
        // A plain finished page hides the loading view.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:1/a.html");
        assertEquals(View.GONE, activity.findViewById(R.id.cl_web_loading).getVisibility());
        // Empty values for navbar_elements_color and title_background must not throw; reaching the
        // next line is the check.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:1/a.html?navbar_elements_color=");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:1/a.html?title_background=");
        // A page so flagged still opens from the bridge.
        ((WebViewJavascriptBridge) shadowOf(web).getJavascriptInterface("control")).callHandler("js_native", "{\"url\":\"http://127.0.0.1:1/b.html?title_background=\"}");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("titleBackground"));
    }

    /** Scrolled to its bottom, the page reports its end. */
    @Test
    @Config(shadows = X5CoreShadow.class)
    public void scrollToTheBottomReportsTheEnd() {
        PullWebView web = fragment(open("http://127.0.0.1:1/a.html")).getWebView();
        final List<String> seen = new ArrayList<>();
        // The listener records each callback by name, so the order and count of calls can be
        // compared as one string.
        web.setOnCustomScroolChangeListener(new PullWebView.OnScrollInterface() {
            public void onEnd() { seen.add("end"); }
            public void onSChanged() { seen.add("changed"); }
            public void onTop() { seen.add("top"); }
        });
        // A zero height would make the scroll below a no-op, so layout must already have sized the
        // view.
        assertTrue(web.getHeight() > 0);
        // Scrolling down by the view's height reports only onEnd, with no changed or top calls.
        web.getView().scrollTo(0, web.getHeight());
        assertEquals("[end]", seen.toString());
    }

    /** W3: the agreement screens get the web fragment through its route, without toolbar. */
    @Test
    public void fragmentRouteGivesTheEmbeddedPage() throws Exception {
        Bundle args = new Bundle();
        args.putString("loadUrl", "http://127.0.0.1:1/policy.html");
        // isShowToolBar false hides the fragment's own toolbar, and isSoftware true gives the web
        // view a software layer.
        args.putBoolean("isShowToolBar", false);
        args.putBoolean("isSoftware", true);
        // The router builds the fragment for /webview/fragment with the bundle as its arguments.
        // commitNow then attaches it so its view exists at once.
        Fragment page = (Fragment) ARouterHelper.getRouter().build("/webview/fragment").with(args).navigation();
        assertTrue(page instanceof WebViewFragment);
        AppCompatActivity host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, page.getView().findViewById(R.id.toolbar).getVisibility());
        WebView web = (WebView) ((WebViewFragment) page).getWebView().getView();
        assertEquals("http://127.0.0.1:1/policy.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.LAYER_TYPE_SOFTWARE, ((WebViewFragment) page).getWebView().getLayerType());

        // The activity route opens the web activity.
        // ARouter starts once per JVM and keeps the first test's application; point it at this one.
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        ARouterHelper.getRouter().build("/webview/activity").with(args).navigation();
        assertEquals(WebViewActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    /**
     * BaseActivity with the web activity's layout, used as a bare host for the fragment through
     * android.R.id.content; HomeTabTest builds it too.
     */
    public static class Host extends com.torrelix.lib_common.ui.activity.BaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.activity_webview_web;
        }
    }

    /** W4: the page's "more" menu opens its actions; back walks the history, close ends the page. */
    @Test
    public void toolbarMoreBackAndClose() {
        // The token is appended as the ticket to URLs opened from the action menu.
        SpUtils.put("token", "tk-4");
        Bundle extras = new Bundle();
        extras.putString("loadUrl", "http://127.0.0.1:1/a.html");
        extras.putBoolean("isFormApp", true);
        WebViewActivity activity = open(extras);
        WebView web = webView(activity);

        // Before the page has sent any actions, more shows no dialog.
        click(activity, R.id.iv_more_web);
        assertNull(ShadowDialog.getLatestDialog());
        ((WebViewJavascriptBridge) shadowOf(web).getJavascriptInterface("control"))
                .callHandler("js_action", "[{\"name\":\"详情\",\"url\":\"http://127.0.0.1:1/detail.html\"}]");
        // js_action hands over a JSON list of named actions with URLs; after it, more opens a
        // WebActionDialog that lists them.
        ShadowLooper.idleMainLooper();
        click(activity, R.id.iv_more_web);
        WebActionDialog dialog = (WebActionDialog) ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView list = dialog.findViewById(R.id.rv_list_module_web);
        // Measuring and laying out the list by hand creates its rows, so the first one can be
        // found and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.ll_item_name_module).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The opened page's loadUrl is the action URL with 1=1, the open id and ticket=tk-4
        // appended, and clicking also closes the dialog.
        assertTrue(detail.getStringExtra("loadUrl"), detail.getStringExtra("loadUrl").startsWith("http://127.0.0.1:1/detail.html?1=1&openId="));
        assertTrue(detail.getStringExtra("loadUrl").contains("ticket=tk-4"));
        assertFalse(dialog.isShowing());

        // With history available, the back button calls goBack once and leaves the activity open.
        shadowOf(web).setCanGoBack(true);
        click(activity, R.id.iv_back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Only the back key goes back; another key takes the default handling.
        assertFalse(activity.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // Close finishes the activity even though the page still has history.
        click(activity, R.id.iv_finish);
        assertTrue(activity.isFinishing());
    }

    /** W13: phone and message links go to the dialer and messages, other schemes are blocked, ads are filtered. */
    @Test
    public void urlPolicyAndAdFilter() {
        WebViewActivity activity = open("http://127.0.0.1:1/a.html");
        WebView web = webView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // tel: links return true and start ACTION_DIAL with the same URI.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "sms:10086"));
        // sms: links start an intent whose data is smsto: with the same number.
        assertEquals("smsto:10086", shadowOf(activity).getNextStartedActivity().getDataString());
        // An ordinary https page returns false and loads in the view. The apk link and the custom
        // app scheme return true and start nothing.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://127.0.0.1:1/b.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:1/app.apk"));
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A request to a host on the ad list gets a non-null response in place of the real one,
        // while other requests return null and load normally.
        assertNotNull(client.shouldInterceptRequest(web, "https://pos.baidu.com/s?x=1"));
        assertNull(client.shouldInterceptRequest(web, "http://127.0.0.1:1/b.js"));
    }
}
