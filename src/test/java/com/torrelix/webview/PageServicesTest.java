/*
 * Exercises services a web page asks of the app through the JavaScript bridge and the chrome
 * client: previewing a linked document, sharing the page through a dialog, answering a file input,
 * and asking for location. Each test opens a WebViewActivity through WebPageTest.open. It then
 * either calls a bridge handler by name and idles the main looper, or calls the WebChromeClient
 * directly with hand-made chooser parameters. Results are read back from Robolectric shadows:
 * started intents, toasts, dialogs and the values passed to callbacks.
 */
package com.torrelix.webview;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torrelix.backend.BackendStandIn;
import com.torrelix.lib_common.TestBackend;
import com.torrelix.takephoto.ui.activity.AllSelectImgActivity;
import com.torrelix.webview.activity.FileDisplayActivity;
import com.torrelix.webview.activity.WebViewActivity;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.view.WxShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W6, W7, W8, W10: share the page, show a document it links, answer its file input, locate for it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = X5CoreShadow.class)
public class PageServicesTest {

    /**
     * coreLoaded is static on X5CoreShadow. Without this reset, a test that turns it on would
     * leave document preview enabled for every later test in the same JVM.
     */
    @After
    public void tearDown() {
        X5CoreShadow.coreLoaded = false;
    }

    private static WebViewActivity page() {
        return WebPageTest.open("http://127.0.0.1:1/report.html");
    }

    /**
     * Reaches handlers through the object registered under the JavaScript interface name control,
     * the same entry page script uses. Idling afterwards lets any work the handler posted to the
     * main thread run before the caller asserts.
     */
    private static void call(WebView web, String name, String param) {
        ((WebViewJavascriptBridge) shadowOf(web).getJavascriptInterface("control")).callHandler(name, param);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void documentIsDownloadedAndShown() throws Exception {
        BackendStandIn backend = TestBackend.get();
        // The test backend serves these UTF-8 bytes under docs/month.txt; the same array is
        // compared with the saved file further down.
        byte[] pdf = "本月用电 1200 kWh".getBytes(StandardCharsets.UTF_8);
        backend.files.put("docs/month.txt", pdf);
        WebViewActivity activity = page();
        WebView web = WebPageTest.webView(activity);

        // Without the X5 core there is no document reader: the page is told so and nothing downloads.
        call(web, "js_native", "{\"url\":\"" + backend.baseUrl() + "docs/month.txt\"}");
        assertEquals("组件初始化异常、暂不支持该文件预览！", ShadowToast.getTextOfLatestToast());
        // Checks that no activity start was recorded, so no download reached the display screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With the core flag on, the same call downloads the file and starts FileDisplayActivity.
        // That start may arrive after a delay, hence awaitStarted.
        X5CoreShadow.coreLoaded = true;
        call(web, "js_native", "{\"url\":\"" + backend.baseUrl() + "docs/month.txt\"}");
        Intent shown = WebPageTest.awaitStarted();
        assertEquals(FileDisplayActivity.class.getName(), shown.getComponent().getClassName());
        // The path extra points into the activity's files directory, and for this .txt link the
        // saved name ends in ontxt.txt. Its bytes must equal what the backend served.
        File file = new File(shown.getStringExtra("path"));
        assertEquals(activity.getFilesDir(), file.getParentFile());
        assertTrue(file.getName().endsWith("ontxt.txt"));
        assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));

        // Building the display activity from the started intent renders the file, so its text must
        // appear in the document reader view. The close button then finishes the activity.
        FileDisplayActivity display = Robolectric.buildActivity(FileDisplayActivity.class, shown).setup().get();
        assertNotNull(SelectTest.findText(display.findViewById(R.id.documentReaderView), "本月用电 1200 kWh"));
        display.findViewById(R.id.iv_file_close).performClick();
        assertTrue(display.isFinishing());

