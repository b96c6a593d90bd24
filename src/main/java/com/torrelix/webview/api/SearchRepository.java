/*
 * Wraps the search backend's Retrofit interface in one shared repository that fills in fixed
 * arguments and the stored open ID, returning each call as an RxJava Observable. The history calls
 * all use search type 2 and read the open ID from preferences at call time, so a changed ID takes
 * effect on the next call.
 */
package com.torrelix.webview.api;

import io.reactivex.Observable;

import android.util.ArrayMap;

import com.torrelix.common.net.ApiResponse;
import com.torrelix.common.net.RetrofitFactory;
import com.torrelix.common.utils.SessionUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo;
import com.torrelix.webview.entity.CompanyInfoData;
import com.torrelix.webview.entity.EntGroup;

import java.util.Map;

/**
 * @desc： 搜索仓库类
 */
public class SearchRepository {

    /**
     * Created once from the shared Retrofit factory in the private constructor.
     */
    private final SearchService service;

    private SearchRepository() {
        service = RetrofitFactory.getInstance().create(SearchService.class);
    }

    public static SearchRepository getInstance() {
        // The holder class is loaded on first access here, so the instance is built lazily and
        // only once, with JVM class initialisation guarding concurrent first calls.
        return SingletonHolder.instance;
    }

    /**
     * 获取系统列表
     */
    public Observable<BaseDataBean> fetchSystemList(String entId) {
        // Fixed path values are type 2 and equipment type "android"; the last argument goes out as
        // the applicationName query parameter.
        return service.getSystemList(entId, 2, "android", "SHENMU");
    }

    public Observable<ApiResponse> saveSearchHistory(String memberCode) {
        // Capacity 5 matches the five fields put below; id 0 and type 2 are sent with every save.
        Map<String, Object> param = new ArrayMap<>(5);
        param.put("id", 0);
        param.put("openId", SpUtils.getString("uac_open_id"));
        param.put("searchKey", memberCode);
        param.put("searchTime", SessionUtils.getCurrentTime());
        param.put("type", 2);
        return service.saveHistory(param);
    }

    /**
     * 清空搜索历史
     */
    public Observable<ApiResponse> clearSearchHistory() {
        // The body carries only openId and type, with no search key.
        Map<String, Object> param = new ArrayMap<>(2);
        param.put("openId", SpUtils.getString("uac_open_id"));
        param.put("type", 2);
        return service.deleteHistory(param);
    }

    /**
     * @return 个人搜索历史列表
     */
    public Observable<BaseListResponseInfo<CompanyInfoData>> getHistoryList() {
        return service.getHistoryList(2, SpUtils.getString("uac_open_id"));
    }

    /**
     * 搜索企业
     *
     * @return 被搜索企业集合
     */
    public Observable<BaseListResponseInfo<EntGroup>> getEntGroups() {
        return service.getEntGroups();
    }

    private static class SingletonHolder {
        private static final SearchRepository instance = new SearchRepository();
    }
}
