/*
 * Tests the QR scanner activity in Robolectric. setUp puts the ringer on vibrate and points
 * ARouter's stored context at this run's application. open starts QrActivity with or without
 * homeSweep, and show fires the surface callbacks and hands the camera's preview callback a frame
 * holding a QR code. await then pumps the main looper until the activity finishes or a
 * CheckMessageDialog shows. Without homeSweep the text comes back as the activity result; with
 * homeSweep it leads to WebViewActivity, a failure dialog or SweepResultActivity. The last test
 * grants no camera permission, so it goes through the request and its denial dialog.
 */
package com.torrelix.sweep;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torrelix.backend.BackendStandIn;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.TestBackend;
import com.torrelix.lib_common.ui.view.CheckMessageDialog;
import com.torrelix.lib_common.utils.crypto.CryptoUtils;
import com.torrelix.sweep.qrview.QrActivity;
import com.torrelix.sweep.qrview.SweepResultActivity;
import com.torrelix.sweep.qrview.camera.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P5-P7: a QR code shown to the camera is decoded and handed on; the camera permission is asked for. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        // The phone is on vibrate, so the scanner does not load its beep.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // ARouter keeps the application it first started with; this test's one starts the pages.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        // The field is static, so the target object passed to set is null.
        context.set(null, RuntimeEnvironment.getApplication());
    }

    private QrActivity open(boolean homeSweep) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrActivity.class).putExtra("homeSweep", homeSweep);
        QrActivity activity = Robolectric.buildActivity(QrActivity.class, intent).setup().get();
        // Runs the main-looper tasks queued while the activity started before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The preview surface appears, and the camera sees a QR code of the text. */
    private static void show(QrActivity activity, String text) throws Exception {
        SurfaceView surface = activity.findViewById(R.id.activity_qr_surface_view);
        SurfaceHolder holder = surface.getHolder();
        // Every registered callback is told the surface exists by hand, since Robolectric's fake
        // holder never creates one itself; the camera is read right after this.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // CameraManager's private camera field is read by reflection to get the preview size and
        // to reach the camera's shadow.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is half the shorter preview side and centred. For a 640x480 preview, side is
        // 240, left is 200 and top is 120.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // Sized as an NV21 preview frame: a width*height luma plane followed by half as many
        // chroma bytes, so 640x480 needs 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 0xff, so the luma plane is white and only the dark modules written
        // below stand out.
        Arrays.fill(frame, (byte) 0xff);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Dark modules set luma to 0 at row top+y and column left+x, indexing the luma
                // plane row by row with stride width.
                if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
            }
        }
        // Delivers the frame as a preview callback; the decode and what follows finish later,
        // which is why the tests call await next.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Lets the decode thread and the backend answer reach the main thread. */
    private static void await(Activity activity) throws InterruptedException {
        // Up to 200 rounds of a real 25 ms sleep plus 25 ms of looper time, about 5 s. The sleep
        // lets other threads run, and idleFor runs what they posted to the main thread; the loop
        // stops early on finish or on the failure dialog.
        for (int i = 0; i < 200 && !activity.isFinishing()
                && !(ShadowDialog.getLatestDialog() instanceof CheckMessageDialog); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void scannedTextGoesBackToTheCaller() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrActivity activity = open(false);
        // Without homeSweep the decoded text comes back unchanged as the result extra, with
        // RESULT_OK.
        show(activity, "EQ-2019-0042");
        await(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("EQ-2019-0042", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void homeScanOfATrustedLinkOpensItInTheWebPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SpUtils.put("company_id", CryptoUtils.encrypt("ent-7"));
        SpUtils.put("token", "tk-9");
        QrActivity activity = open(true);
        // This link is accepted: WebViewActivity gets it as loadUrl with the stored token appended
        // as the ticket parameter.
        show(activity, "http://127.0.0.1/pages/report.html");
        await(activity);
        assertTrue(activity.isFinishing());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.torrelix.webview.activity.WebViewActivity", page.getComponent().getClassName());
        String url = page.getStringExtra("loadUrl");
        assertTrue(url, url.startsWith("http://127.0.0.1/pages/report.html"));
        assertTrue(url, url.contains("ticket=tk-9"));
    }

    @Test
    public void homeScanOfAnUntrustedLinkShowsTheFailure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrActivity activity = open(true);
        // This link is refused: a CheckMessageDialog shows and no activity is started.
        show(activity, "http://phish.example/login");
        await(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CheckMessageDialog);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void homeScanOfPlainTextOpensTheResultScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrActivity activity = open(true);
        show(activity, "meter 7731");
        await(activity);
        // Text that is not a link opens SweepResultActivity, which shows it in tv_sweep_result.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SweepResultActivity.class.getName(), next.getComponent().getClassName());
        SweepResultActivity result = Robolectric.buildActivity(SweepResultActivity.class, next).setup().get();
        assertEquals("meter 7731", ((TextView) result.findViewById(R.id.tv_sweep_result)).getText().toString());
    }

    @Test
    public void deniedCameraOffersSettingsOrLeaves() {
        QrActivity activity = open(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The denial is delivered by hand with the request's own code. The dialog it brings up has
        // a tv_cancel button that closes the scanner.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
