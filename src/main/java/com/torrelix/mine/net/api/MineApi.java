/*
 * Declares the Retrofit endpoints for the account area, and each one returns an RxJava Observable
 * of the parsed response type. MineRepository obtains the implementation from RetrofitFactory and
 * fills in every argument, so callers use the repository rather than this interface. All paths are
 * relative, so the base URL comes from the Retrofit instance. Some calls send plain maps, some
 * send path segments or a query map, and one sends a multipart file.
 */
package com.torrelix.mine.net.api;

import io.reactivex.Observable;

import com.torrelix.common.net.ApiResponse;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo;
import com.torrelix.lib_common.ui.eneity.UserInfo.UrlList;
import com.torrelix.mine.net.entity.GroupEntity;
import com.torrelix.mine.net.entity.InvitationBean;
import com.torrelix.mine.net.entity.SearchBaseEntity;
import com.torrelix.mine.net.entity.UploadImage;
import com.torrelix.mine.net.entity.VerifyEntity;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import java.util.Map;

import okhttp3.MultipartBody;

public interface MineApi {
    /**
     * The openid is sent as a form field in a URL-encoded POST body, not as JSON.
     */
    @FormUrlEncoded
    @POST("v1/organization/getUserInfoById")
    Observable<BaseDataBean<String>> getUserInfoById(@Field("openid") String openid);

    //角色列表
    @GET("organization/{entId}/{ticket}/role/list")
    Observable<GroupEntity> getRoleList(@Path("entId") String entId, @Path("ticket") String ticket);

    //退出登录
    @POST("v1/login/out")
    Observable<ApiResponse> logout(@Body Map<String, Object> map);

    //上传图片
    @Multipart
    @POST("common/app/upload")
    Observable<UploadImage> uploadImage(@Part MultipartBody.Part file);

    //查询所有分组列表
    @POST("organization/getGroupList")
    Observable<GroupEntity> getGroupList();

    /**
     * equipType is substituted into the path, and the repository always passes "android".
     */
    @GET("login/user/assess/{equipType}")
    Observable<BaseListResponseInfo<UrlList>> getAssessList(@Path("equipType") String equipType);

    //校验密码
    @GET("{version}/account/check/pwd/{password}")
    Observable<VerifyEntity> checkPassword(@Path("password") String password, @Path("version") String version);

    //分组列表
    @POST("organization/group/groupList")
    Observable<BaseDataBean<String>> queryGroupList(@Body Map<String, Object> params);

    //删除人员分组
    @POST("organization/group/deleteUserInfo")
    Observable<ApiResponse> deleteGroupUser(@Body Map<String, Object> params);

    /**
     * The repository sends a single "parameter" key holding encrypted JSON, and the Retrofit
     * converter writes the map as the body.
     */
    @POST("v1/organization/group/saveUser")
    Observable<ApiResponse> saveGroupUser(@Body Map<String, Object> params);

    //搜索企业成员
    @GET("organization/selectEntMember")
    Observable<SearchBaseEntity> searchMembers(@QueryMap Map<String, Object> maps);

    /**
     * This is a PUT rather than a POST, and the body map holds the user fields that are being
     * changed.
     */
    @PUT("login/update/user")
    Observable<ApiResponse> updateUser(@Body Map<String, Object> params);


    //获取邀请链接
    @POST("v2/getInvitationUrl")
    Observable<InvitationBean> getInvitationUrl();

}
