/*
 * Hosts the app's main screen: a five-page ViewPager with swiping off, driven by a bottom
 * navigation bar whose centre item appears only when the saved page configuration has exactly five
 * entries. A tap on a navigation item sets the pager page, and the page-change listener then
 * checks the matching menu item and reports a click event through the presenter. EventBus
 * subscribers hide or show the bar, the centre tab and the red point, play the fall animation,
 * open the guide dialog, and post "refresh_fragment" events with a page index. Three flags
 * (isTorrelixVisible, bottomNavIsVisible, redPointIsVisible) record what should be visible, so
 * hiding and restoring the bar brings back the same state. A receiver registered during init and
 * unregistered in onDestroy logs the user out when a token-invalid broadcast arrives.
 */
package ent.nrg.mgmt.plat.fanneng.com

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Process
import android.support.design.widget.BottomNavigationView
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import com.torrelix.common.constants.ActionConstants
import com.torrelix.common.utils.DensityUtils
import com.torrelix.common.utils.LogUtils
import com.torrelix.common.utils.SessionUtils
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.ToastUtils
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.common.base.dialog.Point
import com.torrelix.lib_common.ui.eneity.UserInfo
import com.torrelix.lib_common.ui.view.CheckInfoDialog
import com.torrelix.lib_common.ui.view.GuideDialog
import com.torrelix.common.base.dialog.PointEvaluator
import com.torrelix.lib_common.utils.JsonUtils
import com.torrelix.lib_common.utils.LoginUtils
import com.torrelix.lib_common.utils.StatusBarUtils
import ent.nrg.mgmt.plat.fanneng.com.response.TaskTips
import ent.nrg.mgmt.plat.fanneng.com.presenter.TaskContract
import ent.nrg.mgmt.plat.fanneng.com.presenter.TaskPresenter
import kotlinx.android.synthetic.main.activity_home.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import kotlin.system.exitProcess

/***
 * title: App主界面
 *
 */
class HomeActivity : BaseMvpActivity<TaskPresenter>(), TaskContract.TaskView {
    /**
     * Menu item checked by the page listener; null until the first page selection, so item 0 is
     * unchecked as a fallback on that first call.
     */
    private var selectedMenuItem: MenuItem? = null
    /**
     * Time of the previous counted back press in milliseconds; it starts at 0, so the first press
     * always falls outside the 2000 ms window.
     */
    private var lastBackPressTime: Long = 0
    private var backPressTime: Long = 0
    private var isTorrelixVisible = false
    /**
     * Set to false by a "refresh_bottom_title" event of "invisible"; while it is false, onKeyDown
     * consumes every key.
     */
    private var bottomNavIsVisible = true
    /**
     * Tracks whether the red point should be shown, so restoring the bar brings the dot back only
     * if it was already on.
     */
    private var redPointIsVisible = false
    /**
     * Page configuration parsed from the "page_url" preference; a size of exactly 5 means the
     * centre tab is in use.
     */
    private var pageUrlList: List<UserInfo.PageUrl>? = null
    private lateinit var quitAppReceiver: QuitAppReceiver
    /**
     * Kept in a field so that a later onResume with no proxy detected can dismiss the dialog shown
     * earlier.
     */
    private var mCheckInfoDialog: CheckInfoDialog? = null

