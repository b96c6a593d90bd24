/*
 * Lets the user pan and pinch-zoom a photo behind a clip frame, then saves the framed square as a
 * round PNG at one third size and returns its path. initViews reads the source path. The first
 * window focus fits and centres the bitmap through imageMatrix. onTouch rebuilds imageMatrix from
 * the savedMatrix snapshot on every move. On release, fixScale and then fixEdges pull the image
 * back so it covers the frame. The select button logs an event, saves on a background
 * HandlerThread, and returns the path as the activity result on the main thread.
 */
package com.torrelix.takephoto.ui.activity

import io.reactivex.schedulers.Schedulers
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torrelix.common.net.ApiResponse
import com.torrelix.common.net.BaseObserver
import com.torrelix.common.utils.LogUtils
import com.torrelix.common.utils.ScreenShotUtils
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.api.SavePointManager
import com.torrelix.lib_common.utils.BitmapUtils
import com.torrelix.lib_common.utils.StatusBarUtils
import com.torrelix.takephoto.R
import com.torrelix.takephoto.ui.customView.ClipImageView
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.floor

class ClipPictureActivity : BaseActivity(), View.OnClickListener, View.OnTouchListener {
    private var touchMode = 0 // 0为不可拖动，1为可拖动,2为可缩放
    private var oldDist = 0f // 两指第一次的间距
    private val dragMode = 1
    private val zoomMode = 2
    /**
     * Where the first finger went down; drag offsets are measured from here, not from the previous
     * move.
     */
    private val startPoint = PointF()
    private val imageMatrix = Matrix()
    /**
     * imageMatrix as it was when the gesture began. Each move resets to it and applies the total
     * offset or scale, so moves don't compound.
     */
    private val savedMatrix = Matrix()
    /**
     * Zoom pivot: the centre of the clip view, not the point between the fingers.
     */
    private var midPoint = PointF()
    /**
     * showImage needs measured view sizes, so it waits for the first focus change. The flag
     * stops later focus changes from stacking another scale and translate onto imageMatrix.
     */
    private var firstLayout = true
    /**
     * Set in initViews only when the intent has extras; showImage reads it, so without a filePath
     * extra the first focus change throws.
     */
    lateinit var oldFilePath: String
    /**
     * Assigned by createCutFile; read only after saveClipImage has run.
     */
    lateinit var file_cut: File

    override fun getLayoutId(): Int = R.layout.clip_activity

    override fun initPresenter() {
        StatusBarUtils.setStatusBarPadding(this, findViewById<LinearLayout>(R.id.clip_title))
    }

    override fun initViews() {
        (findViewById<TextView>(R.id.tv_clip_select)).setOnClickListener(this)
        (findViewById<TextView>(R.id.tv_cancel_back)).setOnClickListener(this)
        (findViewById<ImageView>(R.id.iv_clip_image)).setOnTouchListener(this)
        (findViewById<ImageView>(R.id.iv_clip_image)).scaleType = ImageView.ScaleType.MATRIX
        // Precondition: the caller passes filePath in the extras.
        if (intent.extras != null)
            oldFilePath = intent.extras.getString("filePath")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (firstLayout) {
            showImage(oldFilePath)
            firstLayout = false
        }
    }

