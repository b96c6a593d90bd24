package com.torrelix.lib_common.utils.crypto;

/**
 * 请求参数加密：把请求 JSON 用与服务端约定的 DES 加密，放入请求体的 "parameter" 字段
 */
public class ParamEncryptor {

    public static String encrypt(String json) throws Exception {
        return DesUtils.encrypt(json);
    }
}
