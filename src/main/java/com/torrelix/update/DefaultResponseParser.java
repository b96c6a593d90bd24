/*
 * Supplies a fixed request body and turns the update server's JSON answer into an UpdateInfo.
 * parse throws with the server's msg when code is not 200 (a missing code reads as 0 and fails
 * too) and throws when data is absent. Inside data, missing fields become false or empty strings.
 */
package com.torrelix.update;

import org.json.JSONObject;

/**
 * 默认解析：POST 请求体 {"appKey","appVersion"}，应答 {code, msg, data:{hasUpdate, appVersion, content, downloadUrl}}
 */
public class DefaultResponseParser implements ResponseParser {

    /**
     * Returned unchanged by getRequestBody; a null body makes UpdateTask send a GET.
     */
    private final byte[] body;

    public DefaultResponseParser(byte[] body) {
        this.body = body;
    }

    @Override
    public byte[] getRequestBody() {
        return body;
    }

    @Override
    public UpdateInfo parse(String response) throws Exception {
        JSONObject answer = new JSONObject(response);
        if (answer.optInt("code") != 200) {
            throw new Exception(answer.optString("msg"));
        }
        JSONObject data = answer.getJSONObject("data");
        UpdateInfo info = new UpdateInfo();
        info.hasUpdate = data.optBoolean("hasUpdate");
        info.versionName = data.optString("appVersion");
        info.content = data.optString("content");
        info.downloadUrl = data.optString("downloadUrl");
        return info;
    }
}
