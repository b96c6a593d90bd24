/*
 * load and loadCircleImage share one private load. It tags the view with the path and sets the
 * placeholder on the calling thread. It then decodes on a two-thread pool through decode and posts
 * the result to the main thread, where a tag check drops stale results. decode reads files in two
 * passes sized by sampleSize, and fetches URLs with one lazily built OkHttpClient. Call load from
 * the main thread, since it touches the view directly.
 */
package com.torrelix.imgmanager.core.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载：本地文件路径或 http(s) 地址，先显示占位图，后台解码后显示到 ImageView 上。
 * 一个 ImageView 只显示最后一次请求的图片（列表复用时旧的结果被丢弃）。
 */
public class ImageLoader {

    /**
     * Fallback target size in px, used when the view has not been laid out yet and reports width
     * or height 0.
     */
    private static final int MAX_SIZE = 1024;
    /**
     * Two worker threads are shared by every load, so further requests queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Built on the first network load by httpClient and reused after that.
     */
    private static OkHttpClient client;

    public static void load(Context context, int placeholderRes, String path, ImageView imageView) {
        load(context, placeholderRes, path, imageView, false);
    }

    /**
     * 圆形显示（头像）
     */
    public static void loadCircleImage(Context context, int placeholderRes, String path, ImageView imageView) {
        load(context, placeholderRes, path, imageView, true);
    }

    private static void load(final Context context, int placeholderRes, final String path, final ImageView imageView,
                             final boolean circle) {
        if (imageView == null) return;
        // The tag records the latest path asked for. The result handler compares against it, so a
        // recycled view shows only its newest request.
        imageView.setTag(path);
        imageView.setImageResource(placeholderRes);
        // With no context or no path the placeholder stays. The tag is still set, so any earlier
        // pending result for this view is discarded.
        if (context == null || TextUtils.isEmpty(path)) return;
        // The size is read now, on the calling thread. For example, a view not yet measured gives
        // 1024 x 1024.
        final int width = imageView.getWidth() > 0 ? imageView.getWidth() : MAX_SIZE;
        final int height = imageView.getHeight() > 0 ? imageView.getHeight() : MAX_SIZE;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, width, height);
                // A failed decode leaves the placeholder in place.
                if (bitmap == null) return;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is stale because a later load re-tagged the view.
                        if (!path.equals(imageView.getTag())) return;
                        if (circle) {
                            // The context is used only here, for its resources.
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                            drawable.setCircular(true);
                            imageView.setImageDrawable(drawable);
                        } else {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path, int width, int height) {
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into outWidth and outHeight, with no
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
        try {
            // A synchronous call is fine here because decode runs on the worker pool.
            Response response = httpClient().newCall(new Request.Builder().url(path).build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) return null;
                InputStream in = response.body().byteStream();
                // Network images are decoded at full size. The response is closed in finally
                // whatever the outcome.
                return BitmapFactory.decodeStream(in);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        // This finds the largest power of two that keeps both sides at least the target. For
        // example, a 4000x3000 file with a 1024x1024 target: at 1 the halves are 2000 and 1500,
        // both at least 1024, so the sample becomes 2. At 2, 4000/4 is 1000, below 1024, so 2 is
        // returned.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * It is synchronized so the two worker threads cannot build two clients.
     */
    private static synchronized OkHttpClient httpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }
}
