package com.torrelix.update;

/**
 * 版本检测请求体与结果解析
 */
public interface ResponseParser {

    /** Body to POST to the update URL, or null for a GET. */
    byte[] getRequestBody();

    /** Reads the update server's answer. */
    UpdateInfo parse(String response) throws Exception;
}
