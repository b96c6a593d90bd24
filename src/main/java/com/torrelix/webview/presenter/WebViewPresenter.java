/*
 * Fetches search data through SearchRepository and hands the results to the contract's View. Each
 * method subscribes on the io scheduler, delivers on the main thread, and binds the stream to the
 * activity's lifecycle so it stops with the activity. Only loadCompanyInfo also answers the view
 * on error or failure, with null. The other methods report only success. The inherited view field
 * must be set before results arrive, because every callback uses it directly.
 */
package com.torrelix.webview.presenter;

import com.torrelix.common.net.BaseObserver;
import com.torrelix.common.net.ApiResponse;
import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.crypto.DesUtils;
import com.torrelix.webview.api.SearchRepository;
import com.torrelix.webview.entity.CompanyInfoData;
import com.torrelix.webview.entity.EntGroup;
import com.torrelix.webview.entity.SystemCodeData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WebViewPresenter extends BasePresenter<WebViewContract.View> {

    public WebViewPresenter() {
    }


    public void loadCompanyInfo(BaseActivity activity) {

        SearchRepository.getInstance().getHistoryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<BaseListResponseInfo<CompanyInfoData>>bindToLifecycle())
                .subscribe(new BaseObserver<BaseListResponseInfo<CompanyInfoData>>(activity, true) {

                    @Override
                    public void onSuccess(BaseListResponseInfo<CompanyInfoData> data) {
                        // The list from the response is passed on as-is, with no copying or
                        // filtering.
                        view.showCompanyInfo(data.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs BaseObserver's own error handling first. The null
                        // then tells the view that no list came back.
                        super.onError(e);
                        view.showCompanyInfo(null);
                    }

                    @Override
                    public void onFailure(BaseListResponseInfo<CompanyInfoData> data) {
                        super.onFailure(data);
                        view.showCompanyInfo(null);
                    }
                });

    }

    public void loadSystemCode(String entId, BaseActivity activity) {
        SearchRepository.getInstance().fetchSystemList(entId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<BaseDataBean>bindToLifecycle())
                .subscribe(new BaseObserver<BaseDataBean>(activity, true) {

                    @Override
                    public void onSuccess(BaseDataBean data) {
                        // The response data is a DES-encrypted string. It is decrypted, then
                        // parsed as JSON into SystemCodeData.
                        String d = (String) data.getData();
                        String rs = "";
                        try {
                            rs = DesUtils.decrypt(d);
                            LogUtils.d("DES>>" + rs);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SystemCodeData systemCodeData = JsonUtils.fromJson(rs, SystemCodeData.class);
                        view.showSystemCode(systemCodeData);
                    }

                });
    }

    public void saveSearchHistory(String searchKey, BaseActivity activity) {
        SearchRepository.getInstance().saveSearchHistory(searchKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<ApiResponse>bindToLifecycle())
                .subscribe(new BaseObserver<ApiResponse>(activity, true) {

                    @Override
                    public void onSuccess(ApiResponse data) {
                        // The view loads the selected system code only after the server confirms
                        // that the search key was saved.
                        view.loadSelectedSystemCode();
                    }

                });

    }

    public void clearSearchHistory(BaseActivity activity) {
        SearchRepository.getInstance().clearSearchHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<ApiResponse>bindToLifecycle())
                .subscribe(new BaseObserver<ApiResponse>(activity, true) {

                    @Override
                    public void onSuccess(ApiResponse data) {
                        // The history UI is hidden only after the server confirms the clear. A
                        // failed clear leaves it showing.
                        view.hideHistory();
                    }

                });
    }

    public void loadEntGroups(BaseActivity activity) {
        SearchRepository.getInstance().getEntGroups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<BaseListResponseInfo<EntGroup>>bindToLifecycle())
                .subscribe(new BaseObserver<BaseListResponseInfo<EntGroup>>(activity, true) {

                    @Override
                    public void onSuccess(BaseListResponseInfo<EntGroup> data) {
                        // Groups are passed to the view only on success; errors get BaseObserver's
                        // handling alone.
                        view.showEntGroups(data.getData());
                    }

                });
    }

}
