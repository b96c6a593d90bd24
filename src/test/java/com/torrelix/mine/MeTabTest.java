/*
 * Robolectric tests for the me tab: setUp resets the backend and signs in a main account through
 * MineTestSupport, and openTab hosts a fresh MineFragment in MineTestSupport.Host. Tests tap the
 * tab's entries, then read what was started from the application's queue (nextStarted) or from the
 * host's for-result queue, and feed activity results back with receiveResult. Server-side effects
 * are checked on the backend's records: uploaded files, head image URL, logouts, token and
 * reported click events through MineTestSupport.eventKeys. Dialogs come from ShadowDialog and
 * messages from ShadowToast.
 */
package com.torrelix.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.TextView;

import com.torrelix.backend.BackendStandIn;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.utils.crypto.CryptoUtils;
import com.torrelix.login.LoginTestSupport;
import com.torrelix.mine.ui.activity.MineInvitationActivity;
import com.torrelix.mine.ui.activity.MineManagerActivity;
import com.torrelix.mine.ui.activity.MineSettingActivity;
import com.torrelix.mine.ui.home.MineFragment;
import com.torrelix.takephoto.ui.activity.AllSelectImgActivity;
import com.torrelix.takephoto.ui.activity.ClipPictureActivity;

import ent.nrg.mgmt.plat.fanneng.com.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static com.torrelix.login.LoginTestSupport.await;
import static com.torrelix.login.LoginTestSupport.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M1 to M7: the me tab shows the session's user, changes the avatar, logs out, opens its pages, and tracks its clicks. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * Reset by MineTestSupport.backend() before each test.
     */
    private BackendStandIn backend;
    /**
     * The signed-in main account whose head image URL, openid and events the tests check.
     */
    private BackendStandIn.Account admin;
    /**
     * Set by openTab; receives results for the album, camera and clip screens.
     */
    private MineTestSupport.Host host;
    /**
     * Root view of the tab, set by openTab or, in the home test, taken from the home screen.
     */
    private View tab;

    @Before
    public void setUp() throws Exception {
        backend = MineTestSupport.backend();
        admin = MineTestSupport.signIn(backend);
    }

    /**
     * commitNow attaches the fragment synchronously, and idling the main looper runs the work it
     * posted before its views are read.
     */
    private void openTab() {
        host = Robolectric.buildActivity(MineTestSupport.Host.class).setup().get();
        MineFragment fragment = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        tab = fragment.getView();
    }

    /**
     * Removes and returns the oldest activity started through the application, or null when none
     * is left.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private TextView text(int id) {
        return tab.findViewById(id);
    }

    /**
     * The home screen builds its bottom tabs from page_url, four entries with the last (empty URL)
     * being the me tab; selecting it shows the session's name and company and, for a main account,
     * the manager entry.
     */
    @Test
    public void homesMeTabShowsNameCompanyAndManagerEntryOfMainAccount() {
        SpUtils.put("page_url", "[{\"topTitle\":\"首页\",\"description\":\"首页\",\"url\":\"http://127.0.0.1/pages/tab1.html\"},"
                + "{\"topTitle\":\"监测\",\"description\":\"监测\",\"url\":\"http://127.0.0.1/pages/tab2.html\"},"
                + "{\"topTitle\":\"消息\",\"description\":\"消息\",\"url\":\"http://127.0.0.1/pages/tab3.html\"},"
                + "{\"topTitle\":\"我的\",\"description\":\"我的\",\"url\":\"\"}]");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView nav = home.findViewById(ent.nrg.mgmt.plat.fanneng.com.R.id.bnv_nav_view);
        nav.setSelectedItemId(ent.nrg.mgmt.plat.fanneng.com.R.id.navigation_me);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is not reachable from the test, so its views are reached from the root of a
        // view it contains.
        tab = home.findViewById(R.id.tvCoName).getRootView();
        assertEquals("王经理", text(R.id.tvCoName).getText().toString());
        assertEquals("示例能源企业", text(R.id.tvMeName).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvwManager).getVisibility());

        SpUtils.put("realName", CryptoUtils.encrypt("王总"));
        // Posting 1 under the tag refresh_fragment_white makes the tab re-read the real name from
        // preferences.
        EventBus.getDefault().post(1, "refresh_fragment_white");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王总", text(R.id.tvCoName).getText().toString());
    }

    @Test
    public void nameFallsBackToLoginNameAndManagerEntryHidesForOtherAccounts() {
        // A real name equal to the company name makes the tab show the login name instead, and a
        // non-main account hides the manager entry and its divider.
        SpUtils.put("realName", SpUtils.getString("company_name"));
        SpUtils.put("is_main_count", false);
        openTab();
        assertEquals("13800001111", text(R.id.tvCoName).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.tvwManager).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.vManager).getVisibility());
    }

    @Test
    public void avatarFromAlbumIsClippedUploadedAndSavedToProfile() throws Exception {
        // With the permission already granted, choosing the album starts it at once rather than
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openTab();
        click(tab.findViewById(R.id.iv_me_img));
        Dialog picker = ShadowDialog.getLatestDialog();
        click(picker.findViewById(com.torrelix.lib_common.R.id.tv_select_pic));

        ShadowActivity.IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AllSelectImgActivity.class.getName(), album.intent.getComponent().getClassName());
        // The album is started for a result with type 99 in its extras.
        assertEquals(99, album.intent.getExtras().getInt("type"));
        File picked = png(new File(host.getCacheDir(), "picked.png"));
        shadowOf(host).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("path", picked.getPath()));

        ShadowActivity.IntentForResult clip = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ClipPictureActivity.class.getName(), clip.intent.getComponent().getClassName());
        // The clip screen must be given a file that exists.
        assertTrue(new File(clip.intent.getStringExtra("filePath")).exists());
        File clipped = png(new File(host.getFilesDir(), "clipped.png"));
        // Read before the result, because the tab deletes the clipped file after uploading it.
        byte[] sent = Files.readAllBytes(clipped.toPath());
        shadowOf(host).receiveResult(clip.intent, Activity.RESULT_OK, new Intent().putExtra("filePath", clipped.getPath()));

        await(() -> !admin.headImageUrl.isEmpty());
        assertTrue(admin.headImageUrl.startsWith(backend.baseUrl() + "files/"));
        // The backend keeps uploads by their path relative to its base URL, and the stored bytes
        // must match the clipped file exactly.
        assertArrayEquals(sent, backend.files.get(admin.headImageUrl.substring(backend.baseUrl().length())));
        assertEquals(admin.headImageUrl, SpUtils.getString("head_image_url"));
        assertFalse(clipped.exists());
        assertTrue(MineTestSupport.eventKeys(backend).containsAll(Arrays.asList("FNW_CLICK_AUTHPHOTO", "FNW_CLICK_AUTHPHOTO_ALBUM")));
    }

    @Test
    public void cameraShotIsClippedFromTheFileItWasSavedTo() {
        // The camera permission is granted so the capture intent is started directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openTab();
        click(tab.findViewById(R.id.iv_me_img));
        click(ShadowDialog.getLatestDialog().findViewById(com.torrelix.lib_common.R.id.tv_photo));
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written through the app's file provider, whose authority is checked here.
        assertEquals("ent.nrg.mgmt.plat.fanneng.com.fileProvider", output.getAuthority());
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Intent clip = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ClipPictureActivity.class.getName(), clip.getComponent().getClassName());
        // The capture result carries no data, so the tab clips the file it created, under its
        // files directory with the URI's last path segment as name.
        assertEquals(new File(host.getFilesDir(), output.getLastPathSegment()).getPath(), clip.getStringExtra("filePath"));
    }

    @Test
    public void photoAndAlbumAskForTheirPermissionOnApi23() {
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK_INT to 23 so the runtime permission path is taken; the finally block restores
        // it because the field is static and shared by later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            openTab();
            click(tab.findViewById(R.id.iv_me_img));
            click(ShadowDialog.getLatestDialog().findViewById(com.torrelix.lib_common.R.id.tv_photo));
            // Without the granted permission, the photo choice requests the camera permission
            // only.
            assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(host).getLastRequestedPermission().requestedPermissions);
            click(tab.findViewById(R.id.iv_me_img));
            click(ShadowDialog.getLatestDialog().findViewById(com.torrelix.lib_common.R.id.tv_select_pic));
            assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(host).getLastRequestedPermission().requestedPermissions);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private static File png(File file) throws Exception {
        // An 8 by 8 bitmap compressed to PNG gives a real image file for the album and clip steps.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void logoutEndsServerSessionThenOpensLogin() throws Exception {
        openTab();
        click(tab.findViewById(R.id.btnQuitLogin));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Confirming in the sheet sends the logout request.
        click(sheet.findViewById(R.id.tv_quit_true));

        LoginTestSupport.awaitOpened("/login/login", "com.torrelix.login.ui.LoginActivity");
        // The logout request carries the account's openid and the device type android; afterwards
        // both the backend and the preferences hold an empty token and the host is finishing.
        assertEquals(admin.openid, backend.logouts.get(0).get("openid"));
        assertEquals("android", backend.logouts.get(0).get("deviceType"));
        assertEquals("", backend.token);
        assertEquals("", SpUtils.getString("token"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void failedLogoutKeepsSessionAndSaysSo() throws Exception {
        // The backend token no longer matches the session's, so the logout is refused.
        backend.token = "tk-other";
        openTab();
        click(tab.findViewById(R.id.btnQuitLogin));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit_true));
        await(() -> "退出登录失败，稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the session keeps its own token and the host stays open.
        assertEquals("tk-mine", SpUtils.getString("token"));
        assertFalse(host.isFinishing());
    }

    @Test
    public void evaluationOpensOwnersPageWithSession() throws Exception {
        // The extra OTHER page must not be the one opened; the assess page is chosen and gets the
        // session token as its ticket.
        backend.assessUrls.put("OTHER", "http://127.0.0.1/pages/other.html");
        openTab();
        click(tab.findViewById(R.id.tvwEvaluate));
        Intent page = LoginTestSupport.awaitOpened("/webview/activity", "com.torrelix.webview.activity.WebViewActivity");
        String url = page.getStringExtra("loadUrl");
        assertTrue(url, url.startsWith("http://127.0.0.1/pages/assess.html?"));
        assertTrue(url, url.contains("ticket=tk-mine"));
        assertTrue(page.getBooleanExtra("isShowToolBar", false));
        // Only the web page was started.
        assertEquals(null, nextStarted());
        await(() -> MineTestSupport.eventKeys(backend).contains("FNW_CLICK_ASSESS"));
    }

    @Test
    public void evaluationWithoutPagesSaysItIsUnderMaintenance() throws Exception {
        // With no assessment pages, the tab shows the maintenance toast and starts nothing.
        backend.assessUrls.clear();
        openTab();
        click(tab.findViewById(R.id.tvwEvaluate));
        await(() -> "该功能维护中，请联系相关人员！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, nextStarted());
    }

    @Test
    public void customerServiceDialsTheServiceNumber() {
        openTab();
        click(tab.findViewById(R.id.tvwCS));
        // Choosing call in the service dialog opens the dialer with the tel: URI rather than
        // placing the call.
        click(ShadowDialog.getLatestDialog().findViewById(com.torrelix.lib_common.R.id.tv_select_call));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void inviteFriendsShowsAndCopiesTheUsersInvitationLink() throws Exception {
        openTab();
        click(tab.findViewById(R.id.tvwInvitation));
        Intent next = nextStarted();
        assertEquals(MineInvitationActivity.class.getName(), next.getComponent().getClassName());
        // getActivityInfo throws when the activity is not declared in the manifest, so this proves
        // the invitation screen is registered.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0));

        Activity invite = Robolectric.buildActivity(MineInvitationActivity.class, next).setup().get();
        TextView link = invite.findViewById(R.id.tvInvitationUrl);
        // The link arrives from the backend asynchronously and must be non-empty before copying.
        await(() -> link.getText().length() > 0);
        assertTrue(link.getText().toString().startsWith("http://127.0.0.1/pages/invite.html?code="));
        click(invite.findViewById(R.id.btnCopyUrl));
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        await(() -> MineTestSupport.eventKeys(backend).contains("FNW_CLICK_INVITE"));
    }

    @Test
    public void entriesReportTheirClickKeysAndOpenTheirScreens() throws Exception {
        openTab();
        click(tab.findViewById(R.id.tvwSetting));
        assertEquals(MineSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(tab.findViewById(R.id.tvwManager));
        assertEquals(MineManagerActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Each entry reports its own click key, and the first recorded event carries the user's
        // openId.
        await(() -> MineTestSupport.eventKeys(backend).containsAll(Arrays.asList("FNW_CLICK_SET", "FNW_CLICK_CDP")));
        assertNotNull(backend.events.get(0).get("openId"));
    }
}
