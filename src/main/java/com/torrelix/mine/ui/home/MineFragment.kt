/*
 * Shows the account page and routes its taps. The user's display name, company, the optional
 * manager row and the avatar are all read from SpUtils. Taps lead to other screens, a logout
 * confirmation sheet, a customer-service dialer, the evaluation web page and avatar changing.
 * Avatar changing runs as a chain of activity results: the camera or album supplies an image,
 * ClipPictureActivity crops it, and the cropped file is shown and uploaded through
 * AccountPresenter. The presenter answers through onLogoutSuccess, showUploadedUrl and showUrl,
 * which finish logout, store the new avatar url and open the web view. tempImagePath, imageFile
 * and clippedPath carry file paths between these steps, so each result handler depends on the step
 * before it having set them.
 */
package com.torrelix.mine.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.utils.ActivityUtils
import com.torrelix.common.utils.FileUtils
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.StringUtils
import com.torrelix.common.utils.ToastUtils
import com.torrelix.imgmanager.core.loader.ImageLoader
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.app.BaseApplication
import com.torrelix.lib_common.ui.base.BaseMvpFragment
import com.torrelix.lib_common.ui.view.CallCustomServiceDialog
import com.torrelix.lib_common.ui.view.CheckPermissionDialog
import com.torrelix.lib_common.ui.view.SelectPickOrPhotoDialog
import com.torrelix.lib_common.ui.view.TextViewWidget
import com.torrelix.lib_common.ui.view.customView.CircleImageView
import com.torrelix.lib_common.utils.ARouterHelper
import com.torrelix.lib_common.utils.BitmapUtils
import com.torrelix.lib_common.utils.CameraUtils
import com.torrelix.lib_common.utils.LoginUtils
import com.torrelix.lib_common.utils.PermissionUtil
import com.torrelix.lib_common.utils.UrlBuilder
import com.torrelix.lib_common.utils.crypto.CryptoUtils
import com.torrelix.mine.R
import com.torrelix.mine.presenter.AccountPresenter
import com.torrelix.mine.presenter.ProfileContract
import com.torrelix.mine.ui.activity.MineInvitationActivity
import com.torrelix.mine.ui.activity.MineManagerActivity
import com.torrelix.mine.ui.activity.MineSettingActivity
import com.torrelix.takephoto.ui.activity.AllSelectImgActivity
import com.torrelix.takephoto.ui.activity.ClipPictureActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.functions.Consumer
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.simple.eventbus.Subscriber

/**
 * 我的页面
 */
