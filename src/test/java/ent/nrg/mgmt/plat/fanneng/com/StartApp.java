/*
 * Drives the app from its launcher activity to the screen it finally rests on, then renders that
 * screen and lists its texts. Before any activity is built, the backend URL is placed in a system
 * property and two SpUtils settings, so the app's first requests already go to the local server.
 * The loop builds each activity that was started, lets the main looper work for a while, and then
 * takes the next intent the application queued. The last activity built becomes the screen that is
 * drawn and read.
 */
package ent.nrg.mgmt.plat.fanneng.com;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelix.backend.BackendStandIn;
import com.torrelix.common.constants.ActionConstants;
import com.torrelix.common.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the backend stand-in on loopback, points the settings torrelix.base_url
 * and url_point at it, sets platform to the release platform, starts the app from its launcher intent,
 * runs the main looper, prints the visible texts of the screen the app comes to and writes it to
 * target/start-screen.png.
 * Not a test (surefire's default names leave it out): `mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // start() binds an ephemeral loopback port, so baseUrl() is only usable after it. Passing
        // the app's own signature key lets the server accept the signature headers the app
        // computes.
        BackendStandIn backend = new BackendStandIn(ActionConstants.getSignatureKey()).start();
        System.setProperty(ActionConstants.BASE_URL_KEY, backend.baseUrl());
        SpUtils.put("url_point", backend.baseUrl());
        SpUtils.put("platform", "fnRelease");

        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // found.get(0) throws if the package has no launcher activity. When there are several, the
        // first match is used.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        Intent intent = launcher.setClassName(app, found.get(0).activityInfo.name);
        Activity screen = null;
        // getNextStartedActivity gives null once the application has queued no further intent,
        // which ends the loop. screen keeps the last activity built.
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Fifty passes of 40 ms sleep plus idle() give about 2 s. This lets work finishing on
            // other threads, such as network replies, post back to the main looper and run before
            // the next started activity is taken.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(40);
            }
            intent = shadowOf(app).getNextStartedActivity();
        }

        View root = screen.getWindow().getDecorView();
        // Uses the decor view's size after setup(); Bitmap.createBitmap throws if either dimension
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        StringBuilder texts = new StringBuilder(screen.getClass().getSimpleName()).append(":\n");
        collectTexts(root, texts);
        // getShownDialogs also returns dialogs that were later dismissed, hence the isShowing
        // check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View window = dialog.getWindow().getDecorView();
            // Each showing dialog first dims everything drawn so far with black at alpha 0x99
            // (about 60%), then is drawn centred. For example, a 900 px dialog on a 1080 px root
            // is shifted 90 px right. save/restore keeps that shift from carrying over to the next
            // dialog.
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            canvas.save();
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
            texts.append(dialog.getClass().getSimpleName()).append(":\n");
            collectTexts(window, texts);
        }
        System.out.print(texts);
        // Relative to the working directory; FileOutputStream fails if target/ does not exist
        // there.
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
        // Only reached when nothing above threw, so a failure leaves the server running.
        backend.stop();
    }

    /**
     * Walks the tree depth-first in drawing order. isShown() is false when the view or any
     * ancestor is not visible, so hidden subtrees add nothing. Buttons and edit fields are
     * TextViews too, so their non-empty texts are listed.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
