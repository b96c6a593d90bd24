/*
 * Page loading callbacks: startProgress reports the current progress and hindProgressBar hides the
 * bar.
 */
package com.torrelix.webview.webX5.progress;

/**
 * 页面加载进度
 */
public interface IWebProgress {
    void startProgress(int progress);

    void hindProgressBar();
}
