/*
 * Common envelope for server replies with a status code and a message.
 */
package com.torrelix.common.net;

import java.io.Serializable;

/**
 * 接口返回基类：code 200 表示成功，msg 为服务器提示
 */
public class ApiResponse implements Serializable {

    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        // Only exactly 200 counts; an unset code stays 0 and is treated as failure, which
        // BaseObserver routes to onFailure.
        return code == 200;
    }
}
