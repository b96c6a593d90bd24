/*
 * Runs a barcode scan loop between the main thread and a dedicated decode thread. The constructor
 * sets up a ZXing reader and the decode thread, starts the camera preview and asks for the first
 * frame. Each frame reaches the decode handler as DECODE and is decoded there. The outcome comes
 * back to this main-thread handler as DECODE_SUCCEEDED or DECODE_FAILED: a failure requests
 * another frame, and a success hands the result to the activity and ends the loop. The state field
 * gates every step here, so only PREVIEW keeps frames and autofocus going, and after quit sets
 * DONE, later messages do nothing.
 */
package com.torrelix.sweep.qrview.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torrelix.sweep.qrview.QrActivity;
import com.torrelix.sweep.qrview.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码界面的主线程 Handler：开始预览，把预览帧交给解码线程，解码成功后交给 QrActivity，
 * 失败则取下一帧继续。
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * Message codes shared by both handlers; DECODE and QUIT go to the decode thread, and
     * AUTO_FOCUS and the two results come to this main-thread handler.
     */
    static final int AUTO_FOCUS = 1;
    static final int DECODE = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int QUIT = 5;

    /**
     * PREVIEW means frames are being decoded, SUCCESS that a result was delivered (also the
     * starting value), DONE that quit was called.
     */
    private enum State { PREVIEW, SUCCESS, DONE }

    private final QrActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private State state;

    /**
     * Hints are added only when given, so a null or empty format list leaves the reader with no
     * format restriction and a null character set adds no charset hint.
     */
    public CaptureActivityHandler(QrActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        // Captured by the decode-thread handler below and used only on that thread.
        final MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        // Messages here run on the decode thread, so decoding never blocks the UI; QUIT stops this
        // thread's looper, which lets decodeThread end.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    getLooper().quit();
                }
            }
        };
        // Starting in SUCCESS is what lets restartPreviewAndDecode switch to PREVIEW and request
        // the first frame, because it does nothing from any other state.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    /**
     * Runs on the decode thread; arg1 and arg2 of the DECODE message carry the frame width and
     * height. Each call posts exactly one result message back, and that message decides whether
     * the loop continues.
     */
    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(data, width, height)));
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException | IllegalArgumentException e) {
            // No code in this frame.
        } finally {
            // Clears the reader's state between frames; it sits in finally so it also runs after a
            // frame with no code.
            reader.reset();
        }
        // obtainMessage and sendEmptyMessage belong to the outer handler, so the result crosses to
        // the main thread.
        if (result != null) {
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // Autofocus is re-armed each time the previous request reports back, but only
                // while scanning.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                if (state == State.PREVIEW) {
                    // Leaving PREVIEW first means no further frame is requested and later results
                    // are ignored.
                    state = State.SUCCESS;
                    activity.handleDecodeResult((Result) message.obj, null);
                }
                break;
            case DECODE_FAILED:
                if (state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 停止预览和解码线程；之后相机可以关闭
     */
    public void quit() {
        // DONE is set first so any message handled afterwards does nothing; join then waits at
        // most 500 ms for the decode thread to process QUIT before queued results are removed.
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeHandler.sendEmptyMessage(QUIT);
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        // Acts only from SUCCESS, so a call while already scanning cannot start a second frame
        // request.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
