/*
 * Process-wide holder of the back camera for barcode scanning. init creates the single instance
 * once, and get returns it, or null before init. Callers open the camera on a surface holder,
 * start the preview, then request one preview frame or one focus cycle at a time. Both answers
 * come back as Handler messages, so a decoding loop has to ask again after each one.
 * buildLuminanceSource crops a frame to the square that matches getFramingRect. close releases the
 * camera and clears the previewing flag, so a later open starts fresh.
 */
package com.torrelix.sweep.qrview.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机：打开后摄像头并在预览界面上显示，按需交出一帧预览数据和自动对焦结果，
 * 并给出屏幕中间的扫码框。
 */
public final class CameraManager {

    /**
     * The single instance, created by init; it keeps the context first given to init.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Camera.Size previewSize;
    private Rect framingRect;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Later calls to init are ignored, even when they pass a different context.
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 打开相机并把预览输出到 holder；相机不可用时抛出异常
     */
    public void open(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() with no argument opens the first back-facing camera, or returns null
            // when the device has none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            // Configuration runs only when the camera is newly opened; calling open again on an
            // open camera only rebinds the preview display.
            configure();
        }
        camera.setPreviewDisplay(holder);
    }

    private void configure() {
        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // When the camera lists no sizes, this is skipped and the default preview size stays.
        if (sizes != null && shortSide > 0) {
            Camera.Size best = null;
            float bestDiff = Float.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // The preview is landscape; the one closest to the screen's shape wins.
                float diff = Math.abs((float) size.width / size.height - (float) longSide / shortSide);
                // Ties in aspect ratio go to the wider size. On a 2160x1080 screen (ratio 2.0),
                // 1280x640 and 1920x960 both differ by 0 and 1920x960 wins, while 1920x1080 (1.78)
                // is farther off.
                if (best == null || diff < bestDiff || (diff == bestDiff && size.width > best.width)) {
                    best = size;
                    bestDiff = diff;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                camera.setParameters(parameters);
            }
        }
        // The size is read back from the camera, so previewSize holds the size in use even when
        // none was chosen above.
        previewSize = camera.getParameters().getPreviewSize();
        if (metrics.heightPixels > metrics.widthPixels) {
            // On a portrait screen only the on-screen display is rotated by 90 degrees, and the
            // frame data stays landscape.
            camera.setDisplayOrientation(90);
        }
    }

    public void close() {
        if (camera != null) {
            camera.release();
            camera = null;
            // previewing is reset here so that startPreview works again after the next open.
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Any pending one-shot frame request is dropped before the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 下一帧预览数据作为 message(what, width, height, data) 发给 handler
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // A one-shot callback fires for a single frame, so the caller must request again to
            // get the next one.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // The frame width and height travel in arg1 and arg2, and the raw byte array
                    // travels in obj.
                    handler.obtainMessage(what, previewSize.width, previewSize.height, data).sendToTarget();
                }
            });
        }
    }

    /**
     * 对焦完成后（不论成败）发送 what 给 handler
     */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        // The message is delayed by 1.5 seconds whatever the focus result, so a
                        // receiver that asks again focuses at that pace.
                        handler.sendEmptyMessageDelayed(what, 1500L);
                    }
                });
            } catch (RuntimeException e) {
                // A camera without auto focus: frames are still decoded.
            }
        }
    }

    /**
     * 屏幕中间的正方形扫码框（屏幕坐标）
     */
    public Rect getFramingRect() {
        // The rectangle is computed once and cached, so later changes to the display metrics do
        // not move it.
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The side is five eighths of the shorter screen edge and the square is centered. On a
            // 1080x1920 screen the side is 675, giving Rect(202, 622, 877, 1297).
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * 预览帧中对应扫码框的那一块亮度数据；扫码框居中，按短边同比例换算到预览坐标
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
        // The box side is scaled by the ratio of the frame's short side to the screen's. A
        // 1920x1080 frame on a 1080x1920 screen gives 1080*675/1080 = 675, cropped from (622,
        // 202). Because the square is centered, the same crop fits whether or not the frame is
        // rotated relative to the screen.
        int side = Math.min(width, height) * getFramingRect().width() / screenShort;
        return new PlanarYUVLuminanceSource(data, width, height, (width - side) / 2, (height - side) / 2,
                side, side, false);
    }
}
