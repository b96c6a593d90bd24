/*
 * Robolectric tests for the message tip shown when a BaseActivity returns to the foreground. With
 * go_type stored and the backend's tip flag on, the backend's title and content appear in a
 * CheckMessageAlertDialog whose close button starts disabled. With either missing, no such dialog
 * appears. The backend comes from TestBackend, and each test sets its tip fields. A last test
 * checks that destroying a screen leaves others' sticky EventBus events in place.
 */
package com.torrelix.lib_common;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.torrelix.backend.BackendStandIn;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.app.BaseApplication;
import com.torrelix.lib_common.ui.view.CheckMessageAlertDialog;

import org.junit.Before;
import org.simple.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S11: a logged-in user coming back to the foreground gets the server's tip in the 5-second dialog. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundMessageTipTest {

    /**
     * Smallest BaseActivity with a real layout, so the base class's foreground handling runs.
     */
    public static class TipActivity extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.dialog_screen_shot;
        }
    }

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        BaseApplication.setStateListener(null);
    }

    private ActivityController<TipActivity> backgroundAndReturn() {
        ActivityController<TipActivity> controller = Robolectric.buildActivity(TipActivity.class).setup();
        // pause and stop, then restart and resume, take the screen to the background and back, the
        // transition the tip reacts to.
        controller.pause().stop();
        controller.restart().resume();
        return controller;
    }

    private Dialog awaitDialog() throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about five seconds. Each round idles the main
        // looper so a reply posted there can show the dialog.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof CheckMessageAlertDialog && dialog.isShowing()) return dialog;
            Thread.sleep(50);
        }
        // null means no showing tip dialog appeared within the wait.
        return null;
    }

    @Test
    public void loggedInUserGetsServerTipOnReturn() throws Exception {
        backend.tipTitle = "巡检提醒";
        backend.tipContent = "1号配电房今日需巡检";
        // A stored go_type of 0 counts as logged in, since the second case below removes it to
        // mean logged out.
        SpUtils.putInt("go_type", 0);
        backgroundAndReturn();

        Dialog dialog = awaitDialog();
        assertTrue(dialog != null);
        assertEquals("1号配电房今日需巡检", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("巡检提醒", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        TextView button = dialog.findViewById(R.id.tv_cancel);
        // Right after showing, the close button is still disabled.
        assertFalse(button.isEnabled());
    }

    @Test
    public void noTipWithoutLoginOrFlag() throws Exception {
        // Two cases run in one test. First the flag is off while logged in, then the flag is on
        // with go_type removed, and neither may show the dialog.
        backend.tipFlag = false;
        SpUtils.putInt("go_type", 0);
        backgroundAndReturn();
        assertTrue(awaitDialogAbsent());

        backend.tipFlag = true;
        SpUtils.remove("go_type");
        backgroundAndReturn();
        assertTrue(awaitDialogAbsent());
    }

    private boolean awaitDialogAbsent() throws InterruptedException {
        // Waits about a second, twenty rounds of 50 ms, then requires that the latest dialog is
        // not a tip dialog.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        return !(dialog instanceof CheckMessageAlertDialog);
    }

    @Test
    public void destroyedScreenKeepsStickyEventsMeantForOthers() {
        // Sticky events are global, so the list is cleared first to make the count below exact.
        EventBus.getDefault().getStickyEvents().clear();
        EventBus.getDefault().postSticky(Arrays.asList("g1"), "select_group_id");
        Robolectric.buildActivity(TipActivity.class).setup().destroy();
        // The one event posted under select_group_id must survive the screen's destroy.
        assertEquals(1, EventBus.getDefault().getStickyEvents().size());
    }
}
