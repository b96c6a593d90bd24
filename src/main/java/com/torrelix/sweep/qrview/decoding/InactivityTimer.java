/*
 * Closes the activity after five minutes without activity. Each onActivity call cancels the
 * pending close and schedules a new one on a single daemon thread, so the delay counts from the
 * latest call. After shutdown cancels it and stops the executor, onActivity schedules nothing.
 */
package com.torrelix.sweep.qrview.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 扫码界面闲置 5 分钟后自动关闭；每次扫到码重新计时
 */
public final class InactivityTimer {

    /**
     * 5 * 60 = 300 seconds.
     */
    private static final long INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final Activity activity;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "qr-inactivity");
            // A daemon thread does not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });
    private ScheduledFuture<?> pending;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /**
     * Synchronized with shutdown so the isShutdown check and schedule cannot interleave with
     * shutdownNow, which would make schedule throw.
     */
    public synchronized void onActivity() {
        cancel();
        if (!executor.isShutdown()) {
            pending = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (pending != null) {
            // cancel(true) also interrupts the close if it has already started.
            pending.cancel(true);
            pending = null;
        }
    }

    public synchronized void shutdown() {
        cancel();
        executor.shutdownNow();
    }
}
