/*
 * Shows a local document inside this layout. show tries the X5 TbsReaderView first. If the reader
 * cannot be created, or preOpen rejects the extension, it falls back to a scrolling TextView that
 * holds a .txt file's UTF-8 text, or just the file name for other files. stop forwards to the
 * reader only when one was created.
 */
package com.torrelix.webview.webX5.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrelix.common.utils.LogUtils;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 本地文档预览：交给 X5 的 TbsReaderView 打开；没有该阅读器时（SDK 或内核不支持），文本文件直接显示内容，
 * 其他文件显示文件名
 */
public class FileReaderView extends FrameLayout implements TbsReaderView.ReaderCallback {
    private TbsReaderView readerView;

    public FileReaderView(Context context) {
        this(context, null);
    }

    public FileReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(String path) {
        // Null paths, missing files and directories are logged and ignored, and the view stays
        // empty.
        if (path == null || !new File(path).isFile()) {
            LogUtils.e("FileReaderView", "file not found: " + path);
            return;
        }
        // The extension is the text after the last dot, so /a/report.txt gives txt; with no dot
        // lastIndexOf returns -1 and the whole path is used.
        String ext = path.substring(path.lastIndexOf('.') + 1);
        try {
            // Throwable is caught because the reader class can fail to load or construct with an
            // Error, not only an Exception.
            readerView = new TbsReaderView(getContext(), this);
        } catch (Throwable e) {
            LogUtils.e("FileReaderView", "no document reader: " + e);
            showPlain(new File(path), ext);
            return;
        }
        addView(readerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // preOpen reports whether the reader supports this extension; the app cache directory is
        // given as the reader's temp path.
        if (readerView.preOpen(ext, false)) {
            Bundle bundle = new Bundle();
            bundle.putString(TbsReaderView.KEY_FILE_PATH, path);
            bundle.putString(TbsReaderView.KEY_TEMP_PATH, getContext().getCacheDir().getPath());
            readerView.openFile(bundle);
        } else {
            // The unused reader is removed before the fallback is added, so only one child is
            // shown.
            removeView(readerView);
            showPlain(new File(path), ext);
        }
    }

    private void showPlain(File file, String ext) {
        TextView text = new TextView(getContext());
        text.setPadding(24, 24, 24, 24);
        try {
            // Only a txt extension, in any letter case, has its contents read; a read error falls
            // back to the file name.
            text.setText("txt".equalsIgnoreCase(ext) ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : file.getName());
        } catch (Exception e) {
            text.setText(file.getName());
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(text);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void stop() {
        if (readerView != null) readerView.onStop();
    }

    @Override
    public void onCallBackAction(Integer action, Object args, Object result) {
    }
}
