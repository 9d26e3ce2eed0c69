package com.xd.camera.llusorybeauty.ui.camera

import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.camera.view.PreviewView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.bean.HMCityBean
import com.xd.camera.llusorybeauty.bean.HMMarkMode
import com.xd.camera.llusorybeauty.dialog.HMMarkDialog
import com.xd.camera.llusorybeauty.ui.base.HMBaseHomeCameraActivity
import com.xd.camera.llusorybeauty.ui.huoshan.HMPermissionsTipDialogHM
import com.xd.camera.llusorybeauty.util.HMLocationUtils
import com.xd.camera.llusorybeauty.util.HMMediaScannerConnectionUtils
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import com.xd.camera.llusorybeauty.util.HMPermissionUtil
import com.xd.camera.llusorybeauty.util.HMSizeUtils
import com.xd.camera.llusorybeauty.util.HMToastUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class HMHomeCameraActivity :  HMBaseHomeCameraActivity(){

    var sheetDialogYJ: HMMarkDialog? = null

    var wmPermissionsDialog: HMPermissionsTipDialogHM? = null

    var curMode: HMMarkMode? = null

    internal fun refreshMark(){
        if(curMode == null)return
        findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
        var screenWidth = 0
        var screenHeight = 0
        val width = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams.width
        screenWidth = width
        val height = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams.height
        screenHeight = height
        val previewViewLayoutParams = findViewById<PreviewView>(R.id.home_camera_previewView)
            .layoutParams as FrameLayout.LayoutParams
        (findViewById<FrameLayout>(R.id.home_camera_mark)).layoutParams = previewViewLayoutParams
        val markView = getMarkView()
        // Measuring with 0 (UNSPECIFIED) gives the mark its natural size before layout, so
        // measuredHeight can be used below to place it.
        markView.measure(0, 0)
        var offPadding = HMSizeUtils.dp2px(this, 20)
        val params = if (curMode!!.type == 9 || curMode!!.type == 13){
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }else{
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val layoutParams = ViewGroup.MarginLayoutParams(params)
        var top = 0
        // A top of -1 means bottom-aligned: with a preview height of 1600 and a mark height of
        // 200, top becomes 1400. A stored top is capped at the same value so the mark never starts
        // below the bottom edge.
        if (curMode!!.top != -1) {
            if (curMode!!.top > screenHeight - markView.measuredHeight){
                top = screenHeight - markView.measuredHeight
            }else{
                top = curMode!!.top
            }
        } else {
            top = screenHeight - markView.measuredHeight
        }
        var left = 0
        if (curMode!!.left != -1) {
            left = curMode!!.left
        } else {
            // Types 9 and 13 are full width (MATCH_PARENT above), so they start at the left edge
            // instead of a 20dp inset.
            if(curMode!!.type == 9 || curMode!!.type == 13){
                left = 0
            }else {
                left = offPadding
            }
        }

        layoutParams.topMargin = top
        layoutParams.leftMargin = left

        // The resolved position is written back so the next refresh keeps it and a -1 is not
        // resolved again.
        curMode!!.left = left
        curMode!!.top = top

        markView.layoutParams = FrameLayout.LayoutParams(layoutParams)
        markView.setOnTouchListener(object : View.OnTouchListener {
            var startX = 0
            var startY = 0
            override fun onTouch(
                v: View,
                event: MotionEvent,
            ): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = event.rawX.toInt()
                        startY = event.rawY.toInt()
                    }

                    // Start points are reset on every move, so dx and dy are per-event deltas, not
                    // totals since ACTION_DOWN. Raw coordinates are used because the view's own
                    // coordinates shift as it is dragged.
                    MotionEvent.ACTION_MOVE -> {
                        val dx = (event.rawX.toInt() - startX)
                        val dy = (event.rawY.toInt() - startY)
                        startX = event.rawX.toInt()
                        startY = event.rawY.toInt()
                        val layoutParams = v.layoutParams
                        if (layoutParams is ViewGroup.MarginLayoutParams) {
                            val marginLayoutParams = layoutParams
                            val t = marginLayoutParams.topMargin
                            val left = marginLayoutParams.leftMargin + dx
                            // The left margin is clamped to [0, screenWidth - measuredWidth]. For
                            // example, a margin of 50 with dx of -80 gives -30, which is clamped
                            // to 0.
                            if (left < 0) {
                                marginLayoutParams.leftMargin = 0
                            } else if (left > screenWidth - v.measuredWidth) {
                                marginLayoutParams.leftMargin = screenWidth - v.measuredWidth
                            } else {
                                marginLayoutParams.leftMargin = left
                            }
                            val top = t + dy
                            if (top < 0) {
                                marginLayoutParams.topMargin = 0
                            } else if (top > screenHeight - v.measuredHeight) {
                                marginLayoutParams.topMargin = screenHeight - v.measuredHeight
                            } else {
                                marginLayoutParams.topMargin = top
                            }
                            // The dragged position is kept in curMode so a later refreshMark
                            // redraws the mark where the user left it.
                            curMode!!.left = marginLayoutParams.leftMargin
                            curMode!!.top = marginLayoutParams.topMargin

                            v.layoutParams = layoutParams
                        }
                    }
                }
                // Consuming every event is required to keep receiving ACTION_MOVE after
                // ACTION_DOWN.
                return true
            }

        })

        findViewById<FrameLayout>(R.id.home_camera_mark).addView(markView)
    }

    private fun requestLocation() {
        findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.VISIBLE

        HMLocationUtils.getInstance().startLocation(object : HMLocationUtils.OnCityListener {
            override fun onCity(city: HMCityBean) {
                findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.GONE
                // Only state 1 is treated as a usable location. The stored label is
                // "city·aoiName", or "city·district" when aoiName is null or empty.
                when (city.state) {
                    1 -> {
                        if (!city?.aoiName.isNullOrEmpty()){
                            HMMmkvUtil.set("location_city_aoiname", city.city + "·" + city?.aoiName)
                        }else{
                            HMMmkvUtil.set("location_city_aoiname", city.city + "·" + city?.district)
                        }
                        HMMmkvUtil.set("location_city_latitude", city.latitude.toString())
                        HMMmkvUtil.set("location_city_longitude", city.longitude.toString())
                        // The mark and the dialog are refreshed so the new location text appears
                        // immediately.
                        refreshMark()
                        sheetDialogYJ?.notifyData()
                    }

                    else -> {
                        // Network is checked before the location switch, so a missing connection
                        // is reported first.
                        if (isInternetAvailable()){
                            if (isGps()){
                                HMToastUtils.showLong("定位失败")
                            }else{
                                HMToastUtils.showLong("请打开系统定位开关")
                            }
                        }else{
                            HMToastUtils.showLong("请连接网络")
                        }
                    }
                }
            }


        })
    }




    /**
     * Android Q 以后使用
     */
    private fun saveBitmapAndroidQ(activity: Activity, APP_NAME: String, bitmap: Bitmap) {
        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // RELATIVE_PATH places the file under DCIM/<app name>. This column only exists from
        // Android Q on.
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + APP_NAME)
        val resolver = activity.contentResolver
        // When external storage is not mounted, the image goes to the internal media collection
        // instead.
        val uri = resolver.insert(
            if (Environment.getExternalStorageState() == Environment
                    .MEDIA_MOUNTED
            ) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.INTERNAL_CONTENT_URI,
            contentValues
        )
        try {
            // If insert returns null, nothing is written and no error is raised.
            if (uri != null) {
                val os: OutputStream?
                os = resolver.openOutputStream(uri)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                if (os != null) {
                    os.flush()
                    os.close()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Android Q 以前使用
     */
    private fun saveBitmapBeforeAndroidQ(APP_NAME: String, bitmap: Bitmap) {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + APP_NAME
        val path = File(dir)
        if (!(path.exists() && path.isDirectory)) {
            if (!path.mkdirs()) {
                return
            }
        }
        try {
            // createTempFile generates a unique "IMG_…png" name, so repeated saves never overwrite
            // each other. This path saves PNG, while the Q path saves JPEG.
            val filePath = File.createTempFile("IMG_", ".png", path)
            val fos = FileOutputStream(filePath)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            // The media scan makes the new file visible in the gallery.
            HMMediaScannerConnectionUtils.refresh(applicationContext, filePath)
        } catch (e: IOException) {
        }
    }

    private fun saveImage(uri: Uri, view: View? = null) {
        try {
            // With a null view, both sizes are 0, createBitmap throws, and the outer catch skips
            // the save and the toast.
            val bitmap = Bitmap.createBitmap(
                view?.width ?: 0,
                view?.height ?: 0,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)
            view?.draw(canvas)

            // The mark layer is composited only while visible, drawn at the bitmap origin over the
            // captured view.
            if (findViewById<FrameLayout>(R.id.home_camera_mark).visibility == View.VISIBLE) {
                val markBitmap =  Bitmap.createBitmap(
                    view?.width ?: 0,
                    view?.height ?: 0,
                    Bitmap.Config.ARGB_8888
                )
                val markCanvas = Canvas(markBitmap)
                findViewById<FrameLayout>(R.id.home_camera_mark)?.draw(markCanvas)

                canvas.drawBitmap(markBitmap, 0f, 0f, null)
            }

            if (bitmap != null) {
                try {
                    val info = packageManager.getApplicationInfo(packageName, 0)
                    val appName = packageManager.getApplicationLabel(info) as String
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        saveBitmapBeforeAndroidQ(appName, bitmap)
                    } else {
                        saveBitmapAndroidQ(this, appName, bitmap)
                    }
                    // The bitmap is recycled only after the save call has returned.
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    System.gc()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            val text = "已保存到相册"
            HMToastUtils.showShort(text)
            cleanImageCache()

            initHomeCameraView()
        } catch (e: Exception) {

        }
    }

    private fun showPermissionDialog1(permissionAction: Int, permissionType: Int, isShowVideo: Boolean) {
        // Both dialogs differ only in the variant passed here. Action 1 requests the permission
        // again, and any other value opens the system settings.
        wmPermissionsDialog = HMPermissionsTipDialogHM(this, 1)
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            HMPermissionsTipDialogHM.OnSelectQuitListener {
            override fun sure() {
                if (permissionAction == 1) {
                    checkAndRequestPermission1(permissionType, isShowVideo)
                }else{
                    HMPermissionUtil.GoToSetting(this@HMHomeCameraActivity)
                }

            }
        })
        wmPermissionsDialog!!.show()

    }

    private fun showPermissionDialog2(permissionAction: Int, permissionType: Int, isShowVideo: Boolean) {
        wmPermissionsDialog = HMPermissionsTipDialogHM(this, 2)
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            HMPermissionsTipDialogHM.OnSelectQuitListener {
            override fun sure() {
                if (permissionAction == 1) {
                    checkAndRequestPermission1(permissionType, isShowVideo)
                }else{
                    HMPermissionUtil.GoToSetting(this@HMHomeCameraActivity)
                }

            }
        })
        wmPermissionsDialog!!.show()
    }
}
