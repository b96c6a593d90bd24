/*
 * Runs the about screen's update check against the server from TestBackend.get(). The test sets
 * the newest release there, clicks the update row and waits for a CheckInfoDialog. It then checks
 * the dialog's title and content, confirms it, and expects a VIEW intent carrying the server's
 * download URL.
 */
package ent.nrg.mgmt.plat.fanneng.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torrelix.backend.BackendStandIn;
import com.torrelix.lib_common.TestBackend;
import com.torrelix.lib_common.ui.view.CheckInfoDialog;
import com.torrelix.mine.ui.activity.MeAboutOursActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** S15: the about screen's update check asks the update server with the app's version and offers a newer release. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void newerReleaseIsOfferedAndOpensItsDownload() throws Exception {
        BackendStandIn backend = TestBackend.get();
        // The server reports hasUpdate only when 1.2.0 compares above the appVersion the app
        // sends, part by part.
        backend.latestVersion = "1.2.0";
        backend.latestContent = "修复已知问题";
        Activity activity = Robolectric.buildActivity(MeAboutOursActivity.class).setup().get();

        activity.findViewById(com.torrelix.mine.R.id.rlUpdateVersion).performClick();
        Dialog dialog = null;
        // Polls up to 100 times at 50 ms, about 5 s, and stops as soon as the latest dialog is a
        // CheckInfoDialog.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // The about screen's own loading dialog may come first: wait for the update dialog.
            dialog = ShadowDialog.getLatestDialog() instanceof CheckInfoDialog ? ShadowDialog.getLatestDialog() : null;
        }
        assertNotNull(dialog);
        assertEquals("发现新版本 1.2.0", ((TextView) dialog.findViewById(com.torrelix.lib_common.R.id.tv_title)).getText().toString());
        assertEquals("修复已知问题", ((CheckInfoDialog) dialog).getContentView().getText().toString());

        dialog.findViewById(com.torrelix.lib_common.R.id.tv_sure).performClick();
        // Null when the confirm click started nothing, so the next line then fails the test.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(backend.latestDownloadUrl, download.getDataString());
    }
}
