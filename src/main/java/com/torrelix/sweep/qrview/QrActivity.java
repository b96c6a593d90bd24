/*
 * Scans QR codes from a camera preview and acts on the decoded text. onResume opens the camera
 * once the preview surface exists, either at once or later from surfaceCreated, and initCamera
 * then builds a CaptureActivityHandler. onPause quits that handler and closes the camera. Each
 * decoded result goes to handleDecodeResult, which beeps and vibrates. In home mode an http link
 * is checked by QrPresenter, whose onScanResult opens the webview route or shows a failure dialog.
 * Other text opens SweepResultActivity. Outside home mode the text is returned to the caller as
 * the "result" extra.
 */
package com.torrelix.sweep.qrview;

import io.reactivex.functions.Consumer;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.utils.ActivityUtils;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.lib_common.utils.StatusBarUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.common.utils.ToastUtils;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.ui.view.CheckMessageDialog;
import com.torrelix.lib_common.ui.view.CheckPermissionDialog;
import com.torrelix.lib_common.utils.ARouterHelper;
import com.torrelix.lib_common.utils.PermissionUtil;
import com.torrelix.lib_common.utils.UrlBuilder;
import com.torrelix.sweep.R;
import com.torrelix.sweep.qrview.camera.CameraManager;
import com.torrelix.sweep.qrview.decoding.CaptureActivityHandler;
import com.torrelix.sweep.qrview.decoding.InactivityTimer;
import com.torrelix.sweep.qrview.presenter.QrContract;
import com.torrelix.sweep.qrview.presenter.QrPresenter;
import com.torrelix.sweep.qrview.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.IOException;
import java.util.Vector;

/**
 * 二维码扫描界面
 */
public class QrActivity extends BaseMvpActivity implements SurfaceHolder.Callback, QrContract.QrView {
    /**
     * Created in initCamera only while null and set to null in onPause, so each resume builds a
     * new one. getHandler exposes it.
     */
    protected CaptureActivityHandler captureHandler;

    // 视图
    private ViewfinderView viewfinderView;
    private boolean homeSweep = false;
    private ImageView backButton;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. onResume uses it to choose between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Reset to null on every resume before the handler is built.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer beepPlayer;
    /**
     * Recomputed on every resume. It is false whenever the ringer is not in normal mode.
     */
    private boolean playBeep;
    /**
     * Set to true on every resume and not cleared anywhere in this class.
     */
    private boolean vibrate;
    /**
     * Holds a scanned http link while QrPresenter checks it, so that onScanResult can build the
     * webview address from it.
     */
    private String loadUrl;

    protected BasePresenter newPresenter() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void initPresenter() {
        super.initPresenter();
        //扫描二维码
        setCollapsingTitle("扫描二维码");

        // The permission request runs asynchronously, and the setup below goes ahead without
        // waiting for the answer.
        if (!PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            requestCameraPermission();
        }


        // CameraManager.get() is used by initCamera and onPause, so the manager is initialised
        // here first.
        CameraManager.init(getApplication());
        viewfinderView = findViewById(R.id.activity_qr_view_finder_view);
        backButton = findViewById(R.id.tv_left_btn_activity_qr);

        initBackButton();

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // Chooses the result path in handleDecodeResult: true for the home scan flow, false to
        // return the text to the caller.
        homeSweep = getIntent().getBooleanExtra("homeSweep", false);
    }

