package ent.nrg.mgmt.plat.fanneng.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.torrelix.backend.BackendStandIn;
import com.torrelix.common.constants.ActionConstants;
import com.torrelix.common.utils.EncryptUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.ui.view.CheckInfoDialog;
import com.torrelix.lib_common.ui.view.GuideDialog;
import com.torrelix.lib_common.utils.ARouterHelper;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.UserSessionUtils;
import com.torrelix.lib_common.utils.crypto.DesUtils;
import com.torrelix.login.LoginTestSupport;
import com.torrelix.login.data.remote.LoginRepository;
import com.torrelix.mine.ui.home.MineFragment;
import com.torrelix.webview.fragment.WebViewFragment;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S5-S10, S12: the home shell as a user reaches it after a password login. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A JSON array of five page objects, each with a description and a url; storing it under
     * page_url before openHome makes home build five tabs. Tests that don't store it use whatever
     * page data the login leaves.
     */
    private static final String FIVE_PAGES = "[{\"description\":\"监控\",\"url\":\"http://127.0.0.1:1/p0.html\"},"
            + "{\"description\":\"任务\",\"url\":\"http://127.0.0.1:1/p1.html\"},{\"description\":\"发能\",\"url\":\"http://127.0.0.1:1/p2.html\"},"
            + "{\"description\":\"工作台\",\"url\":\"http://127.0.0.1:1/p3.html\"},{\"description\":\"我的\",\"url\":\"http://127.0.0.1:1/p4.html\"}]";

    private BackendStandIn backend;
    /**
     * Kept so tests can send new intents and pause or resume the same home instance.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /**
     * Runs before each test. The login goes through the real repository, and blockingFirst waits
     * for its first answer, so the session is saved before home opens. The answer's data is
     * DES-decrypted and parsed as UserInfo before it is saved.
     */
    @Before
    public void setUp() throws Exception {
        backend = LoginTestSupport.backend();
        SpUtils.put("login_id", "dev-7"); // the splash stores the device id at start
        backend.addAccount(LoginTestSupport.MOBILE, LoginTestSupport.MOBILE, LoginTestSupport.PASSWORD);
        BaseDataBean answer = LoginRepository.getInstance().login(LoginTestSupport.MOBILE,
                EncryptUtils.encrypt(LoginTestSupport.PASSWORD), 1).blockingFirst();
        UserSessionUtils.saveUserInfo(JsonUtils.fromJson(DesUtils.decrypt((String) answer.getData()), UserInfo.class));
    }

    /** Opens home by its route, as the login screens do. */
    private void openHome() throws Exception {
        // Routes by path as the app does; the intent it starts is picked up next.
        ARouterHelper.getRouter().build("/home/home").navigation();
        Intent intent = LoginTestSupport.awaitOpened("/home/home", HomeActivity.class.getName());
        // Builds home from the routed intent, so any extras the router added reach the activity.
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home = controller.get();
        // Runs work that onCreate and onResume posted, so tabs and pages are set before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BottomNavigationView nav() {
        return home.findViewById(R.id.bnv_nav_view);
    }

    private ViewPager pager() {
        return home.findViewById(R.id.vp_pager);
    }

    private boolean visible(int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Four pages from the server: titles on items 0, 1, 3, 4, middle hidden; a tab tap switches and tracks. */
    @Test
    public void tabsFromPageUrlSwitchAndTrack() throws Exception {
        openHome();
        // The null at index 2 skips the title check for the hidden middle item.
        String[] titles = {"首页", "监测", null, "消息", "我的"};
        for (int i = 0; i < 5; i++) {
            if (titles[i] != null) assertEquals(titles[i], nav().getMenu().getItem(i).getTitle().toString());
        }
        assertFalse(nav().getMenu().getItem(2).isVisible());
        assertFalse(visible(R.id.linearLayout));
        // Home opens on page 1 with the task item selected.
        assertEquals(1, pager().getCurrentItem());
        assertEquals(R.id.navigation_task, nav().getSelectedItemId());
        // The click event is sent off the main thread, so the test polls the backend's event list
        // until it appears.
        LoginTestSupport.await(() -> backend.events.stream().anyMatch(e -> "FNW_CLICK_MESSAGE".equals(e.get("eventKey"))));

        nav().findViewById(R.id.navigation_bench).performClick();
        assertEquals(3, pager().getCurrentItem());
        LoginTestSupport.await(() -> backend.events.stream().anyMatch(e -> "FNW_CLICK_TOOL".equals(e.get("eventKey"))));
        // Picks the page fragment by its position argument; the -1 default leaves out fragments
        // without one, and get() throws if no fragment matches.
        Fragment bench = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && f.getArguments().getInt("position", -1) == 3).findFirst().get();
        // The bench page's URL carries a query prefix and the user's openId.
        assertTrue(bench.getArguments().getString("loadUrl").startsWith("http://127.0.0.1/pages/tab3.html?1=1&openId="));

        nav().findViewById(R.id.navigation_me).performClick();
        assertEquals(4, pager().getCurrentItem());
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MineFragment));
        // With four pages, the bench red point stays hidden.
        assertFalse(visible(R.id.navigation_bench_red_point));
    }

    /** W9 on a home tab: the bridge's scan starts from home, and the scanned text goes back to the page shown. */
    @Test
    public void scanResultReachesTheShownPage() throws Exception {
        openHome();
        Fragment page = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && f.getArguments().getInt("position", -1) == 1).findFirst().get();
        // The fragment's web view wrapper gives the platform WebView that the shadow can inspect.
        WebView webView = (WebView) ((WebViewFragment) page).getWebView().getView();
        ((WebViewJavascriptBridge) shadowOf(webView).getJavascriptInterface("control")).callHandler("js_sweep_code", "");
        ShadowLooper.idleMainLooper();
        // The scan screen is started for a result from home, not from the fragment.
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        // Feeds a successful scan with result "code1" back to home.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "code1"));
        // Home passes the text to the shown page as a JavaScript call.
        assertEquals("javascript:sweepCode('code1')", shadowOf(webView).getLastLoadedUrl());
    }

    /** Five pages: middle tab shown; the bench red point follows the task tips (shown at count 0). */
    @Test
    public void fivePagesShowMiddleTabAndTaskTipsRedPoint() throws Exception {
        // Stored before home opens so the five pages are read at creation.
        SpUtils.put("page_url", FIVE_PAGES);
        openHome();
        assertEquals("发能", nav().getMenu().getItem(2).getTitle().toString());
        assertTrue(nav().getMenu().getItem(2).isVisible());
        assertTrue(visible(R.id.ma_iv_index));
        // The task tips arrive asynchronously; per the test name, a count of 0 shows the point.
        LoginTestSupport.await(() -> visible(R.id.navigation_bench_red_point));

        // With two open tasks, the refresh posted next makes the point hide.
        backend.openTasks.put(LoginTestSupport.MOBILE, 2);
        EventBus.getDefault().post(3, "red_point_refresh");
        LoginTestSupport.await(() -> !visible(R.id.navigation_bench_red_point));
        // Home registers the device with the backend under the user's openid, keyed by the
        // login_id stored in setUp.
        LoginTestSupport.await(() -> backend.devices.containsKey(backend.loggedIn.openid));
        assertTrue(backend.devices.get(backend.loggedIn.openid).containsKey(SpUtils.getString("login_id")));
    }

    /** S6: a new start reaches the one home (single task), and selects page 1 unless it comes from a scheme link. */
    @Test
    public void reentrySelectsPageOneUnlessFromScheme() throws Exception {
        openHome();
        // Reads the launch mode from the manifest through the package manager, so the test fails
        // if the single-task mode is dropped.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, home.getPackageManager().getActivityInfo(home.getComponentName(), 0).launchMode);
        nav().findViewById(R.id.navigation_me).performClick();
        // A scheme start keeps the page the user was on (4, after the tap above).
        controller.newIntent(new Intent().putExtra("isFromScheme", true));
        assertEquals(4, pager().getCurrentItem());
        // Any other start goes back to page 1.
        controller.newIntent(new Intent());
        assertEquals(1, pager().getCurrentItem());
    }

    /** S7: resuming with a network proxy set shows the warning; without one it goes away. */
    @Test
    public void proxyWarningOnResume() throws Exception {
        openHome();
        // The proxy properties are set only around the resume and cleared in finally, so a failing
        // resume can't leave them set for later tests.
        System.setProperty("http.proxyHost", "10.0.0.9");
        System.setProperty("http.proxyPort", "8888");
        try {
            controller.pause().resume();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CheckInfoDialog && dialog.isShowing());
        // The dialog's message must match this text exactly.
        assertEquals("检测到您可能开启了网络代理，请关闭后重试!", ((CheckInfoDialog) dialog).getContentView().getText().toString());
        // The warning has no cancel button.
        assertEquals(View.GONE, dialog.findViewById(com.torrelix.lib_common.R.id.tv_cancel).getVisibility());
        // A resume without the proxy dismisses the same dialog instance.
        controller.pause().resume();
        assertFalse(dialog.isShowing());
    }

    /** S8: the token-invalid broadcast with a reason logs out to the login screen. */
    @Test
    public void tokenInvalidBroadcastLogsOut() throws Exception {
        openHome();
        // Without a token_invalid extra, the broadcast is ignored and home stays open.
        home.sendBroadcast(new Intent(ActionConstants.getTokenInvalidAction()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        home.sendBroadcast(new Intent(ActionConstants.getTokenInvalidAction()).putExtra("token_invalid", "expired"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        // Logging out clears the stored token to an empty string.
        assertEquals("", SpUtils.getString("token"));
        LoginTestSupport.awaitOpened("/login/login", "com.torrelix.login.ui.LoginActivity");
    }

    /** S9: the page bridge's events hide and show the bottom bar and middle tab, open the guide, play the fall. */
    @Test
    public void eventBusHandlers() throws Exception {
        openHome();
        // Posts to home's event-bus subscriber by tag; these posts reach it without idling the
        // looper, since the asserts follow directly.
        EventBus.getDefault().post("invisible", "refresh_bottom_title");
        assertFalse(visible(R.id.bnv_nav_view));
        EventBus.getDefault().post("visible", "refresh_bottom_title");
        assertTrue(visible(R.id.bnv_nav_view));

        EventBus.getDefault().post("show", "torrelix_danao");
        assertTrue(nav().getMenu().getItem(2).isVisible());
        assertTrue(visible(R.id.linearLayout));
        EventBus.getDefault().post("hide", "torrelix_danao");
        assertFalse(nav().getMenu().getItem(2).isVisible());

        // The guide tag opens a GuideDialog.
        EventBus.getDefault().post("1", "torrelix_guide");
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDialog);

        EventBus.getDefault().post("show", "fall_down");
        assertTrue(visible(R.id.all_fall_dialog));
        // Steps the looper 200 times by 16 ms, 3200 ms in all, so the fall animation runs to its
        // end and hides its view.
        for (int frame = 0; frame < 200; frame++) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        assertFalse(visible(R.id.all_fall_dialog));
        // After the fall, the bench red point is visible.
        assertTrue(visible(R.id.navigation_bench_red_point));
    }

    /**
     * Carries the exit status out of checkExit. As a SecurityException it propagates out of
     * System.exit, which then never ends the test JVM.
     */
    static class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    /** Runs the action with System.exit trapped; the status it exited with, or null. */
    static Integer exitStatusOf(Runnable action) {
        // Saved so the old manager is restored even when the action throws something other than
        // ExitTrapped.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overrides allow everything, so only exit is trapped and the
            // restore in finally isn't refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            action.run();
            // Null means the action returned without calling System.exit.
            return null;
        } catch (ExitTrapped e) {
            return e.status;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** S10: one back press warns, a second within two seconds ends the app. */
    @Test
    public void doubleBackPressExits() throws Exception {
        openHome();
        // The same key event object is reused for every press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and shows the warning toast.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Both the looper clock and the real clock are moved past two seconds, so the next press
        // falls outside the window whichever clock the activity reads.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Thread.sleep(2100);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // That late press counts as a new first press, so home doesn't finish.
        assertFalse(home.isFinishing());

        // A third press right after the second ends the app with status 0, trapped here.
        Integer status = exitStatusOf(() -> home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(Integer.valueOf(0), status);
        assertTrue(home.isFinishing());
    }

    /** The media store as a device shows a fresh screenshot. */
    public static class ScreenshotMedia extends ContentProvider {
        /**
         * Static, so the test sets it before the provider is queried; the same value is later used
         * as the offer dialog's tag.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Column names come from the caller's projection, and addRow needs exactly as many
            // values as columns, so the query must ask for two columns: path first, then date
            // added.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The date is in seconds, as MediaStore's date columns are; for example, 5999 ms gives
            // 5, so the shot always looks fresh.
            cursor.addRow(new Object[]{path, System.currentTimeMillis() / 1000});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** S12: a screenshot while home is resumed offers the feedback page. */
    @Test
    public void screenshotOffersFeedbackPage() throws Exception {
        SpUtils.put("feedback_url", "http://127.0.0.1:1/feedback.html");
        // Registers the fake provider under the MediaStore authority, so home's image queries
        // reach it.
        Robolectric.setupContentProvider(ScreenshotMedia.class, MediaStore.AUTHORITY);
        ScreenshotMedia.path = "/sdcard/Pictures/Screenshots/Screenshot_1.png";
        openHome();
        // Signals a change on the external images URI, as a new screenshot would.
        home.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.DialogFragment offer = (android.support.v4.app.DialogFragment)
                home.getSupportFragmentManager().findFragmentByTag(ScreenshotMedia.path);
        offer.getView().findViewById(com.torrelix.lib_common.R.id.tv_feedback).performClick();
        Intent page = LoginTestSupport.awaitOpened("/webview/activity", "com.torrelix.webview.activity.WebViewActivity");
        // The feedback URL gets a query prefix and the user's openId appended.
        assertTrue(page.getStringExtra("loadUrl").startsWith("http://127.0.0.1:1/feedback.html?1=1&openId="));
    }
}