        // A document the server doesn't have opens nothing.
        call(web, "js_native", "{\"url\":\"" + backend.baseUrl() + "docs/missing.txt\"}");
        // awaitStarted gives null after its polls run out, meaning the missing document started
        // nothing.
        assertNull(WebPageTest.awaitStarted());
    }

    @Test
    public void pageIsSharedAsAnImage() {
        WebViewActivity activity = page();
        WebView web = WebPageTest.webView(activity);
        call(web, "js_wxShare", "");
        // Sharing first hides the page's save-report control through a javascript: URL, then shows
        // the share dialog.
        assertEquals("javascript:hideSaveReport()", shadowOf(web).getLastLoadedUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WxShareDialog);
        assertTrue(dialog.isShowing());
        // Clicking the share item dismisses the dialog and restores the save-report control on the
        // page.
        dialog.findViewById(R.id.ll_share_wx_module_web).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("javascript:showSaveReport()", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Chooser parameters where only the accept types vary. The tests pass markers in them such as
     * image/selectonly and num/12, which the chrome client reads to pick its flow.
     */
    private static WebChromeClient.FileChooserParams accept(final String... types) {
        return new WebChromeClient.FileChooserParams() {
            public String[] getAcceptTypes() { return types; }
            public int getMode() { return MODE_OPEN; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /**
     * Writes a real 40 by 30 PNG, so picker and camera results point at files that can be decoded
     * and compressed.
     */
    private static File image(File dir, String name) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void fileInputGetsPickedAndTakenImages() throws Exception {
        // Both permissions are granted up front so the chooser starts the picker or camera at once
        // instead of asking first. The asking path is tested separately below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        WebViewActivity activity = page();
        WebView web = WebPageTest.webView(activity);
        final ArrayList<Uri[]> answers = new ArrayList<>();
        // Each answer the page receives is appended, so answers.get(n) holds the n-th chooser's
        // result in call order.
        ValueCallback<Uri[]> callback = answers::add;

        // Several images, up to the page's limit of 12.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, accept("image/selectonly", "num/12"));
        // image/selectonly with num/12 starts AllSelectImgActivity with type 88 and maxNum 12. The
        // images list it returns becomes file Uris in the same order: a, then b.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AllSelectImgActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(88, pick.intent.getIntExtra("type", 0));
        assertEquals(12, pick.intent.getIntExtra("maxNum", 0));
        File a = image(activity.getCacheDir(), "a.png"), b = image(activity.getCacheDir(), "b.png");
        shadowOf(activity).receiveResult(pick.intent, -1, new Intent().putStringArrayListExtra("images", new ArrayList<>(Arrays.asList(a.getPath(), b.getPath()))));
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new Uri[]{Uri.fromFile(a), Uri.fromFile(b)}, answers.get(0));

        // One image: it is compressed and handed on as a new file.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, accept("image/selectonly"));
        // Without a num marker the picker starts with type 99 and returns a single path extra. The
        // answer is one Uri to a new file that exists.
        pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(99, pick.intent.getIntExtra("type", 0));
        shadowOf(activity).receiveResult(pick.intent, -1, new Intent().putExtra("path", a.getPath()));
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.get(1).length);
        assertTrue(new File(answers.get(1)[0].getPath()).isFile());

        // A photo: the camera writes the file the page then gets.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, accept("image/select"));
        // image/select starts an image capture with request code 1. The output goes to
        // MyX5WebChromeClient.imagePath, so the test writes an image there itself before
        // delivering an OK result with an empty intent.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1, camera.requestCode);
        File photo = new File(com.torrelix.webview.webX5.client.MyX5WebChromeClient.imagePath);
        photo.getParentFile().mkdirs();
        image(photo.getParentFile(), photo.getName());
        shadowOf(activity).receiveResult(camera.intent, -1, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.get(2).length);

        // A cancelled choice answers the page with nothing.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, accept("image/*"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(0, answers.get(3).length);
    }

    @Test
    public void fileInputGoesOnOnceThePermissionIsGranted() {
        WebViewActivity activity = page();
        WebView web = WebPageTest.webView(activity);
        // Nothing is granted yet, so the chooser first asks for READ_EXTERNAL_STORAGE through an
        // RxPermissions fragment. That request shows up as the permission request intent.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> { }, accept("image/selectonly"));
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Delivering request code 1 with result 0, which is PackageManager.PERMISSION_GRANTED, to
        // the RxPermissions fragment resumes the flow, and the picker then starts.
        activity.getSupportFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        ShadowLooper.idleMainLooper();
        assertEquals(AllSelectImgActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void pickedImageWithoutPathAnswersWithNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WebViewActivity activity = page();
        WebView web = WebPageTest.webView(activity);
        final ArrayList<Uri[]> answers = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, accept("image/selectonly"));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // An OK result carrying no path extra still answers the page, with an empty array.
        shadowOf(activity).receiveResult(pick.intent, -1, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals(0, answers.get(0).length);
    }

    @Test
    public void locationIsAskedForThePage() {
        WebViewActivity activity = page();
        WebView web = WebPageTest.webView(activity);
        // js_open_location asks for coarse and fine location through an RxPermissions fragment in
        // the web fragment's child manager. Results of -1 are denials, which lead to the settings
        // toast.
        call(web, "js_open_location", "");
        android.support.v4.app.Fragment ask = WebPageTest.fragment(activity).getChildFragmentManager().findFragmentByTag("RxPermissions");
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1, -1});
        ShadowLooper.idleMainLooper();
        assertEquals("请到设置中开启定位权限,否则定位功能将无法正常使用!", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Once both are granted, a second call must show no toast at all. Comparing counts checks
        // this, where the latest toast text would still show the earlier one.
        int toasts = ShadowToast.shownToastCount();
        call(web, "js_open_location", "");
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The page's own geolocation request is allowed once the user allows it, and not remembered.
        final Boolean[] answer = new Boolean[2];
        // The callback records allow and retain. Both stay null until the dialog's positive button
        // is pressed.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1:1", (origin, allow, retain) -> { answer[0] = allow; answer[1] = retain; });
        assertNull(answer[0]);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, answer[0]);
        assertEquals(Boolean.FALSE, answer[1]);
    }
}