    /**
     * 申请权限
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void requestCameraPermission() {
        String[] p = new String[]{Manifest.permission.CAMERA};
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(p).subscribe(new Consumer() {


            @Override
            public void accept(Object o) throws Exception {
                handlePermission((Boolean) o);
            }

            public void handlePermission(Boolean granted) throws Exception {
                // A grant does nothing more. A denial offers a dialog: cancel leaves the screen
                // through onBackPressed, and sure opens the app's system settings.
                if (!granted) {
                    CheckPermissionDialog dialog = new CheckPermissionDialog(QrActivity.this);
                    dialog.setOnSettingListener(new CheckPermissionDialog.OnSettingListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                            onBackPressed();
                        }

                        @Override
                        public void onSure() {
                            dialog.dismiss();
                            PermissionUtil.openPermissionSettings(QrActivity.this);
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    private void initBackButton() {
        backButton.setOnClickListener(view -> finish());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The preview surface comes from the SurfaceView in the layout, not from a field.
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.activity_qr_surface_view)).getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Example: with the ringer in silent or vibrate mode, playBeep becomes false and no beep
        // plays for this resume.
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // The player is built only once, while beepPlayer is null. If the first resume had the
        // ringer muted, a later resume in normal mode creates it then.
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void initStatusBar() {
        StatusBarUtils.setStatusBar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Decoding stops before the camera is closed below.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().close();
    }

    @Override
    protected void onDestroy() {
        // Shuts down the inactivity timer and frees the beep player before the base teardown.
        inactivityTimer.shutdown();
        if (beepPlayer != null) {
            beepPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onScanResult(boolean result) {
        // On a valid link, UrlBuilder turns the stored loadUrl into the address passed to the
        // webview route.
        if (result) {
            Bundle bundle = new Bundle();
            // The scanned URL goes through UrlBuilder.buildUrl, together with the toolbar and
            // progress flags, to the webview route. This screen then finishes.
            bundle.putString("loadUrl", UrlBuilder.buildUrl(loadUrl));
            bundle.putBoolean("isShowToolBar", true);
            bundle.putBoolean("isShowProgress", true);
            bundle.putBoolean("isFormApp", true);
            ARouterHelper.getInstance().build("/webview/activity")
                    .with(bundle).navigation();
            finish();
        } else {
            // An unrecognised link gets a dialog, and its button both dismisses it and finishes
            // the screen.
            CheckMessageDialog dialog = new CheckMessageDialog(this, false, false);
            dialog.setOnSettingListener(() -> {
                dialog.dismiss();
                finish();
            });
            String title = "无法识别此二维码";
            String message = "扫码失败";
            String ok = "知道了";
            dialog.setContentViewWithTitleInfo(title, message, ok);
            dialog.show();
        }

    }


    /**
     * 扫描正确后的调用
     *
     * @param result
     * @param barcode
     */
    public void handleDecodeResult(Result result, Bitmap barcode) {
        // Each decode counts as activity for inactivityTimer and triggers the beep and vibration
        // before the text is checked.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String resultString = result.getText();
        // Empty text only shows a toast, then still reaches finish() below.
        if (StringUtils.isEmpty(resultString)) {
            ToastUtils.show("二维码错误");
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            if (homeSweep) {
                // The "http" prefix also matches "https". The early return keeps the screen open
                // until onScanResult decides what happens next.
                if (resultString.startsWith("http")) {
                    this.loadUrl = resultString;
                    ((QrPresenter) presenter).verifyUrl(this, resultString);
                    return;

                }
                // In home mode, text that is not a link is shown in SweepResultActivity, and this
                // screen then finishes.
                bundle.putString("result", resultString);
                ActivityUtils.startActivity(this, SweepResultActivity.class, bundle);
            } else {
                // Outside home mode the text goes back to the caller as the "result" extra with
                // RESULT_OK.
                LogUtils.d("QR>>>AC:" + resultString);
                bundle.putString("result", resultString);
                resultIntent.putExtras(bundle);
                setResult(RESULT_OK, resultIntent);
            }
        }
        finish();
    }


    /**
     * If opening the camera throws, the method returns without creating a capture handler.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().open(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated surfaceCreated from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
    }


    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Exposes the current capture handler, which is null between onPause and the next initCamera.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.refresh();
    }

    /**
     * Loads the raw beep sound into a music-stream player at 10% volume. If loading fails,
     * beepPlayer is set back to null and playBeepAndVibrate skips the sound.
     */
    private void initBeepSound() {
        if (playBeep && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(0.10F, 0.10F);
                beepPlayer.prepare();
            } catch (IOException ioe) {
                beepPlayer = null;
            }
        }
    }

    /**
     * Rewinds after each play so the next start plays the beep from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms.
            vibrator.vibrate(200L);
        }
    }

    @Override
    protected boolean shouldWrapTitleBar() {
        return false;
    }

    /**
     * Supplies the QrPresenter type that handleDecodeResult casts presenter to.
     */
    protected QrPresenter createPresenter() {
        return new QrPresenter();
    }

}
