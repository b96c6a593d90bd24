/*
 * Robolectric tests of base rules. They cover the ValidateUtils phone and password checks at their
 * edges, and DES agreement in both directions between the app's DesUtils and ParamEncryptor and
 * the backend's DesCodec. They also cover PullToRefreshLayout's pull-down refresh, driven by
 * synthetic touch events on a measured and laid-out layout.
 */
package com.torrelix.lib_common;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torrelix.backend.DesCodec;
import com.torrelix.common.pullrefresh.PullToRefreshLayout;
import com.torrelix.lib_common.utils.ValidateUtils;
import com.torrelix.lib_common.utils.crypto.DesUtils;
import com.torrelix.lib_common.utils.crypto.ParamEncryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the foundation pieces: input validation, the DES protocol with the backend, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoundationRulesTest {

    @Test
    public void phoneNumberIsAMainlandMobile() {
        // Eleven digits starting 13 pass. Starting 12, only ten digits, or letters fail.
        assertTrue(ValidateUtils.isPhoneNumber("13812345678"));
        assertFalse(ValidateUtils.isPhoneNumber("12812345678"));
        assertFalse(ValidateUtils.isPhoneNumber("1381234567"));
        assertFalse(ValidateUtils.isPhoneNumber("zhangsan"));
    }

    @Test
    public void passwordNeeds8To16CharsWithLettersAndDigits() {
        // Lengths 8 and 16 pass and 7 and 17 fail, while all letters or all digits fail even at
        // length 8.
        assertTrue(ValidateUtils.isValidPassword("abc12345"));
        assertTrue(ValidateUtils.isValidPassword("abcdefgh12345678"));
        assertFalse(ValidateUtils.isValidPassword("abc1234"));
        assertFalse(ValidateUtils.isValidPassword("abcdefgh123456789"));
        assertFalse(ValidateUtils.isValidPassword("abcdefgh"));
        assertFalse(ValidateUtils.isValidPassword("12345678"));
    }

    @Test
    public void desPayloadsRoundTripWithTheBackend() throws Exception {
        String json = "{\"openId\":\"u1\",\"realName\":\"张三\"}";
        // Backend-encrypted JSON must decrypt in the app, and app-encrypted parameters must
        // decrypt on the backend, non-ASCII text included.
        assertEquals(json, DesUtils.decrypt(DesCodec.encrypt(json)));
        assertEquals(json, DesCodec.decrypt(ParamEncryptor.encrypt(json)));
    }

    @Test
    public void pullingDownPastTheHeadRefreshesUntilFinished() {
        PullToRefreshLayout layout = new PullToRefreshLayout(RuntimeEnvironment.getApplication());
        layout.addView(new View(RuntimeEnvironment.getApplication()));
        List<String> calls = new ArrayList<>();
        layout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout l) {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout l) {
                calls.add("more");
            }
        });
        // Measured and laid out at 480 by 800 so the drag distances below act on a real size.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);

        // A 20-pixel drag stays short of refreshing, while a 600-pixel drag calls onRefresh once
        // and onLoadMore never.
        drag(layout, 20);
        assertTrue(calls.isEmpty());
        drag(layout, 600);
        assertEquals("[refresh]", calls.toString());

        // Pull-down is turned off and the refresh finished, with a second of looper time for its
        // follow-up work, so a second long drag must not refresh again.
        layout.setPullDownEnable(false);
        layout.finishRefresh(PullToRefreshLayout.SUCCEED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(layout, 600);
        assertEquals("[refresh]", calls.toString());
    }

    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // Down at y 100, a one-pixel move, one move by dy, then up, all with the same timestamp.
        // For example, dy 600 ends at y 700.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 101, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
    }
}
