/*
 * Carries an image pick or photo result: request and result codes plus either one Uri or an array
 * of Uris. Each constructor fills just one of the two and leaves the other null, so a reader must
 * check which one is set.
 */
package com.torrelix.webview.entity;

import android.net.Uri;

/**
 * 图片选择/拍照结果，由 WebViewActivity 经 EventBus 交给 WebViewFragment 回传给页面
 */
public class WebViewEvent {
    private int requestCode;
    private int resultCode;
    private Uri uri;
    private Uri[] uris;

    public WebViewEvent(int requestCode, int resultCode, Uri uri) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.uri = uri;
    }

    /**
     * Multi-select variant; getUri returns null for events built here.
     */
    public WebViewEvent(int requestCode, int resultCode, Uri[] uris) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.uris = uris;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri[] getUris() {
        return uris;
    }
}
