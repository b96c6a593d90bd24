package com.torrelix.webview.api;

import io.reactivex.Observable;

import com.torrelix.common.net.ApiResponse;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo;
import com.torrelix.webview.entity.CompanyInfoData;
import com.torrelix.webview.entity.EntGroup;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.Map;

/**
 * @desc： 搜索后端接口定义
 */
public interface SearchService {

    /**
     * 保存搜索历史
     */
    @POST("search/history/save")
    Observable<ApiResponse> saveHistory(@Body Map<String, Object> paramsMap);

    /**
     * 清空搜索历史
     */
    @POST("search/history/delete")
    Observable<ApiResponse> deleteHistory(@Body Map<String, Object> paramsMap);

    /**
     * @param type   搜索类型
     * @param openId openId
     * @return 个人搜索历史列表
     */
    @GET("search/history/list/{type}/{openId}")
    Observable<BaseListResponseInfo<CompanyInfoData>> getHistoryList(@Path("type") int type,
                                                                     @Path("openId") String openId);

    /**
     * 搜索企业
     *
     * @return 被搜索企业集合
     */
    @GET("search/entGroup")
    Observable<BaseListResponseInfo<EntGroup>> getEntGroups();

    /**
     * 获取系统列表
     * @param entId 企业ID
     */
    @GET("v8/system/list/{entId}/{type}/{equipType}")
    Observable<BaseDataBean> getSystemList(@Path("entId") String entId, @Path("type") int type,
                                                 @Path("equipType") String equipType, @Query("applicationName") String applicationName);
}
