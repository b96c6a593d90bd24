/*
 * Loads and edits group and member data for a group-management screen, reporting through
 * GroupView. Every request subscribes on the io scheduler, observes on the main thread and is
 * bound with bindToLifecycle, which ends the subscription with the activity's lifecycle. Loads
 * deliver an untyped payload to showResult and usually report failures through onLoadFailed. The
 * two writes, deleteUser and saveUser, ask the view to refresh. The group-users and person-info
 * responses carry a string that is decrypted with DesUtils and parsed with JsonUtils before it
 * reaches the view.
 */
package com.torrelix.mine.presenter

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.net.ApiResponse
import com.torrelix.common.net.BaseObserver
import com.torrelix.common.utils.CollectionUtils

import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.eneity.BaseDataBean
import com.torrelix.lib_common.utils.JsonUtils
import com.torrelix.lib_common.utils.crypto.DesUtils
import com.torrelix.mine.net.api.MineRepository
import com.torrelix.mine.net.entity.GroupEntity
import com.torrelix.mine.net.entity.PersonInfoEntity
import com.torrelix.mine.net.entity.SearchBaseEntity
import com.torrelix.mine.presenter.GroupContract.GroupView
import java.util.ArrayList

class GroupPresenter : BasePresenter<GroupView>() {

    fun loadGroupUsers(activity: BaseActivity,id: String) {
        MineRepository.getInstance().queryGroupList(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<ApiResponse>(activity.bindToLifecycle())
                .subscribe(object : BaseObserver<ApiResponse>(activity, true) {

                    override fun onSuccess(bean: ApiResponse) {
                        handleSuccess(bean as BaseDataBean<String>)
                    }

                    override fun onFailure(bean: ApiResponse) {
                        handleFailure(bean as BaseDataBean<String>)
                    }

                    // The cast in onSuccess assumes a BaseDataBean whose data is a string.
                    private fun handleSuccess(bean: BaseDataBean<String>) {
                        var desDataStr = ""
                        // A decryption exception is caught and logged, leaving an empty string for
                        // the parser instead of aborting the observer.
                        try {
                            desDataStr = DesUtils.decrypt(bean.data)
                        } catch (e: Exception) {
                            desDataStr = ""
                            e.printStackTrace()
                        }
                        // If this entity is null, the view gets no callback at all: neither
                        // showResult nor onLoadFailed runs.
                        val entity = JsonUtils.fromJson(desDataStr, SearchBaseEntity.DataEntity::class.java)

                        // Builds one mixed list with groups first, then users, and flags
                        // isFirstPosition on the first element of each non-empty section. Example:
                        // 2 groups and 3 users give 5 items with index 0 and index 2 flagged. No
                        // groups and 3 users give 3 items with only index 0 flagged.
                        var list = ArrayList<Any>()
                        if (entity != null) {
                            if (CollectionUtils.isNotEmpty(entity.listGroup)) {
                                entity.listGroup[0].isFirstPosition=true
                                list.addAll(entity.listGroup)
                            }
                            if (CollectionUtils.isNotEmpty(entity.listUser)) {
                                entity.listUser[0].isFirstPosition=true
                                list.addAll(entity.listUser)
                            }
                            // An entity whose lists are both empty still delivers an empty list,
                            // unlike a null entity.
                            view.showResult(list)
                        }
                    }


                    // Base failure handling runs before the view is told, so both happen on each
                    // failure.
                    private fun handleFailure(bean: BaseDataBean<String>) {
                        super.onFailure(bean)
                        view.onLoadFailed()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onLoadFailed()
                    }

                })
    }

    /**
     * Only success is overridden: the view reloads through onRefresh. Failure and error fall to
     * BaseObserver's defaults, so the view's onLoadFailed is not called.
     */
    fun deleteUser(baseActivity: BaseActivity, id: String) {
        MineRepository.getInstance().deleteGroupUser(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<ApiResponse>(baseActivity.bindToLifecycle())
                .subscribe(object : BaseObserver<ApiResponse>(baseActivity,true) {

                    override fun onSuccess(bean: ApiResponse) {
                        view.onRefresh()
                    }
                })
    }

    /**
     * groupIds and email are passed through as possibly null. It follows the same
     * refresh-on-success pattern as deleteUser.
     */
    fun saveUser(baseActivity: BaseActivity, id: String, groupIds: List<String>?, name: String, mobile: String, email: String?) {
        MineRepository.getInstance().saveGroupUser(id, groupIds, name, mobile, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<ApiResponse>(baseActivity.bindToLifecycle())
                .subscribe(object : BaseObserver<ApiResponse>(baseActivity,true) {

                    override fun onSuccess(bean: ApiResponse) {
                        view.onRefresh()
                    }
                })
    }

    /**
     * Same shape as loadGroupList, but reads roleList. The view receives the response's data
     * field, and each failure or error calls onLoadFailed after the base handling.
     */
    fun loadRoleList(baseActivity: BaseActivity) {
        MineRepository.getInstance().roleList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<ApiResponse>(baseActivity.bindToLifecycle())
                .subscribe(object : BaseObserver<ApiResponse>(baseActivity, true) {

                    override fun onSuccess(bean: ApiResponse) {
                        handleSuccess(bean as GroupEntity)
                    }

                    override fun onFailure(bean: ApiResponse) {
                        handleFailure(bean as GroupEntity)
                    }

                    private fun handleSuccess(bean: GroupEntity?) {
                        // showResult is generic, so the element type of data is left for the view
                        // to interpret.
                        view.showResult(bean?.let { bean.data })
                    }


                    private fun handleFailure(bean: GroupEntity) {
                        super.onFailure(bean)
                        view.onLoadFailed()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onLoadFailed()
                    }

                })
    }

    fun loadGroupList(baseActivity: BaseActivity) {
        MineRepository.getInstance().groupList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<ApiResponse>(baseActivity.bindToLifecycle())
                .subscribe(object : BaseObserver<ApiResponse>(baseActivity, true) {

                    override fun onSuccess(bean: ApiResponse) {
                        handleSuccess(bean as GroupEntity)
                    }

                    override fun onFailure(bean: ApiResponse) {
                        handleFailure(bean as GroupEntity)
                    }

                    private fun handleSuccess(bean: GroupEntity?) {
                        view.showResult(bean?.let { bean.data })
                    }


                    private fun handleFailure(bean: GroupEntity) {
                        super.onFailure(bean)
                        view.onLoadFailed()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onLoadFailed()
                    }

                })
    }

    /**
     * Unlike the other requests, the BaseObserver here is built without an activity, and only
     * success is overridden. Failures therefore never reach onLoadFailed.
     */
    fun searchUsers(baseActivity: BaseActivity, name: String) {
        MineRepository.getInstance().searchMembers(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<ApiResponse>(baseActivity.bindToLifecycle())
                .subscribe(object : BaseObserver<ApiResponse>() {

                    override fun onSuccess(bean: ApiResponse) {
                        handleSearch(bean as SearchBaseEntity)
                    }

                    private fun handleSearch(entity: SearchBaseEntity?) {
                        // Users come first here, then groups, which is the reverse of
                        // loadGroupUsers. The first element of each non-empty section is flagged
                        // the same way.
                        val list = ArrayList<Any>()
                        entity?.let {
                            entity.data?.let {
                                it?.let {
                                    if (CollectionUtils.isNotEmpty(it.listUser)) {
                                        it.listUser[0].isFirstPosition=true
                                        list.addAll(it.listUser)
                                    }
                                    if (CollectionUtils.isNotEmpty(it.listGroup)) {
                                        it.listGroup[0].isFirstPosition=true
                                        list.addAll(it.listGroup)
                                    }
                                    // This runs only when the response and its data are non-null.
                                    // A null response shows nothing rather than an empty list.
                                    view.showResult(list)
                                }
                            }

                        }

                    }
                })
    }

    /**
     * Decrypts and parses like loadGroupUsers, but sends the parsed entity straight to showResult.
     * Whatever fromJson returns, including null, reaches the view.
     */
    fun loadPersonInfo(baseActivity: BaseActivity, id: String) {

        MineRepository.getInstance().getUserInfoById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<ApiResponse>(baseActivity.bindToLifecycle())
                .subscribe(object : BaseObserver<ApiResponse>(baseActivity, true) {

                    override fun onSuccess(bean: ApiResponse) {
                        handleSuccess(bean as BaseDataBean<String>)
                    }

                    override fun onFailure(bean: ApiResponse) {
                        handleFailure(bean as BaseDataBean<String>)
                    }


                    private fun handleSuccess(bean: BaseDataBean<String>) {
                        var desDataStr = ""
                        try {
                            desDataStr = DesUtils.decrypt(bean.data)
                        } catch (e: Exception) {
                            desDataStr = ""
                            e.printStackTrace()
                        }
                        val entity = JsonUtils.fromJson(desDataStr, PersonInfoEntity.DataEntity::class.java)
                        view.showResult(entity)
                    }

                    private fun handleFailure(bean: BaseDataBean<String>) {
                        super.onFailure(bean)
                        view.onLoadFailed()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onLoadFailed()
                    }

                })
    }
}
