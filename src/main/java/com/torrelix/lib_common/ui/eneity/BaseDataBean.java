/*
 * Adds a typed data payload to ApiResponse; the type argument fixes what getData returns.
 */
package com.torrelix.lib_common.ui.eneity;

import com.torrelix.common.net.ApiResponse;

/**
 * 带 data 的接口返回
 */
public class BaseDataBean<T> extends ApiResponse {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
