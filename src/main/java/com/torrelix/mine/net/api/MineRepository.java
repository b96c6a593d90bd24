/*
 * Wraps MineApi in a lazily created singleton and turns caller arguments into the request shapes
 * that the endpoints expect. Stored login values come from SpUtils, and some of them are first
 * decrypted with CryptoUtils. Group queries and saves build an inner map, convert it to JSON,
 * encrypt it with ParamEncryptor and send it under one "parameter" key. The other calls send plain
 * maps, fixed path values or a multipart file. Each method only builds and returns the Observable,
 * and subscribing is left to the caller.
 */
package com.torrelix.mine.net.api;

import io.reactivex.Observable;

import android.content.Context;
import android.util.ArrayMap;

import com.torrelix.common.net.ApiResponse;
import com.torrelix.common.net.BaseApi;
import com.torrelix.common.net.RetrofitFactory;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo;
import com.torrelix.lib_common.utils.DeviceInfo;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.crypto.CryptoUtils;
import com.torrelix.lib_common.utils.crypto.ParamEncryptor;
import com.torrelix.lib_common.ui.eneity.UserInfo.UrlList;
import com.torrelix.mine.net.entity.GroupEntity;
import com.torrelix.mine.net.entity.InvitationBean;
import com.torrelix.mine.net.entity.SearchBaseEntity;
import com.torrelix.mine.net.entity.UploadImage;
import com.torrelix.mine.net.entity.VerifyEntity;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class MineRepository extends BaseApi {

    /**
     * This is the Retrofit implementation, created once in the constructor and kept for the
     * singleton's lifetime.
     */
    private final MineApi api;
    /**
     * 单例模式
     */
    private static class SingletonHolder {
        /**
         * The holder class is initialized only on the first getInstance call, so the JVM creates
         * the instance lazily and exactly once.
         */
        private final static MineRepository instance = new MineRepository();
    }

    private MineRepository() {
        api = RetrofitFactory.getInstance().create(MineApi.class);
    }

    public static MineRepository getInstance() {
        return MineRepository.SingletonHolder.instance;
    }


    /**
     * 退出登录
     */
    public Observable<ApiResponse> logoutDevice(int isDelete) {
        // isDelete is passed straight into the shared device record.
        return api.logout(deviceParams(isDelete));
    }

    /**
     * 设备记录（退出登录、首页设备登记共用）
     */
    public static Map<String, Object> deviceParams(int isDelete) {
        Map<String, Object> params = new ArrayMap<>(4);
        params.put("deviceToken", SpUtils.getString("login_id"));
        params.put("isDelete", isDelete);
        params.put("openid", SpUtils.getString("uac_open_id"));
        params.put("deviceType", "android");
        params.put("type", 2);
        // Brand and model are joined with no separator, so brand "B" and model "M1" give "BM1".
        params.put("equipName", DeviceInfo.getBrand() + DeviceInfo.getModel());
        params.put("uuid", DeviceInfo.getUuid());
        return params;
    }


    //获取邀请链接
    public Observable<InvitationBean> getInvitationUrl() {
        return api.getInvitationUrl();
    }

    public Observable<BaseDataBean<String>> queryGroupList(String groupId) {
        // name is always sent as an empty string, and groupId is the only caller-supplied value.
        Map<String, Object> paramS = new ArrayMap<>(2);
        paramS.put("groupId", groupId);
        paramS.put("name", "");
        Map<String, Object> params = new ArrayMap<>(1);
        try {
            // If toJson or encrypt throws, the stack trace is printed and the request still goes
            // out with an empty outer map.
            params.put("parameter", ParamEncryptor.encrypt(JsonUtils.toJson(paramS)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.queryGroupList(params);
    }

    public Observable<ApiResponse> saveGroupUser(String openId, List<String> groupIds, String realName, String mobile, String email) {
        Map<String, Object> paramS = new ArrayMap<>(5);
        // The array starts empty, so a null or empty groupIds still sends an empty array. For
        // example, ["3","7"] becomes a two-element array.
        String[] groupArray = new String[]{};
        if (groupIds != null && groupIds.size() > 0) {
            groupArray = new String[groupIds.size()];
            for (int i = 0; i < groupIds.size(); i++) {
                groupArray[i] = groupIds.get(i);
            }
        }
        paramS.put("openid", openId);
        paramS.put("groupIds", groupArray);
        paramS.put("realName", realName);
        paramS.put("mobile", mobile);
        paramS.put("email", email);

        Map<String, Object> params = new ArrayMap<>(1);
        try {
            // Same scheme as queryGroupList: JSON, then encrypt, then store under "parameter",
            // with the same behavior on an exception.
            params.put("parameter", ParamEncryptor.encrypt(JsonUtils.toJson(paramS)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.saveGroupUser(params);
    }

    public Observable<ApiResponse> deleteGroupUser(String openid) {
        Map<String, Object> params = new ArrayMap<>(1);
        // The single openid is wrapped in a one-element array under "openids", and it is sent
        // unencrypted.
        params.put("openids", new String[]{openid});
        return api.deleteGroupUser(params);
    }

    public Observable<GroupEntity> getGroupList() {
        return api.getGroupList();
    }

    public Observable<GroupEntity> getRoleList() {
        // company_id is stored encrypted and is decrypted before it becomes the entId path
        // segment. The stored token is used as the ticket segment as it stands.
        return api.getRoleList(CryptoUtils.decrypt(SpUtils.getString("company_id")), SpUtils.getString("token"));
    }

    public Observable<SearchBaseEntity> searchMembers(String query) {
        Map<String, Object> paramS = new ArrayMap<>(1);
        // The QueryMap turns this map into the URL query, so the search text is sent as realName.
        paramS.put("realName", query);
        return api.searchMembers(paramS);
    }

    public Observable<BaseDataBean<String>> getUserInfoById(String openid) {
        return api.getUserInfoById(openid);
    }

    public Observable<BaseListResponseInfo<UrlList>> getAssessList() {
        return api.getAssessList("android");
    }

    public Observable<VerifyEntity> checkPassword(String password, Context context) {
        // The password becomes a URL path segment that Retrofit path-encodes, and the version
        // segment is always "v1".
        return api.checkPassword(password, "v1");
    }


    public Observable<UploadImage> uploadImage(File file) {
        // The part is typed image/jpg whatever the file holds, and it is sent under form field
        // "file" with the file's own name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        return api.uploadImage(body);
    }

    public Observable<ApiResponse> updateUser(String headImageUrl) {
        // email is sent empty, openId comes from "uac_open_id", and realName is the decrypted
        // stored name, so only the image URL comes from the caller.
        Map<String, Object> params = new ArrayMap<>(4);
        params.put("email", "");
        params.put("headImageUrl", headImageUrl);
        params.put("openId", SpUtils.getString("uac_open_id"));
        params.put("realName", CryptoUtils.decrypt(SpUtils.getString("realName")));
        return api.updateUser(params);
    }


}