class MineFragment : BaseMvpFragment<AccountPresenter>(), View.OnClickListener, CallCustomServiceDialog.OnCallPhoneListener,
    SelectPickOrPhotoDialog.OnPickPhotoListener,
    ProfileContract.ProfileView {
    /**
     * Logout confirmation sheet, built once in initBottomSheet; showBottomSheet dereferences it
     * with !!, so it must be built before btnQuitLogin is tapped.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Confirm and cancel rows inside the sheet layout; initListener dereferences both with !!, so
     * initBottomSheet must have run before listeners are attached.
     */
    private var confirmView: TextView? = null
    private var cancelView: TextView? = null

    /**
     * Returns a new AccountPresenter on every call.
     */
    override fun createPresenter(): AccountPresenter {
        return newPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun isTitleBarEnabled(): Boolean {
        return false
    }

    protected fun newPresenter(): AccountPresenter {
        return AccountPresenter()
    }

    /**
     * initBottomSheet sets confirmView and cancelView, which initListener dereferences, so the
     * sheet has to be built before listeners are attached.
     */
    override fun initView() {
        super.initView()
        showUserInfo()
        initBottomSheet()
        loadHeadImage()
    }

    /**
     * Picks the display name in priority order: decrypted realName unless it is empty or equals
     * the stored company_name, then decrypted loginName, then decrypted mobile, then "--". For
     * example, if realName decrypts to the company name and loginName is empty, the mobile is
     * shown when set, otherwise "--".
     */
    fun showUserInfo() {
        val userNameStr: String
        if (!StringUtils.isEmpty(CryptoUtils.decrypt(SpUtils.getString("realName")))
            && CryptoUtils.decrypt(SpUtils.getString("realName")) != SpUtils.getString("company_name")) {
            userNameStr = CryptoUtils.decrypt(SpUtils.getString("realName"))
        } else if (StringUtils.isEmpty(CryptoUtils.decrypt(SpUtils.getString("loginName")))) {
            userNameStr =
                if (StringUtils.isEmpty(CryptoUtils.decrypt(SpUtils.getString("mobile"))))
                    "--"
                else
                    CryptoUtils.decrypt(SpUtils.getString("mobile"))
        } else {
            userNameStr = CryptoUtils.decrypt(SpUtils.getString("loginName"))
        }
        rootView.findViewById<TextView>(R.id.tvCoName).text = userNameStr
        rootView.findViewById<TextView>(R.id.tvMeName).text = SpUtils.getString("company_name")
        //是否有企业经理人功能
        if (!SpUtils.getBoolean("is_main_count")) {
            // The manager row and its divider are hidden when is_main_count is false; the else
            // branch sets both back to VISIBLE, so a later showUserInfo call after the flag turns
            // true restores them.
            rootView.findViewById<TextViewWidget>(R.id.tvwManager).visibility = View.GONE
            rootView.findViewById<View>(R.id.vManager).visibility = View.GONE
        } else {
            rootView.findViewById<TextViewWidget>(R.id.tvwManager).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.vManager).visibility = View.VISIBLE
        }
    }

    /**
     * Loads the saved avatar url into the round image with icon_me_head as placeholder; with no
     * saved url nothing is loaded and the view keeps what it already shows.
     */
    private fun loadHeadImage() {
        if (!StringUtils.isEmpty(SpUtils.getString("head_image_url"))) {
            ImageLoader.loadCircleImage(
                activity, R.drawable.icon_me_head,
                SpUtils.getString("head_image_url"),
                rootView.findViewById<CircleImageView>(R.id.iv_me_img)
            )
        }
    }

    private fun initBottomSheet() {
        // The host activity is cast to RxAppCompatActivity here and for the dialog, so the
        // fragment must be attached to such an activity or the cast throws ClassCastException.
        val view = View.inflate(getAppCompatActivity() as RxAppCompatActivity, R.layout.view_bottom_sheet, null)
        confirmView = view.findViewById(R.id.tv_quit_true)
        cancelView = view.findViewById(R.id.tv_quit_cancel)
        bottomSheetDialog = BottomSheetDialog(getAppCompatActivity() as RxAppCompatActivity)
        bottomSheetDialog!!.setContentView(view)
        // Tapping outside closes the sheet, the same as the cancel row.
        bottomSheetDialog!!.setCanceledOnTouchOutside(true)
        // Clearing the background of the support library's design_bottom_sheet container lets the
        // inflated layout's own background show instead of the default one.
        bottomSheetDialog!!.window!!.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            .setBackgroundResource(android.R.color.transparent)
    }

    /**
     * This fragment is the single click handler for every tappable view here; onClick dispatches
     * by view id.
     */
    override fun initListener() {
        super.initListener()
        rootView.findViewById<TextViewWidget>(R.id.tvwManager).setOnClickListener(this)
        rootView.findViewById<TextViewWidget>(R.id.tvwInvitation).setOnClickListener(this)
        rootView.findViewById<TextViewWidget>(R.id.tvwSetting).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.btnQuitLogin).setOnClickListener(this)
        rootView.findViewById<TextViewWidget>(R.id.tvwEvaluate).setOnClickListener(this)
        rootView.findViewById<TextViewWidget>(R.id.tvwCS).setOnClickListener(this)
        rootView.findViewById<CircleImageView>(R.id.iv_me_img).setOnClickListener(this)
        confirmView!!.setOnClickListener(this)
        cancelView!!.setOnClickListener(this)
    }

    /**
     * The isShowing check keeps repeated taps on btnQuitLogin from calling show again while the
     * sheet is up.
     */
    private fun showBottomSheet() {
        if (!bottomSheetDialog!!.isShowing) {
            bottomSheetDialog!!.show()
        }
    }

    /**
     * Returns quietly when the sheet was never built, unlike showBottomSheet.
     */
    private fun dismissBottomSheet() {
        if (bottomSheetDialog == null) {
            return
        }
        bottomSheetDialog!!.dismiss()
    }

    /**
     * The sheet is dismissed before the presenter request starts; the local session is cleared
     * only later, in onLogoutSuccess.
     */
    private fun logout() {
        dismissBottomSheet()
        presenter.logout(getAppCompatActivity() as BaseActivity)    //退出登录
    }

    /**
     * Presenter callback for a finished logout request; the local logout through LoginUtils
     * happens only here, not in logout().
     */
    override fun onLogoutSuccess() {
        LoginUtils.logout(getAppCompatActivity())
    }

    /**
     * view!! throws on a null view; ids not listed fall through the when and do nothing.
     * btnQuitLogin only opens the sheet, and the logout event is recorded on confirm, so
     * cancelling records nothing.
     */
    override fun onClick(view: View?) {
        // Every navigating branch reports its click key through saveEvent before acting.
        when (view!!.id) {
            R.id.tvwManager -> {
                presenter.saveEvent("FNW_CLICK_CDP", getAppCompatActivity() as BaseActivity)
                startActivity2(MineManagerActivity::class.java, false)
            }
            R.id.tvwInvitation -> {
                presenter.saveEvent("FNW_CLICK_INVITE", getAppCompatActivity() as BaseActivity)//邀请好友
                startActivity2(MineInvitationActivity::class.java, false)
            }
            R.id.tvwSetting -> {
                presenter.saveEvent("FNW_CLICK_SET", getAppCompatActivity() as BaseActivity)//设置
                startActivity2(MineSettingActivity::class.java, false)
            }
            R.id.btnQuitLogin -> {
                showBottomSheet()
            }
            R.id.tv_quit_true -> {
                presenter.saveEvent("FNW_CLICK_LOGINOUT", getAppCompatActivity() as BaseActivity)//退出
                logout()
            }
            R.id.tv_quit_cancel -> dismissBottomSheet()
            // The evaluation page opens later, when the presenter answers through showUrl.
            R.id.tvwEvaluate -> presenter.loadEvaluates(getAppCompatActivity() as BaseActivity)    //请求我的评价
            R.id.tvwCS -> showCallServiceDialog()
            // Tapping the avatar starts the photo flow: camera or album, then crop, then upload.
            R.id.iv_me_img -> {
                presenter.saveEvent("FNW_CLICK_AUTHPHOTO", getAppCompatActivity() as BaseActivity)//头像实名
                showPickPhotoDialog()
            }
        }
    }

    /**
     * A new dialog is created on every call and replaces the field's earlier reference;
     * onDestroyView only cleans up the latest one.
     */
    fun showPickPhotoDialog() {
        pickPhotoDialog = SelectPickOrPhotoDialog(getAppCompatActivity())
        pickPhotoDialog?.setOnPickPhotoListener(this)
        pickPhotoDialog?.show()
    }

    private var pickPhotoDialog: SelectPickOrPhotoDialog? = null
    /**
     * Left empty: dismissing the pick dialog changes no state in this fragment.
     */
    override fun onDissmiss() {

    }

    /**
     * Records the event, then checks the camera permission; the dialog is dismissed here and also
     * inside openCamera.
     */
    override fun onPhoto() {
        presenter.saveEvent(
            "FNW_CLICK_AUTHPHOTO_TAKEAPHOTO",
            getAppCompatActivity() as BaseActivity
        )//拍照
        takePhoto()
        pickPhotoDialog?.dismiss()
    }

    /**
     * Absolute path the camera is told to write to; it is set in openCamera and read back by the
     * camera branch of onActivityResult on API 24 and up.
     */
    private var tempImagePath: String? = null
    /**
     * Callers reach this only when SDK_INT >= 23. Only a denial is handled; after a grant nothing
     * else runs here, and the next tap passes the permission check.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun requestPermissions(permissions: Array<String>) {
        // RxPermissions emits one Boolean, true only if every requested permission was granted.
        val rxPermissions = RxPermissions(getAppCompatActivity())
        rxPermissions.request(*permissions)
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean) {
                    if (!granted) {
                        // On denial a dialog offers to open the app's system settings, or on
                        // cancel shows a toast saying the photo features cannot work.
                        val checkDialog: CheckPermissionDialog = CheckPermissionDialog(getAppCompatActivity())
                        checkDialog.setOnSettingListener(object : CheckPermissionDialog.OnSettingListener {
                            override fun onSure() {
                                checkDialog.dismiss()
                                PermissionUtil.openPermissionSettings(getAppCompatActivity())
                            }

                            override fun onCancel() {
                                ToastUtils.show("拍照、选取图片功能无法正常使用！")
                                checkDialog.dismiss()
                            }
                        })
                        checkDialog.setContentView("修改头像前请开启存储、拍照权限")
                        checkDialog.show()
                    }
                }
            })
    }

    private fun openCamera() {
        // A fixed pattern and locale name the file to the second independent of device settings; a
        // shot at 14:05:09 gives a name ending in 140509.png in the app's private files directory.
        val df = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
        val date = Date(System.currentTimeMillis())
        val timeStamp = df.format(date)

        tempImagePath = getAppCompatActivity().filesDir.absoluteFile.toString() + File.separator + timeStamp + ".png"
        // The path and the camera request code go to CameraUtils; the result comes back to
        // onActivityResult under that code.
        CameraUtils.takePhoto(this, tempImagePath, PhotoRequestCodes.getCameraRequestCode())

        pickPhotoDialog?.dismiss()
    }

    private fun takePhoto() {
        // The CAMERA permission is checked from API 23, where runtime permissions begin; below that
        // the camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.hasPermission(
                    BaseApplication.getInstance(),
                    Manifest.permission.CAMERA
                )
            ) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA))
            } else {
                openCamera()
            }
        } else {
            openCamera()
        }
    }

    /**
     * Same check-then-open pattern as takePhoto, but checking READ_EXTERNAL_STORAGE before opening
     * the album.
     */
    override fun onSelectPic() {
        presenter.saveEvent(
            "FNW_CLICK_AUTHPHOTO_ALBUM",
            getAppCompatActivity() as BaseActivity
        )//相册
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.hasPermission(
                    BaseApplication.getInstance(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
            } else {
                openAlbum()
            }
        } else {
            openAlbum()
        }
    }

    private fun openAlbum() {
        val param = Bundle()
        param.putInt("type", 99)
        // The chosen image path comes back in the extra "path", read by the album branch of
        // onActivityResult.
        ActivityUtils.startActivityForResult(
            this,
            AllSelectImgActivity::class.java, param, PhotoRequestCodes.getAlbumRequestCode()
        )
        pickPhotoDialog?.dismiss()
    }

    /**
     * File handed to the crop screen; the camera or album branch sets it before starting
     * ClipPictureActivity.
     */
    private var imageFile: File? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK, such as the user backing out, is ignored.
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        // Only the camera request may come back without an Intent, because on API 24 and up the
        // photo is read from tempImagePath; album and crop results need data.
        if (null == data && requestCode != PhotoRequestCodes.getCameraRequestCode()) return
        when (requestCode) {
            // From API 24 the photo is read from the file at tempImagePath, and nothing happens if
            // that path is null; below that, the Bitmap in the extras under "data" is first saved
            // to a file by BitmapUtils.
            PhotoRequestCodes.getCameraRequestCode() ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (tempImagePath != null) {
                        imageFile = File(tempImagePath)
                        val params = Bundle()
                        params.putString("filePath", imageFile?.path)
                        ActivityUtils.startActivityForResult(
                            this,
                            ClipPictureActivity::class.java, params, PhotoRequestCodes.getCropRequestCode()
                        )
                    }
                } else {
                    val bitmap = data?.getExtras()?.get("data")
                    imageFile = BitmapUtils.saveBitmap(bitmap as Bitmap, getActivity())
                    val params = Bundle()
                    params.putString("filePath", imageFile?.path)
                    ActivityUtils.startActivityForResult(
                        this,
                        ClipPictureActivity::class.java, params, PhotoRequestCodes.getCropRequestCode()
                    )
                }
            PhotoRequestCodes.getAlbumRequestCode() -> {
                // The album screen returns a file path; it is turned into a file Uri, decoded to a
                // Bitmap and saved again by BitmapUtils, so the crop screen works on the re-saved
                // file.
                val path = data?.getStringExtra("path")
                val uri = Uri.fromFile(File(path))
                var bitmap: Bitmap? = null
                try {
                    bitmap = BitmapUtils.getBitmapFromUri(getAppCompatActivity().getContentResolver(), uri)
                    imageFile = BitmapUtils.saveBitmap(bitmap!!, getActivityContext())
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // The decoded bitmap is recycled on both the success and the IOException path;
                // after a failure imageFile keeps its earlier value, which may be null.
                BitmapUtils.recycle(bitmap)
                val params = Bundle()
                params.putString("filePath", imageFile?.path)
                ActivityUtils.startActivityForResult(
                    this,
                    ClipPictureActivity::class.java,
                    params,
                    PhotoRequestCodes.getCropRequestCode()
                )
            }
            // The crop screen returns the cropped path under "filePath"; it is shown at once,
            // uploaded only if the file exists, and kept in clippedPath so showUploadedUrl can
            // delete it.
            PhotoRequestCodes.getCropRequestCode() -> {
                if (null == data) return
                clippedPath = data.extras?.getString("filePath")
                ImageLoader.loadCircleImage(
                    getActivity(),
                    R.drawable.icon_me_head,
                    clippedPath,
                    rootView.findViewById<CircleImageView>(R.id.iv_me_img)
                )
                if (clippedPath != null) {
                    if (File(clippedPath!!).exists()) {
                        presenter.uploadAvatar(
                            getAppCompatActivity() as BaseActivity,
                            File(
                                clippedPath
                            )
                        )    //上传头像
                    }
                }

            }
        }
    }

    /**
     * Cropped file path, kept from the crop result until the upload callback.
     */
    private var clippedPath: String? = null
    /**
     * Presenter callback after upload: the cropped file is deleted whether or not a url came back;
     * a non-null url is saved as head_image_url, which loadHeadImage reads, and sent on through
     * updateUserInfo.
     */
    override fun showUploadedUrl(url: String?) {
        FileUtils.deleteFile(clippedPath)
        if (url != null) {
            SpUtils.put("head_image_url", url)
            presenter.updateUserInfo(getAppCompatActivity() as BaseActivity, url)
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and needs no CALL_PHONE permission,
     * since the user places the call.
     */
    override fun onSelectCall() {
        val data = Uri.parse("tel:4001234567")
        val intent = Intent(Intent.ACTION_DIAL, data)
        getAppCompatActivity().startActivity(intent)
    }

    private var callServiceDialog: CallCustomServiceDialog? = null
    /**
     * As with the pick dialog, a new dialog replaces the field on each call; onDestroyView clears
     * its listener.
     */
    fun showCallServiceDialog() {
        callServiceDialog = CallCustomServiceDialog(getActivityContext())
        callServiceDialog?.setCallPhoneListener(this)
        callServiceDialog?.show()
    }

    /**
     * Presenter callback for loadEvaluates: the url goes through UrlBuilder and opens in the
     * routed web view with toolbar and progress shown; the assess event is recorded here rather
     * than on the click.
     */
    override fun showUrl(url: String) {
        val param = Bundle()
        param.putString("loadUrl", UrlBuilder.buildUrl(url))
        param.putBoolean("isShowToolBar", true)
        param.putBoolean("isShowProgress", true)
        presenter.saveEvent("FNW_CLICK_ASSESS", getAppCompatActivity() as BaseActivity)
        ARouterHelper.getRouter().build("/webview/activity").with(param).navigation()
    }


    /**
     * Event bus handler for the tag refresh_fragment_white; only type 1 re-reads user info, and
     * other values are ignored.
     */
    @Subscriber(tag = "refresh_fragment_white")
    private fun refreshFragmentWhite(type: Int) {
        if (type == 1) {
            showUserInfo()
        }
    }

    /**
     * Listeners are cleared before dismissing, so the dialogs stop calling back into this fragment
     * once its view is gone.
     */
    override  fun onDestroyView() {
        super.onDestroyView()
        //PickPhotoDialog & callServiceDialog
        pickPhotoDialog?.setOnPickPhotoListener(null)
        pickPhotoDialog?.dismiss()
        callServiceDialog?.setCallPhoneListener(null)
        callServiceDialog?.dismiss()
    }

}
