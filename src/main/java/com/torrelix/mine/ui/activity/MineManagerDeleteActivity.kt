/*
 * Shows one person's details, loaded by the openid extra, and lets the user edit the real name,
 * email and groups, save them, or delete the person after confirming in a dialog. Group editing is
 * a round trip over EventBus. The current ids are posted sticky under "select_group_id",
 * MineManagerGroupActivity is opened, and the chosen groups come back through the "group_bean"
 * subscriber, which replaces groupIds and groupNames. Saving and deleting go through
 * GroupPresenter, and onRefresh closes the screen.
 */
package com.torrelix.mine.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.torrelix.common.utils.CollectionUtils
import com.torrelix.common.utils.LogUtils
import com.torrelix.common.utils.StringUtils
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.view.DeletePersonDialog
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.GroupEntity
import com.torrelix.mine.net.entity.PersonInfoEntity
import com.torrelix.mine.presenter.GroupContract
import com.torrelix.mine.presenter.GroupPresenter
import kotlinx.android.synthetic.main.activity_mine_manager_delete.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 *  人员详情
 */
class MineManagerDeleteActivity : BaseMvpActivity<GroupPresenter>(), GroupContract.GroupView {

    private var openId: String? = null
    /**
     * Null until a person is loaded; showPerson and getData rebuild it, and saveUser receives it.
     */
    private var groupIds: MutableList<String>? = null
    /**
     * Built lazily, the first time being when onPostInit attaches its listener.
     */
    private val mDeletePersonDialog: DeletePersonDialog by lazy {
        DeletePersonDialog(this, R.style.MyDialog)
    }
    /**
     * Not editable on this screen; the loaded value is sent back unchanged on save.
     */
    private var mobile: String? = null
    /**
     * Group names joined with "/"; the trailing slash is cut off before display.
     */
    private var groupNames = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_manager_delete
    }

    override fun initViews() {
        super.initViews()
        if (StringUtils.isNotEmpty(intent.getStringExtra("openid"))) {
            openId = intent.getStringExtra("openid")
        }
    }

    override fun onPostInit() {
        super.onPostInit()
        tvCancel.setOnClickListener {
            finish()
        }
        rlGroup.setOnClickListener {
            if (CollectionUtils.isNotEmpty(groupIds)) {
                // Posted sticky so the group screen started next can still read it after it
                // registers.
                EventBus.getDefault().postSticky(groupIds, "select_group_id")
            }
            startActivity(Intent(this, MineManagerGroupActivity::class.java))
        }
        btnDelete.setOnClickListener {
            mDeletePersonDialog.show()
        }
        tvSure.setOnClickListener {
            // Saving happens only with a non-empty real name, and otherwise the tap does nothing.
            if (StringUtils.getEditTextString(tvRealName).length > 0) {
                presenter.saveUser(getCurrentActivity(), openId!!, groupIds, StringUtils.getEditTextString(tvRealName), mobile!!, StringUtils.getEditTextString(tvEmail))
            }
        }
        mDeletePersonDialog.setOnSettingListener(DialogListener())
    }

    override fun createPresenter(): GroupPresenter {
        return GroupPresenter()
    }

    override fun initListeners() {
        super.initListeners()
        // Also used as the retry action from the error view in onLoadFailed.
        presenter.loadPersonInfo(getCurrentActivity(), openId!!)
    }

    override fun <E> showResult(e: E?) {
        // Expects the presenter to deliver a PersonInfoEntity.DataEntity.
        showPerson(e as PersonInfoEntity.DataEntity)
    }

    private fun showPerson(dataEntity: PersonInfoEntity.DataEntity) {
        cvMainView.visibility = View.VISIBLE
        vErrorView.visibility = View.GONE
        // A null or empty field is shown as an empty string.
        tvName.text = if (StringUtils.isNotEmpty(dataEntity.loginName)) dataEntity.loginName else ""
        tvPhone.text = if (StringUtils.isNotEmpty(dataEntity.mobile)) dataEntity.mobile else ""
        tvRealName.setText(if (StringUtils.isNotEmpty(dataEntity.realName)) dataEntity.realName else "")
        tvEmail.setText(if (StringUtils.isNotEmpty(dataEntity.email)) dataEntity.email else "")
        // The main person cannot be deleted from here, so the delete button is hidden.
        if (dataEntity.main)
            btnDelete.visibility = View.GONE
        mobile = dataEntity.mobile
        // For groups "A" and "B" this yields the ids [idA, idB] and the label "A/B".
        groupIds = ArrayList<String>()
        if (CollectionUtils.isNotEmpty(dataEntity.groupVos)) {
            for (bean in dataEntity.groupVos) {
                groupIds?.add(bean.id)
                groupNames += bean.groupName + "/"

            }
            tvGroup.text = groupNames.substring(0, groupNames.length - 1)
        }
    }

    override fun onLoadFailed() {
        super<GroupContract.GroupView>.onLoadFailed()
        cvMainView.visibility = View.GONE
        vErrorView.visibility = View.VISIBLE
        // Retry reruns initListeners, which repeats the person request.
        vErrorView.findViewById<TextView>(R.id.tv_error_view_refresh_btn).setOnClickListener { initListeners() }
    }

    override fun onRefresh() {
        super<GroupContract.GroupView>.onRefresh()
        // Closes this screen after the interface's default handling.
        finish()
    }

    /**
     * Receives the group picker's selection and replaces the previous ids and names entirely, so
     * an empty list clears the label.
     */
    @Subscriber(tag = "group_bean")
    fun getData(list: List<GroupEntity.DataEntity>) {
        groupIds = ArrayList<String>()
        groupNames = ""
        if (CollectionUtils.isNotEmpty(list)) {
            for (entity in list) {
                groupIds?.add(entity.id)
                groupNames += entity.name + "/"
            }
        }
        // Guards the substring: on an empty string, length - 1 would be -1 and throw.
        if (StringUtils.isNotEmpty(groupNames)) {
            tvGroup.text = groupNames.substring(0, groupNames.length - 1)
        } else {
            tvGroup.text = groupNames
        }
    }

    @Subscriber(tag = "role_bean")
    fun getRoleData(list: List<GroupEntity.DataEntity>) {
        // Only logs the received list.
        LogUtils.log("-->", list.toString())
    }

    override fun shouldWrapTitleBar(): Boolean {
        return false
    }

    inner class DialogListener : DeletePersonDialog.OnSettingListener {
        override fun onCancel() {
            // Closes the dialog only if it is still showing.
            if (mDeletePersonDialog.isShowing) {
                mDeletePersonDialog.dismiss()
                mDeletePersonDialog.cancel()
            }
        }

        override fun onSure() {
            if (mDeletePersonDialog.isShowing) {
                mDeletePersonDialog.dismiss()
                mDeletePersonDialog.cancel()
            }
            // The delete request is sent whether or not the dialog was still showing.
            presenter.deleteUser(getCurrentActivity(), openId!!)
        }
    }
}
