/*
 * Robolectric tests that open each dialog the way its callers do: texts and listeners are set
 * before show(), buttons are clicked by view id, and each listener callback appends a tag to the
 * calls list. Each test then compares the list's toString with the expected order of callbacks.
 * Tests with a countdown swap RxJava's computation scheduler for a TestScheduler, and tearDown
 * resets it. Where a view posts work to the main thread, the main Looper is idled before
 * asserting.
 */
package com.torrelix.lib_common.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelix.common.base.dialog.LoadingDialogManager;
import com.torrelix.lib_common.R;
import com.torrelix.lib_common.ui.view.customView.LoginDragableBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Dialogs opened as their callers open them: texts set before show(), buttons reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsDialogTest {

    /**
     * Rebuilt before every test by setUp, so every dialog gets a resumed activity to attach to.
     */
    private Activity activity;
    /**
     * JUnit creates a new test instance for each test, so this list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Without the reset, the TestScheduler handler from the countdown test would stay
        // installed for every later test in the JVM.
        RxJavaPlugins.reset();
    }

    /**
     * performClick runs the click listener synchronously, so the callback is already in the calls
     * list when the next line runs.
     */
    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void checkInfoDialog_setBeforeShow_reportsButtons_andHonoursNotCancelable() {
        // The test asserts below that this dialog, built with both flags false, stays up on back
        // press.
        CheckInfoDialog d = new CheckInfoDialog(activity, false, false);
        d.setContentViewWithTitle("检测到您可能开启了网络代理", "提示");
        // Hides the cancel button, which is checked after show() as View.GONE.
        d.setCancelGone();
        d.setOnSettingListener(new CheckInfoDialog.OnSettingListener() {
            @Override public void onCancel() { calls.add("cancel"); }
            @Override public void onSure() { calls.add("sure"); }
        });
        // The texts are set before show(), so the dialog must keep them when its views are laid
        // out.
        d.show();
        assertEquals("检测到您可能开启了网络代理", text(d, R.id.tv_content));
        assertEquals("提示", text(d, R.id.tv_title));
        assertEquals(View.GONE, d.findViewById(R.id.tv_cancel).getVisibility());
        click(d, R.id.tv_sure);
        assertEquals("[sure]", calls.toString());
        // The dialog must still be showing after the back press.
        d.onBackPressed();
        assertTrue("not cancelable by back", d.isShowing());
    }

    @Test
    public void twoButtonDialogs_reportCancelAndSure_withoutClosing() {
        DeletePersonDialog del = new DeletePersonDialog(activity, R.style.MyDialog);
        del.setOnSettingListener(new DeletePersonDialog.OnSettingListener() {
            @Override public void onCancel() { calls.add("del.cancel"); }
            @Override public void onSure() { calls.add("del.sure"); }
        });
        CheckPermissionDialog perm = new CheckPermissionDialog(activity);
        perm.setContentView("修改头像前请开启存储、拍照权限");
        perm.setOnSettingListener(new CheckPermissionDialog.OnSettingListener() {
            @Override public void onCancel() { calls.add("perm.cancel"); }
            @Override public void onSure() { calls.add("perm.sure"); }
        });
        CommonDeviceSettingDialog set = new CommonDeviceSettingDialog(activity);
        set.setSureText("保存");
        set.setOnSettingListener(new CommonDeviceSettingDialog.OnSettingListener() {
            @Override public void onCancel() { calls.add("set.cancel"); }
            @Override public void onSure() { calls.add("set.sure"); }
        });
        // All three dialogs get the same sequence. Each reports both buttons and stays showing, so
        // closing it is left to the caller.
        for (Dialog d : new Dialog[]{del, perm, set}) {
            d.show();
            click(d, R.id.tv_cancel);
            click(d, R.id.tv_sure);
            assertTrue(d.isShowing());
        }
        // The order of the entries shows that each dialog's own listener got each click, in the
        // order of the clicks.
        assertEquals("[del.cancel, del.sure, perm.cancel, perm.sure, set.cancel, set.sure]", calls.toString());
        assertEquals("修改头像前请开启存储、拍照权限", text(perm, R.id.tv_content));
        assertEquals("保存", text(set, R.id.tv_sure));
    }

    @Test
    public void confirmDialog_showsHintWhenSet_andReportsSure() {
        CommonConfirmDialog d = new CommonConfirmDialog(activity);
        // The second content line starts hidden and is checked as visible after text is set with
        // setContentViewSec and the dialog is shown.
        assertEquals(View.GONE, d.getContentViewSec().getVisibility());
        d.setContentViewSec("设备离线");
        d.setOnSettingListener(() -> calls.add("sure"));
        d.show();
        assertEquals(View.VISIBLE, d.getContentViewSec().getVisibility());
        click(d, R.id.tv_sure);
        assertEquals("[sure]", calls.toString());
    }

    @Test
    public void checkMessageDialog_buttonLabelReplaced_reportsCancel() {
        CheckMessageDialog d = new CheckMessageDialog(activity, false, false);
        d.setOnSettingListener(() -> calls.add("cancel"));
        // The third argument replaces the cancel button's label, and the listener set before it
        // still fires on that button.
        d.setContentViewWithTitleInfo("无法识别此二维码", "扫码失败", "知道了");
        d.show();
        assertEquals("知道了", text(d, R.id.tv_cancel));
        click(d, R.id.tv_cancel);
        assertEquals("[cancel]", calls.toString());
    }

    @Test
    public void checkMessageAlertDialog_buttonLockedForFiveSeconds() {
        TestScheduler clock = new TestScheduler();
        // Routes the countdown onto a virtual clock. triggerActions runs tasks due at time zero,
        // and idling the Looper delivers what they post to the main thread.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        CheckMessageAlertDialog d = new CheckMessageAlertDialog(activity, false, false);
        d.setOnSettingListener(() -> calls.add("cancel"));
        d.setContentViewWithTitle("内容", "标题");
        d.show();
        clock.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        TextView button = d.findViewById(R.id.tv_cancel);
        // At the start the button shows the remaining 5 seconds and is disabled. After 5 virtual
        // seconds it shows the plain label and is enabled.
        assertEquals("知道了(5s)", button.getText().toString());
        assertFalse(button.isEnabled());
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("知道了", button.getText().toString());
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals("[cancel]", calls.toString());
    }

    @Test
    public void checkPasswordDialog_passesTypedText_andButtonTextsApply() {
        CheckPasswordDialog d = new CheckPasswordDialog(activity);
        d.setListener(new CheckPasswordDialog.OnDialogListener() {
            @Override public void onCancle() { calls.add("cancel"); }
            @Override public void onAffirm(String content) { calls.add("affirm:" + content); }
        });
        // The first text goes on the cancel button and the second on the affirm button, as the
        // assertion on apply_affirm shows.
        d.setButtonText("否", "是");
        d.show();
        // The text is set after show(), so onAffirm reports the field's content at click time:
        // "abc123".
        d.setEditContent("abc123");
        click(d, R.id.apply_affirm);
        click(d, R.id.apply_cancle);
        assertEquals("[affirm:abc123, cancel]", calls.toString());
        assertEquals("是", text(d, R.id.apply_affirm));
    }

    @Test
    public void passwordCheckDialog_closesItself() {
        PasswordCheckDialog d = new PasswordCheckDialog(activity, R.style.MyDialog);
        d.show();
        // Unlike the two-button dialogs above, this one closes itself on sure.
        click(d, R.id.tv_sure);
        assertFalse(d.isShowing());
    }

    @Test
    public void bottomSheets_callService_pickPhoto_guide() {
        CallCustomServiceDialog call = new CallCustomServiceDialog(activity);
        call.setCallPhoneListener(() -> calls.add("call"));
        call.show();
        // Choosing to call reports "call" but leaves the sheet open; only cancel closes it.
        click(call, R.id.tv_select_call);
        assertTrue(call.isShowing());
        click(call, R.id.tv_cancel);
        assertFalse(call.isShowing());

        SelectPickOrPhotoDialog pick = new SelectPickOrPhotoDialog(activity);
        pick.setOnPickPhotoListener(new SelectPickOrPhotoDialog.OnPickPhotoListener() {
            @Override public void onSelectPic() { calls.add("pic"); }
            @Override public void onPhoto() { calls.add("photo"); }
            @Override public void onDissmiss() { calls.add("dismiss"); }
        });
        pick.show();
        click(pick, R.id.tv_select_pic);
        click(pick, R.id.tv_photo);
        // Cancel reports "dismiss" and closes the sheet. The later onlyDismiss closes it again
        // without adding anything, as the final list shows.
        click(pick, R.id.tv_cancel);
        assertFalse(pick.isShowing());
        pick.show();
        pick.onlyDismiss();

        GuideDialog guide = new GuideDialog(activity);
        guide.show();
        ((android.view.ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(guide.isShowing());
        assertEquals("[call, pic, photo, dismiss]", calls.toString());
    }

    @Test
    public void loginSafeDialog_dragToEndChecksOnce_thenFinish() {
        LoginSafeDialog d = new LoginSafeDialog(activity, false, false);
        // The bar is read straight from the dialog's field, so the finish listener is attached to
        // the instance the dialog shows.
        LoginDragableBar bar = d.loginDragableBar;
        bar.setFinishListener(new LoginDragableBar.FinishListener() {
            @Override public void onCheck() { calls.add("check"); }
            @Override public void onFinish() { calls.add("finish"); d.dismiss(); }
        });
        d.show();
        // Measuring to 400x40, laying out and drawing once sets up the size-dependent positions
        // before any touch arrives.
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 40);
        bar.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 40, android.graphics.Bitmap.Config.ARGB_8888)));
        // Moves go from x 20 to 395 in steps of 15, then one move at 399. The pointer stops at
        // 380, which is the width of 400 less the starting offset of 20.
        for (float x = 20; x <= 400; x += 15) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 20, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 399, 20, 0));
        assertEquals(380f, bar.getPointX(), 0f);
        // onCheck must appear only once although many moves reached the end. Setting the finish
        // type fires onFinish, whose listener dismisses the dialog.
        bar.setTypeChange(LoginDragableBar.getTYPE_FINISH());
        assertEquals("[check, finish]", calls.toString());
        assertFalse(d.isShowing());
    }

    @Test
    public void loginDragableBar_releasedEarly_springsBack() {
        LoginSafeDialog d = new LoginSafeDialog(activity, true, true);
        LoginDragableBar bar = d.loginDragableBar;
        d.show();
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 40);
        // Moves from 20 to 140 in steps of 15 (20 + 8 × 15 = 140) stop well short of the end.
        for (float x = 20; x <= 150; x += 15) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 20, 0));
        }
        assertEquals(140f, bar.getPointX(), 0f);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 140, 20, 0));
        // After the release at 140, one second of main-thread time returns the pointer to its
        // start at 20.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(20f, bar.getPointX(), 0f);
        d.dismiss();
    }

    @Test
    public void loadingDialogManager_showsOneDialogWithMessage_andDismisses() {
        // The manager owns the dialog it shows; the test finds that dialog through ShadowDialog.
        LoadingDialogManager manager = new LoadingDialogManager();
        manager.showLoading(activity, "下载中");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("下载中", text(d, R.id.tv_loading_msg));
        // The loading image's drawable is checked only after a window focus change.
        d.onWindowFocusChanged(true);
        assertNotNull(((ImageView) d.findViewById(R.id.iv_loading_img)).getDrawable());
        // A second showLoading while one is showing must not open another dialog: the latest
        // dialog is still d.
        manager.showLoading(activity, "again");
        assertEquals(d, ShadowDialog.getLatestDialog());
        manager.dismissLoading();
        assertFalse(d.isShowing());
    }

    @Test
    public void screenShotDialog_offersFeedback() {
        FragmentActivity host = (FragmentActivity) activity;
        ScreenShotDialogFragment f = new ScreenShotDialogFragment();
        android.os.Bundle args = new android.os.Bundle();
        // The path points to a file that does not exist, and the feedback button still has to
        // work.
        args.putString("path", "/no/such/file.png");
        f.setArguments(args);
        f.setOnScreenShotListener(() -> calls.add("feedback"));
        f.show(host.getSupportFragmentManager(), "shot");
        // Runs the pending show transaction so getView() returns the fragment's view.
        host.getSupportFragmentManager().executePendingTransactions();
        f.getView().findViewById(R.id.tv_feedback).performClick();
        assertEquals("[feedback]", calls.toString());
    }
}