    override fun initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary))
    }

    override fun initPresenter() {
        super.initPresenter()
        initBottomTitles()
        registerQuitReceiver()
        // An offscreen limit of 5 is above the 4 neighbouring pages a five-page pager can have, so
        // every page stays alive once it has been created.
        vp_pager.let {
            vp_pager.setSlideEnable(false)
            vp_pager.setOffscreenPageLimit(5)
            vp_pager.adapter = HomePagerAdapter(supportFragmentManager)
        }
        // The tips result comes back through updateTaskTips, which reads pageUrlList, so
        // initBottomTitles must run before this call.
        presenter.updateDevice(0, currentActivity)
        presenter.loadTaskTips(SessionUtils.getSessionId(), currentActivity)

    }

    override fun updateTaskTips(taskTips: TaskTips) {
        // The red point shows only when the count is 0 and five pages are configured. For example,
        // a count of 0 with four pages, any non-zero count, or a null list all hide it.
        if (taskTips.count == 0 && pageUrlList != null && pageUrlList!!.size == 5) {
            redPointIsVisible = true
            navigation_bench_red_point.visibility = View.VISIBLE
        } else {
            redPointIsVisible = false
            navigation_bench_red_point.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The bridge starts the scanner from this activity (request 100): its result goes to the page shown
        if (requestCode == 100) {
            // Finds the fragment tagged "android:switcher:<pager id>:<current position>". If no
            // fragment carries that tag, the result is dropped.
            supportFragmentManager.findFragmentByTag("android:switcher:${vp_pager.id}:${vp_pager.currentItem}")
                ?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val bundle = intent?.extras
        // Only an intent flagged isFromScheme leaves the current page alone. Any other new intent,
        // including one with no extras, switches to page 1 and posts refresh 1.
        if (bundle != null && bundle.getBoolean("isFromScheme")) {
            return
        }
        ma_iv_index.setImageResource(R.mipmap.icon_unfanneng_main)
        vp_pager.currentItem = 1
        postRefreshFragment(1)
    }

    private fun openTaskPageOnExtras() {
        // At launch, any extras at all open page 1. Unlike onNewIntent, this path does nothing
        // when there are no extras and does not check isFromScheme.
        if (intent.extras != null) {
            ma_iv_index.setImageResource(R.mipmap.icon_unfanneng_main)
            vp_pager.currentItem = 1
            postRefreshFragment(1)
        }
    }

    override fun onResume() {
        super.onResume()
        // The proxy check runs on every resume. A new dialog with its cancel button hidden is
        // built each time a proxy is detected, and both callbacks simply dismiss it.
        if (presenter.isProxyEnabled()) {
            mCheckInfoDialog = CheckInfoDialog(this@HomeActivity)
            mCheckInfoDialog?.setContentViewWithTitle("检测到您可能开启了网络代理，请关闭后重试!", "提示")
            mCheckInfoDialog?.setCancelGone()
            mCheckInfoDialog?.setOnSettingListener(object : CheckInfoDialog.OnSettingListener {
                override fun onCancel() {
                    mCheckInfoDialog?.dismiss()

                }

                override fun onSure() {
                    mCheckInfoDialog?.dismiss()
                }
            })
            mCheckInfoDialog?.show()
        } else if (mCheckInfoDialog != null) {
            mCheckInfoDialog?.dismiss()
        }
    }

    /**
     * 读取页面配置并设置底部导航标题
     */
    private fun initBottomTitles() {
        //获取页面
        pageUrlList =
            JsonUtils.fromJsonToList(SpUtils.getString("page_url"), Array<UserInfo.PageUrl>::class.java)
        // With five entries, entry i titles menu item i. Otherwise entries past index 1 move up
        // one slot to skip the centre item. For example, four entries map 0→0, 1→1, 2→3 and 3→4.
        pageUrlList?.forEachIndexed { index, value ->
            val visibleIndex = index + 1
            if (pageUrlList?.size == 5) {
                bnv_nav_view.menu.getItem(index).title = value.description
            } else {
                if (index > 1) {
                    bnv_nav_view.menu.getItem(visibleIndex).title = value.description
                } else {
                    bnv_nav_view.menu.getItem(index).title = value.description
                }
            }
        }
        if (pageUrlList != null && pageUrlList?.size == 5) {
            showTorrelixTab()
        }
    }

    /**
     * 点亮发能
     */
    fun showTorrelixTab() {
        // isTorrelixVisible tells refreshBottomTitle whether the centre icon and its container are
        // toggled along with the navigation bar.
        isTorrelixVisible = true
        // Menu item 2 is the centre tab. It is shown together with its container and the centre
        // icon.
        bnv_nav_view.menu.getItem(2).isVisible = true
        linearLayout.visibility = View.VISIBLE
        ma_iv_index.visibility = View.VISIBLE
    }

    /**
     * 隐藏发能
     */
    fun hideTorrelixTab() {
        // Leaves redPointIsVisible unchanged; the "torrelix_danao" handler resets it separately.
        isTorrelixVisible = false
        bnv_nav_view.menu.getItem(2).isVisible = false
        linearLayout.visibility = View.GONE
        ma_iv_index.visibility = View.GONE
    }

    /**
     * token失效
     */
    private fun registerQuitReceiver() {
        quitAppReceiver = QuitAppReceiver()
        // The filter holds only the token-invalid action, and onReceive checks that action again.
        val intentFilter = IntentFilter()
        intentFilter.addAction(ActionConstants.getTokenInvalidAction())
        registerReceiver(quitAppReceiver, intentFilter)
    }

    override fun onPostInit() {
        bnv_nav_view.setOnNavigationItemSelectedListener(navigationItemListener)
        // A null tint list turns off tinting, so the menu icons keep their own drawable colours.
        bnv_nav_view.itemIconTintList = null
        vp_pager.addOnPageChangeListener(pageChangeListener)
        // After the listener, so that the bar and the tracking follow the page shown at launch
        openTaskPageOnExtras()
    }

    /**
     * 通知 刷新fragment
     */
    private fun postRefreshFragment(which: Int) {
        // Posts the page index on the default EventBus under the "refresh_fragment" tag.
        EventBus.getDefault().post(which, "refresh_fragment")
    }

    @Subscriber(tag = "refresh_bottom_title")
    fun refreshBottomTitle(type: String) {
        // Only the exact string "invisible" hides the bar; any other value shows it. The centre
        // parts change only while the centre tab is on, and the red point changes only while its
        // flag is set. The flag itself is never modified here.
        if (type == "invisible") {
            bottomNavIsVisible = false
            bnv_nav_view.visibility = View.GONE
            if (isTorrelixVisible) {
                ma_iv_index.visibility = View.GONE
                linearLayout.visibility = View.GONE
                vLocation.visibility = View.GONE
                if (redPointIsVisible) {
                    navigation_bench_red_point.visibility = View.GONE
                }
            }
        } else {
            bottomNavIsVisible = true
            bnv_nav_view.visibility = View.VISIBLE
            if (isTorrelixVisible) {
                ma_iv_index.visibility = View.VISIBLE
                linearLayout.visibility = View.VISIBLE
                vLocation.visibility = View.VISIBLE
                if (redPointIsVisible) {
                    navigation_bench_red_point.visibility = View.VISIBLE
                }
            }
        }
    }
    @Subscriber(tag = "fall_down")
    fun fallDown(type: String) {
        // Any value other than "show" is ignored. The overlay shown here is hidden again when the
        // animation set ends.
        if (type == "show") {
            all_fall_dialog.visibility = View.VISIBLE
            postRefreshFragment(2)
            playFallAnimation()
        }
    }
    @Subscriber(tag = "torrelix_guide")
    fun guideJs(type: String) {
        // The type argument is unused, and each event builds and shows a new dialog.
        var guide= GuideDialog(currentActivity)

        guide.show()
    }
    @Subscriber(tag = "red_point_refresh")
    fun redPointRefresh(which: Int) {
        // Only 3 acts: it refreshes page 2 and reloads the tips, which sets the red point again.
        if (which == 3) {
            postRefreshFragment(2)
            presenter.loadTaskTips(SessionUtils.getSessionId(), currentActivity)
        }
    }

    @Subscriber(tag = "torrelix_danao")
    fun showTorrelixDaNao(type: String) {
        if (type == "show") {
            showTorrelixTab()
        } else {
            hideTorrelixTab()
        }
        // The red point stays hidden until the tips reload answers. updateTaskTips then decides
        // from pageUrlList's size, not from isTorrelixVisible.
        redPointIsVisible = false
        navigation_bench_red_point.visibility = View.GONE
        presenter.loadTaskTips(SessionUtils.getSessionId(), currentActivity)
    }

    /**
     * Every item sets its page and the centre icon; the highlighted icon appears only for page 2.
     * Returning true marks the item as selected, while unknown ids return false and leave the
     * selection unchanged.
     */
    private val navigationItemListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_monitor -> {
                    ma_iv_index.setImageResource(R.mipmap.icon_unfanneng_main)
                    vp_pager.currentItem = 0
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_task -> {
                    ma_iv_index.setImageResource(R.mipmap.icon_unfanneng_main)
                    vp_pager.currentItem = 1
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_torrelix -> {
                    ma_iv_index.setImageResource(R.mipmap.icon_torrelix_main)
                    vp_pager.currentItem = 2
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_bench -> {
                    ma_iv_index.setImageResource(R.mipmap.icon_unfanneng_main)
                    vp_pager.currentItem = 3
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_me -> {
                    ma_iv_index.setImageResource(R.mipmap.icon_unfanneng_main)
                    // Only page 4 is switched without the smooth-scroll animation.
                    vp_pager.setCurrentItem(4, false)//不带滑动动画
                    return@OnNavigationItemSelectedListener true
                }
            }
            false
        }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        // The page position is used directly as the menu index, so pages and menu items share
        // indices 0–4, including the centre item.
        override fun onPageSelected(position: Int) {
            if (selectedMenuItem != null) {
                selectedMenuItem!!.isChecked = false
            } else {
                bnv_nav_view.menu.getItem(0).isChecked = false
            }
            selectedMenuItem = bnv_nav_view.menu.getItem(position)
            selectedMenuItem?.isChecked = true
            // Reports one click event per selected page, including selections made in code by
            // onNewIntent and openTaskPageOnExtras.
            when (position) {
                0 -> presenter.reportPageClick("FNW_CLICK_FIRST", currentActivity)
                1 -> presenter.reportPageClick("FNW_CLICK_MESSAGE", currentActivity)
                2 -> presenter.reportPageClick("FNW_CLICK_AI", currentActivity)
                3 -> presenter.reportPageClick("FNW_CLICK_TOOL", currentActivity)
                4 -> presenter.reportPageClick("FNW_CLICK_MY", currentActivity)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    override fun createPresenter(): TaskPresenter {
        return TaskPresenter()
    }

    /**
     * 重写返回键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the bar is hidden, every key, back included, is swallowed with no action.
        if (!bottomNavIsVisible) {
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            backPressTime = System.currentTimeMillis()
            // Two presses within 2000 ms end the process. For example, presses at 10000 and 11500
            // are 1500 ms apart, so the app exits. A second press at 12500 would instead show the
            // toast again and become the new reference. All other keys are also consumed, because
            // the method returns true.
            if (backPressTime - lastBackPressTime < 2000) {
                finish()
                Process.killProcess(Process.myPid())
                exitProcess(0)
            } else {
                ToastUtils.show("再按一次退出程序")
                lastBackPressTime = backPressTime
            }
        }
        return true
    }

    /**
     * 播放下落、波纹和提示图标的动画
     */
    fun playFallAnimation() {
        // Uses the measured size, so this must run after layout. For a 1000×1800 view, point0 is
        // (450, 550), point1 is (550, 500) and point2 is (650, 1800 − 30dp − 50). The integer
        // division happens before the float subtraction.
        val rWidth = fv_home.measuredWidth
        val rHeight = fv_home.measuredHeight
        val point0 = Point(
            rWidth / 2 - 50f, rHeight / 3 - 50f
        )
        val point1 = Point(
            rWidth * 3 / 5 - 50f, rHeight / 3 - 100f
        )
        val point2 = Point(
            rWidth * 7 / 10 - 50f, rHeight - DensityUtils.dp2px(
                currentActivity, 30f) - 50f
        )
        // PointEvaluator interpolates the falling point along point0 → point1 → point2 over 994
        // ms.
        val valueAnimator1 = ValueAnimator.ofObject(PointEvaluator(), point0, point1, point2)
        valueAnimator1.addUpdateListener {
            val currPoint = it.animatedValue as Point
            fv_home.setPoint(currPoint.x, currPoint.y)
        }
        valueAnimator1.duration = 994L

        // The fall dot fades from 255 to 0 in 165 ms, while the ripple grows from radius 14 to 34
        // over 1485 ms.
        val valueAnimator2 = ValueAnimator.ofInt(255, 0)
        valueAnimator2.addUpdateListener {
            fv_home.setFallDismissAlpha(it.animatedValue as Int)
        }
        valueAnimator2.duration = 165L

        val valueAnimator3 = ValueAnimator.ofFloat(14f, 34f)
        valueAnimator3.addUpdateListener {
            fv_home.setRippleRadius(
                (it.animatedValue as Float),
                ContextCompat.getColor(currentActivity, R.color.blue_6)
            )
        }
        valueAnimator3.duration = 1485L

        // The info icon fades in over 1330 ms while it bounces from 270° to 360° around its
        // bottom-centre pivot.
        val objectAnimator1 = ObjectAnimator.ofFloat(iv_fall_info, "alpha", 0f, 1f)
        objectAnimator1.duration = 1330L
        iv_fall_info.pivotX = iv_fall_info.width / 2f
        iv_fall_info.pivotY = (iv_fall_info.height * 1.0f)
        val layoutParams = iv_fall_info.layoutParams as ViewGroup.MarginLayoutParams
        // Aligns the icon with point2's horizontal position. For a width of 1000, the end margin
        // is 300 px minus 50dp.
        layoutParams.marginEnd = rWidth * 3 / 10 - DensityUtils.dp2px(
            currentActivity, 50f)
        iv_fall_info.layoutParams = layoutParams
        val objectAnimator2 = ObjectAnimator.ofFloat(iv_fall_info, "rotation", 270f, 360f)
        objectAnimator2.duration = 1548L
        objectAnimator2.interpolator = BounceInterpolator()

        val animatorSet0 = AnimatorSet()
        val animatorSet1 = AnimatorSet()
        animatorSet1.play(objectAnimator1).with(objectAnimator2)
        val animatorSet2 = AnimatorSet()
        val animatorSet3 = AnimatorSet()
        animatorSet2.play(valueAnimator1)
        animatorSet3.play(valueAnimator2).with(valueAnimator3)
        // The fall (set2) and the info icon (set1) start together, and the fade and ripple (set3)
        // start only after the fall ends.
        animatorSet0.play(animatorSet2).before(animatorSet3).with(animatorSet1)
        animatorSet0.start()
        animatorSet0.startDelay = 330L
        animatorSet0.addListener(object : AnimatorListenerAdapter() {
            // Hides the overlay, resets the view and restores full alpha so the next fall starts
            // opaque, then turns the red point on.
            override fun onAnimationEnd(animation: Animator) {
                all_fall_dialog.visibility = View.GONE
                fv_home.init()
                fv_home.setFallDismissAlpha(255)
                redPointIsVisible = true
                navigation_bench_red_point.visibility = View.VISIBLE
            }
        })
    }

    private inner class QuitAppReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (ActionConstants.getTokenInvalidAction() == intent?.action) {
                LogUtils.d("HOMEtoken失效")
                // Logs out only when the broadcast carries a non-empty "token_invalid" extra.
                if (!TextUtils.isEmpty(intent?.getStringExtra("token_invalid"))) {
                    logout()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration made in initPresenter; the lateinit receiver must have been set
        // there before this call.
        unregisterReceiver(quitAppReceiver)
    }

    fun logout() {
        LoginUtils.logout(this, true)
    }

    override fun getLayoutId() = R.layout.activity_home

    override fun shouldWrapTitleBar() = false
}
