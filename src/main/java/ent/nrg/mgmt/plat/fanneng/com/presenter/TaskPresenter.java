/*
 * Runs the home screen's background requests: device registration, pending-task tips, page-click
 * tracking and an HTTP proxy check. The device and tips calls build a Retrofit service from
 * RetrofitFactory on each call, subscribe on the io scheduler, deliver on the main thread and are
 * bound to the activity's lifecycle. Only the tips result reaches the attached view, through
 * updateTaskTips.
 */
package ent.nrg.mgmt.plat.fanneng.com.presenter;

import android.text.TextUtils;

import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.net.ApiResponse;
import com.torrelix.common.net.BaseObserver;
import com.torrelix.common.net.RetrofitFactory;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.api.SavePointManager;
import com.torrelix.mine.net.api.MineRepository;

import java.util.Map;

import ent.nrg.mgmt.plat.fanneng.com.response.TaskTips;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 首页：设备登记、待办提示、页面点击埋点、网络代理检测
 */
public class TaskPresenter extends BasePresenter<TaskContract.TaskView> {

    interface TaskApi {
        @POST("v1/device/update")
        Observable<ApiResponse> updateDevice(@Body Map<String, Object> map);

        @GET("task/tips")
        Observable<TaskTips> getTaskTips(@Query("sessionId") String sessionId);
    }

    /**
     * A new service is created from the shared factory on every call, and the endpoint paths above
     * resolve against its base URL.
     */
    private TaskApi api() {
        return RetrofitFactory.getInstance().create(TaskApi.class);
    }

    /**
     * Registers this device (isDelete 0) or takes it off (1) for the logged-in user, with the same
     * fields as the logout's device record.
     */
    public void updateDevice(int isDelete, BaseActivity activity) {
        // bindToLifecycle ties the request to the activity, and the reply is not handed to the
        // view.
        api().updateDevice(MineRepository.deviceParams(isDelete)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new BaseObserver<>(activity, false, false, false));
    }

    public void loadTaskTips(String sessionId, BaseActivity activity) {
        api().getTaskTips(sessionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new BaseObserver<TaskTips>(activity, false, false, false) {
                    @Override
                    public void onSuccess(TaskTips taskTips) {
                        // The view may already be detached, so the update is skipped then. The
                        // response's inner data, not the wrapper, is passed on.
                        if (view != null) view.updateTaskTips(taskTips.getData());
                    }
                });
    }

    /** Reports a page click code to the tracking server. */
    public void reportPageClick(String eventKey, BaseActivity activity) {
        SavePointManager.getInstance().saveEvent(eventKey).subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<>(activity, false, false, false));
    }

    /** Whether the device's network goes through an HTTP proxy. */
    public boolean isProxyEnabled() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // Needs both properties set and a port other than -1. For example, a host with port -1
        // gives false, and a host with port 8080 gives true.
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
    }
}
