/*
 * Detects screenshots by watching both the internal and the external image tables of the media
 * store. Each change notification runs on the main thread and queries the newest image in the
 * table that changed. The path goes to the listener only if it contains a screenshot keyword, the
 * row was added at most ten seconds ago, and it differs from the last path reported. startListen
 * and stopListen are meant to be called in pairs, and the listener can be set before or after
 * starting.
 */
package com.torrelix.lib_common.utils.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * 截屏监听：监听媒体库新增图片，路径含截屏关键字且刚刚加入的视为一次截屏
 */
public class ScreenShotListenManager {
    /**
     * Each keyword is matched as a substring of the lower-cased path, so
     * "Pictures/Screenshots/Screenshot_1.png" matches "screenshot".
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"};
    /**
     * DATA holds the file path and DATE_ADDED holds seconds since the epoch, the unit isScreenShot
     * compares against.
     */
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED};
    /** A shot counts only if the media store added it within this many seconds. */
    private static final long MAX_AGE_SECONDS = 10;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private final Context context;
    /**
     * Observer callbacks are posted to this main-thread handler, so handleMediaChange, lastPath
     * and the listener are all touched from the main thread only.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnScreenShotListener listener;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    /**
     * Holds the last path reported, so that several notifications for the same new image lead to a
     * single onShot.
     */
    private String lastPath;

    private ScreenShotListenManager(Context context) {
        this.context = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // Both tables are watched because a screenshot may be stored in either one; passing true
        // also delivers changes to individual image URIs under each table.
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    public void stopListen() {
        if (internalObserver != null) context.getContentResolver().unregisterContentObserver(internalObserver);
        if (externalObserver != null) context.getContentResolver().unregisterContentObserver(externalObserver);
        internalObserver = null;
        externalObserver = null;
    }

    private void handleMediaChange(Uri contentUri) {
        try (Cursor cursor = context.getContentResolver().query(contentUri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            // Only the first row of the query sorted by DATE_ADDED descending is read, which is
            // the newest image; a null cursor or an empty table ends the check quietly.
            if (cursor == null || !cursor.moveToFirst()) return;
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            // The duplicate check comes after isScreenShot, so an image that is not a screenshot
            // never replaces lastPath.
            if (isScreenShot(path, dateAdded) && !path.equals(lastPath)) {
                lastPath = path;
                if (listener != null) listener.onShot(path);
            }
        } catch (Exception e) {
            // Any failure while querying or reading is only logged, and that notification is
            // dropped.
            e.printStackTrace();
        }
    }

    private boolean isScreenShot(String path, long dateAddedSeconds) {
        if (path == null) return false;
        // Age is counted in whole seconds. A row added at 100 when the clock reads 111 is 11
        // seconds old and rejected; at 110 it is exactly 10 and accepted.
        if (System.currentTimeMillis() / 1000 - dateAddedSeconds > MAX_AGE_SECONDS) return false;
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) return true;
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;

        MediaObserver(Uri contentUri) {
            super(handler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The table this observer was built for is queried again, whatever row changed.
            handleMediaChange(contentUri);
        }
    }
}
