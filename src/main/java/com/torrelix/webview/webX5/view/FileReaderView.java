package com.torrelix.webview.webX5.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torrelix.common.utils.LogUtils;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * 本地文档预览，交给 X5 的 TbsReaderView 打开
 */
public class FileReaderView extends FrameLayout implements TbsReaderView.ReaderCallback {
    private TbsReaderView readerView;

    public FileReaderView(Context context) {
        this(context, null);
    }

    public FileReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readerView = new TbsReaderView(context, this);
        addView(readerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void show(String path) {
        if (path == null || !new File(path).isFile()) {
            LogUtils.e("FileReaderView", "file not found: " + path);
            return;
        }
        String ext = path.substring(path.lastIndexOf('.') + 1);
        if (readerView.preOpen(ext, false)) {
            Bundle bundle = new Bundle();
            bundle.putString(TbsReaderView.KEY_FILE_PATH, path);
            bundle.putString(TbsReaderView.KEY_TEMP_PATH, getContext().getCacheDir().getPath());
            readerView.openFile(bundle);
        } else {
            LogUtils.e("FileReaderView", "reader can't open " + ext);
        }
    }

    public void stop() {
        readerView.onStop();
    }

    @Override
    public void onCallBackAction(Integer action, Object args, Object result) {
    }
}
