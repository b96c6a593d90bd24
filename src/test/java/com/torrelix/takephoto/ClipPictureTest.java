/*
 * Checks ClipPictureActivity with native graphics, so bitmaps are real. A 400x300 red PNG is
 * written to the cache dir and its path passed as filePath. Tapping tv_clip_select must finish
 * with RESULT_OK and a non-empty clip file directly in the app's files dir. The test then waits
 * for BackendStandIn to record the click event, which arrives apart from the result.
 */
package com.torrelix.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.torrelix.backend.BackendStandIn;
import com.torrelix.lib_common.TestBackend;
import com.torrelix.takephoto.ui.activity.ClipPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P4: a picture is clipped to the round avatar file handed back to the caller, and the tap is tracked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipPictureTest {

    @Test
    public void confirmSavesTheClipAndReportsTheEvent() throws Exception {
        BackendStandIn backend = TestBackend.get();
        backend.events.clear();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipPictureActivity.class)
                .putExtra("filePath", picture.getPath());
        ClipPictureActivity activity = Robolectric.buildActivity(ClipPictureActivity.class, intent)
                .setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tv_clip_select).performClick();
        // The clip is saved on a worker thread, which hands the result back to the main thread.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File clip = new File(shadowOf(activity).getResultIntent().getExtras().getString("filePath"));
        // The clip is written directly into getFilesDir(), not the cache dir that the source
        // picture came from.
        assertEquals(activity.getFilesDir(), clip.getParentFile());
        assertTrue(clip.length() > 0);

        // The event arrives on its own, so it is polled with real sleeps only, up to about 5 s,
        // without idling the looper.
        for (int i = 0; i < 200 && backend.events.isEmpty(); i++) Thread.sleep(25);
        Map<String, Object> event = backend.events.get(0);
        assertEquals("FNW_CLICK_AUTHPHOTO_TAKEAPHOTO", event.get("eventKey"));
    }
}