    private fun showImage(filePath: String) {
        var bitmap: Bitmap = BitmapUtils.decodeCorrectedBitmap(filePath)
        var scalef: Float
        // 判断图片是宽长还是横长
        if (bitmap.width >= bitmap.height) {
            // Landscape: fit the width to the view, but raise the scale if needed so the height
            // still fills the clip rect. For example, a 2000x1000 bitmap in a 1080-wide view with
            // a 1080-high clip rect gives 0.54 versus 1.08, so 1.08 is used.
            scalef = findViewById<ImageView>(R.id.iv_clip_image).width / bitmap.width.toFloat()
            val tscalef: Float = findViewById<ClipImageView>(R.id.civ_clip_view).getClipRect().height() / bitmap.height.toFloat()
            if (scalef < tscalef) {
                scalef = tscalef
            }
        } else {
            // Portrait mirror: fit the height to the view, but raise the scale so the width fills
            // the clip rect width.
            scalef = findViewById<ImageView>(R.id.iv_clip_image).height / bitmap.height.toFloat()
            val tscalef: Float = findViewById<ClipImageView>(R.id.civ_clip_view).getClipRect().width() / bitmap.width.toFloat()
            if (scalef < tscalef) {
                scalef = tscalef
            }
        }
        // 等比缩放
        imageMatrix.postScale(scalef, scalef)
        // 初始化点坐标
        val x: Int = findViewById<ImageView>(R.id.iv_clip_image).width / 2
        // The image view's centre. The translate below moves the scaled bitmap's centre there; in
        // the 2000x1000 case at scale 1.08, x = 540 gives 540 - 2160/2 = -540.
        val y: Int = findViewById<ImageView>(R.id.iv_clip_image).height / 2
        // 通过平移完成居中
        imageMatrix.postTranslate(x - bitmap.width * scalef / 2,
                y - bitmap.height * scalef / 2)
        findViewById<ImageView>(R.id.iv_clip_image).setImageBitmap(bitmap)
        // Works because initViews set the scale type to MATRIX; other scale types ignore
        // imageMatrix.
        findViewById<ImageView>(R.id.iv_clip_image).imageMatrix = imageMatrix
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_clip_select -> {
                reportTakePhotoEvent()
                saveAndReturn()
            }
            R.id.tv_cancel_back -> {
                onBackPressed()
            }
        }
    }

    private fun reportTakePhotoEvent() {
        // Fire-and-forget analytics event sent on the io scheduler; success does nothing, and the
        // save below doesn't wait for it.
        SavePointManager.getInstance().saveEvent("FNW_CLICK_AUTHPHOTO_TAKEAPHOTO").subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<ApiResponse>(currentActivity, false, false, false) {
                    override fun onSuccess(response: ApiResponse?) {
                    }
                })
    }

    private fun createCutFile() {
        // Named by timestamp to the second, so two saves in the same second write to the same
        // file.
        val df = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)//设置日期格式
        val date = df.format(Date(System.currentTimeMillis()))
        // Goes in the app's internal files directory.
        val path = "${filesDir.absoluteFile}${File.separator}$date.png"
        file_cut = File(path)
    }

    private fun saveAndReturn() {
        // The save runs off the main thread, whose looper then quits. Setting the result and
        // leaving go back through runOnUiThread.
        val handlerThread = HandlerThread("check-message-coming")
        handlerThread.start()
        // The handler runs on the new thread's looper. The single empty message sent below with
        // zero delay triggers the callback there once, and returning true marks it handled.
        Handler(handlerThread.looper, object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                saveClipImage()
                handlerThread.quitSafely()
                runOnUiThread(object : Runnable {
                    override fun run() {
                        val intent = Intent()
                        val bundle = Bundle()
                        // file_cut is assigned by createCutFile inside saveClipImage, which runs
                        // before this.
                        bundle.putSerializable("filePath", file_cut.path)
                        intent.putExtras(bundle)
                        // The result must be set before onBackPressed finishes the activity, or
                        // the caller won't receive the path.
                        setResult(RESULT_OK, intent)
                        onBackPressed()
                    }
                })
                return true
            }
        }).sendEmptyMessageDelayed(0, 0)
    }

    fun saveClipImage() {
        val startTime = System.nanoTime()
        createCutFile()
        // 获取平移缩放后的图像
        val all: Bitmap = ScreenShotUtils.screenShoot(findViewById<RelativeLayout>(R.id.civ_all_view))
        val widths = all.width
        val height = all.height - (findViewById<LinearLayout>(R.id.clip_title)).height
        // The crop is a square as wide as the capture, centred in the area below the title. For a
        // 1080x2160 capture with a 150 title and a 60 status bar: height = 2010, x = 870, top =
        // 435 + 150 + 60 = 645.
        val x = height - widths - StatusBarUtils.getStatusBarHeight(this)
        val top = x / 2 + (findViewById<LinearLayout>(R.id.clip_title)).height + StatusBarUtils.getStatusBarHeight(this)
        // Square crop of widths by widths starting at top; createBitmap throws if top + widths is
        // beyond the capture's height.
        val head: Bitmap = Bitmap.createBitmap(all, 0, top, widths, widths)
        // A corner radius of half the side makes the square a circle, which is then scaled to a
        // third, so 1080 becomes 360.
        var cutFileHead = BitmapUtils.scaleBitmap(BitmapUtils.toRoundedCorners(head, widths / 2), 1 / 3f, 1 / 3f)
        // A failed write is only printed. saveAndReturn still returns file_cut's path afterwards.
        try {
            val fos = FileOutputStream(file_cut)
            val bos = BufferedOutputStream(fos)
            cutFileHead.compress(Bitmap.CompressFormat.PNG, 100, bos)
            bos.flush()
            bos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Both bitmaps are recycled whether or not the write succeeded.
            BitmapUtils.recycleBitmaps(all, cutFileHead)
        }
        // Logs how long the save took in milliseconds.
        val endTime = System.nanoTime()
        val diffTime = endTime - startTime
        val toMillis = TimeUnit.NANOSECONDS.toMillis(diffTime)
        LogUtils.d("${javaClass.name}$toMillis")
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Masking drops the pointer-index bits, so the second finger's down and up events match
        // the POINTER cases.
        when (event.action and MotionEvent.ACTION_MASK) {

            MotionEvent.ACTION_DOWN -> {
                touchMode = dragMode
                savedMatrix.set(findViewById<ImageView>(R.id.iv_clip_image).imageMatrix)
                startPoint.set(event.x, event.y)
            }
            // A second finger switches to zoom. The snapshot and pivot are refreshed only when the
            // spacing is above 10.
            MotionEvent.ACTION_POINTER_DOWN -> {
                touchMode = zoomMode
                oldDist = getFingerSpacing(event)
                if (oldDist > 10f) {
                    midPoint = getClipCenter()
                    savedMatrix.set(findViewById<ImageView>(R.id.iv_clip_image).imageMatrix)
                }
            }

            // Lifting either of two fingers ends the gesture. The remaining finger's moves do
            // nothing until a new ACTION_DOWN.
            MotionEvent.ACTION_POINTER_UP -> touchMode = 0
            // Drag: reset to the snapshot and translate by the total offset from startPoint.
            MotionEvent.ACTION_MOVE -> if (touchMode == dragMode) {
                val dx = event.x - startPoint.x
                val dy = event.y - startPoint.y
                imageMatrix.set(savedMatrix)
                imageMatrix.postTranslate(dx, dy)
            } else if (touchMode == zoomMode) {
                val newDist = getFingerSpacing(event)
                if (newDist > 10f) {
                    // Both values are squared spacings, so fingers going from 100 to 200 px apart
                    // give 40000 / 10000 = 4.
                    val scale = newDist / oldDist
                    imageMatrix.set(savedMatrix)
                    imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y)
                }
            }
            // Scale is fixed first so that edges are checked against the final size.
            MotionEvent.ACTION_UP -> {
                fixScale()
                fixEdges()
            }
        }
        // Applied after every event, including the corrections made on release.
        findViewById<ImageView>(R.id.iv_clip_image).imageMatrix = imageMatrix
        // Every touch is consumed here, and performClick keeps click handling consistent for a
        // view with its own touch handling.
        v.performClick()
        return true
    }

    /**
     * Maps the drawable's intrinsic bounds through the matrix into view coordinates. With no
     * drawable, it returns an empty rect at 0,0.
     */
    private fun getImageRect(matrix: Matrix): RectF {
        val rect = RectF()
        val d = findViewById<ImageView>(R.id.iv_clip_image).drawable
        if (d != null) {
            rect.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            matrix.mapRect(rect)
        }
        return rect
    }

    /**
     * 松手后自动复位
     */
    private fun fixEdges() {
        // Horizontally the image must cover the full view width. Vertically it must cover the
        // square band of side width centred in the view. In a 1080x1920 view that band is 420 to
        // 1500, so an image top at 500 gets deltaY -80. If both edges fail on one axis, the later
        // check wins.
        val img = getImageRect(imageMatrix)
        var deltaX = 0f
        var deltaY = 0f
        val width = findViewById<ImageView>(R.id.iv_clip_image).width
        val height = findViewById<ImageView>(R.id.iv_clip_image).height

        if (img.left > 0) {
            deltaX = -img.left
        }
        if (img.right < width) {
            deltaX = width - img.right
        }
        if (img.top > height / 2 - width / 2) {
            deltaY = -(img.top - (height / 2 - width / 2))
        }
        if (img.bottom < height / 2 + width / 2) {
            deltaY = height / 2 + width / 2 - img.bottom
        }
        imageMatrix.postTranslate(deltaX, deltaY)
    }

    private fun fixScale() {
        // Only one branch can apply, since they split on height >= width. The short side is scaled
        // up to the view width around the view centre, so a 540x900 image in a 1080-wide view is
        // scaled by 2.
        val img = getImageRect(imageMatrix)
        val width = findViewById<ImageView>(R.id.iv_clip_image).width
        val height = findViewById<ImageView>(R.id.iv_clip_image).height

        if (img.width() < width && img.height() >= img.width()) {
            val scale = width / img.width()
            imageMatrix.postScale(scale, scale, width / 2f, height / 2f)
        }
        if (img.height() < width && img.height() < img.width()) {
            val scale = width / img.height()
            imageMatrix.postScale(scale, scale, width / 2f, height / 2f)
        }
    }

    // 两点距离的平方
    private fun getFingerSpacing(event: MotionEvent): Float {
        // Reads pointers 0 and 1, so it needs at least two fingers down. It is called only in zoom
        // mode, which a pointer-up leaves.
        val x: Float = event.getX(1) - event.getX(0)
        val y: Float = event.getY(1) - event.getY(0)
        // The floored squared distance, with no square root taken.
        return floor((x * x + y * y).toDouble()).toFloat()
    }

    /**裁剪框的中心点*/
    private fun getClipCenter(): PointF {
        // Half the clip view's size, in that view's own coordinates.
        val width: Int = findViewById<ClipImageView>(R.id.civ_clip_view).width / 2
        val height: Int = findViewById<ClipImageView>(R.id.civ_clip_view).height / 2
        return PointF(width.toFloat(), height.toFloat())
    }
}
