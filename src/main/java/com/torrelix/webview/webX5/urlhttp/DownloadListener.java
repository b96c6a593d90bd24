/*
 * Download callbacks: start, the byte count so far, the saved file path, or a failure message.
 */
package com.torrelix.webview.webX5.urlhttp;

/**
 * 文件下载回调
 */
public interface DownloadListener {
    void onStart();

    void onProgress(int currentLength);

    void onFinish(String path);

    void onFail(String errorInfo);
}
