/*
 * Runs an image-generation request on one or two pictures passed in the intent and shows the
 * returned image in place of the original. loadHuoShan shows a loading dialog and runs a
 * HuoShanTaskFactory task over the input files. It then base64-encodes the resulting files and
 * sends them, with the display type and target age, to HMHSUtils.loadHS. The reply goes to the
 * main thread, where unLoading dismisses the dialog and loadFinish decodes the base64 reply into
 * the shared bitmap. The save button writes that bitmap to storage, asks the media scanner to
 * index it and puts its path at the front of the "templates" preference list.
 */
package com.xd.camera.llusorybeauty.ui.huoshan.page

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.ext.loadFull
import com.xd.camera.llusorybeauty.ext.loadInter
import com.xd.camera.llusorybeauty.ui.base.BaseHMActivity
import com.xd.camera.llusorybeauty.ui.huoshan.HMHSCallBack
import com.xd.camera.llusorybeauty.ui.huoshan.HMHSUtils
import com.xd.camera.llusorybeauty.ui.huoshan.HMLoadingDialog
import com.xd.camera.llusorybeauty.ui.huoshan.HMRXMHFailDialogHM
import com.xd.camera.llusorybeauty.ui.huoshan.dialog.AgeSelectDialogHM
import com.xd.camera.llusorybeauty.util.HMBase64Util
import com.xd.camera.llusorybeauty.util.HMFileUtils
import com.xd.camera.llusorybeauty.util.HMRxUtils
import com.xd.camera.llusorybeauty.util.HMSharedPreUtils
import com.xd.camera.llusorybeauty.util.HMStatusBarUtil
import com.xd.camera.llusorybeauty.util.HMToastUtils

import java.io.File
import java.util.ArrayList

import imagetask.core.task.HuoShanTaskFactory
import imagetask.core.task.FileListCallback
import imagetask.core.task.FileCallback

class HMLzpxfActivity : BaseHMActivity() {

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_picture_lzpxf
    }

    /**
     * Defaults to 5 when the intent has no "target_age". It is only sent to loadHS in the
     * single-image branch, and the age dialog preselects index 0 when it is 5 and index 1 for any
     * other value.
     */
    private var targetAge = 5

    /**
     * Path of the main picture. It is shown first and is always the first input file for the
     * request.
     */
    var imageUris: String? = null

    /**
     * Second picture path, read only when homeDisplayType is 17.
     */
    var imageUriOne: String? = null

    /**
     * Read from the "contentType" extra. A value of 14 shows the age label, 17 selects the
     * two-image request, and every other value runs the single-image request with the label
     * hidden.
     */
    private var homeDisplayType = 1

    /**
     * A new dialog is built on every tap of the age label.
     */
    private var ageSelectDialog: AgeSelectDialogHM? = null

    /**
     * Created on the first call to loading() and reused afterwards.
     */
    private var yjLoadingDialog: HMLoadingDialog? = null

    /**
     * Stays null until a request succeeds. Saving while it is null only shows the "synthesis
     * failed" toast.
     */
    var bitmap: Bitmap? = null

    override fun initData() {
    }

    /**
     * Cleared before each two-image run so that repeated requests do not pile up entries. Index 0
     * holds imageUris and index 1 holds imageUriOne.
     */
    private val mFileList = mutableListOf<File>()

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {

        HMStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_picture_lzpxf_all))
        // Intent extras override the field defaults above.
        if(intent!=null){
            homeDisplayType=intent.getIntExtra("contentType",1)
            targetAge = intent.getIntExtra("target_age", 5)
            imageUris = intent.getStringExtra("imageUri")
            imageUriOne = intent.getStringExtra("imageUri_one")
        }

        // For example, with a target age of 5 the label reads "5岁的你".
        if(homeDisplayType==14){
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).text = "${targetAge}岁的你"
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.VISIBLE
        }else if(homeDisplayType==17){
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.GONE
        }



        // The request starts before the original image is loaded. loadFinish later replaces that
        // image with the result.
        loadHuoShan()

        Glide.with(this).load(imageUris)
            .into(findViewById<ImageView>(R.id.iv_picture_lzpxf_picture))

        HMRxUtils.doubleClick(findViewById<TextView>(R.id.tv_picture_lzpxf_age_select), object :
            HMRxUtils.OnEvent {
            override fun onEventClick() {
                // The dialog is built and shown inside the block passed to loadInter.
                loadInter(this@HMLzpxfActivity) {
                    ageSelectDialog = AgeSelectDialogHM(this@HMLzpxfActivity)
                    ageSelectDialog!!.setOnSelectButtonListener(object :
                        AgeSelectDialogHM.OnSelectQuitListener {
                        // Picking an age updates the label and repeats the whole request with the
                        // new age.
                        override fun sure(age: Int) {
                            targetAge = age

                            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).text =
                                "${targetAge}岁的你"
                            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility =
                                View.VISIBLE
                            loadHuoShan()
                        }
                    })
                    ageSelectDialog!!.show()
                    // Preselection runs after show(), mapping age 5 to index 0 and every other age
                    // to index 1.
                    if (targetAge == 5) {
                        ageSelectDialog!!.setSelection(0)
                    } else {
                        ageSelectDialog!!.setSelection(1)
                    }
                }
            }
        })

        HMRxUtils.doubleClick(findViewById<TextView>(R.id.tv_picture_lzpxf_save), object : HMRxUtils.OnEvent{
            override fun onEventClick() {
                // Passes whatever bitmap is current at tap time, which may still be null.
                loadFull(this@HMLzpxfActivity){
                    savePicture(bitmap)

                }
            }
        })

        findViewById<ImageView>(R.id.iv_picture_lzpxf_close).setOnClickListener{
            this.finish()
        }
    }

    /**
     * Shows the same dialog instance on every request instead of stacking new ones.
     */
    private fun loading(){
        if (yjLoadingDialog == null) {
            yjLoadingDialog = HMLoadingDialog(this)
            yjLoadingDialog!!.show()
        } else {
            yjLoadingDialog!!.show()
        }
    }

    private fun loadHuoShan() {
        loading()
        // The two-image request builds the input list from both paths, in a fixed order.
        if(homeDisplayType==17){
            mFileList.clear()
            mFileList.add(
                HMFileUtils.getFileByPath(imageUris)
            )
            mFileList.add(
                HMFileUtils.getFileByPath(imageUriOne)
            )

            val task = HuoShanTaskFactory.create(this, mFileList)
            task.setConcurrency(4)
            task.execute(object : FileListCallback {
                override fun onStart() {
                }
                override fun onSuccess(files: MutableList<File>?) {
                    // The reply files are read by index 0 and 1, so the task must return at least
                    // two files. Note that the second file's string is passed to loadHS first.
                    val imageStrA = HMBase64Util.encode(HMFileUtils.readFileByBytes(files?.get(0)?.absolutePath))
                    val imageStrB = HMBase64Util.encode(HMFileUtils.readFileByBytes(files?.get(1)?.absolutePath))
                    // No age applies in this mode, so -1 is sent.
                    HMHSUtils().loadHS(homeDisplayType,imageStrB,imageStrA,"", -1,"",object : HMHSCallBack {
                        override fun error() {
                            // runOnUiThread moves the dialog work to the main thread in case the
                            // callback arrives on another thread.
                            runOnUiThread{
                                unLoading(false)
                            }
                        }

                        override fun finish(data: String) {
                            runOnUiThread{
                                // The loading dialog is dismissed first, and then the reply is
                                // decoded and displayed.
                                unLoading(true)
                                loadFinish(data)
                            }
                        }
                    })
                }
                override fun onError(error: Throwable) {
                    runOnUiThread{
                        unLoading(false)
                    }
                }
            })
        }else{
            // Single-image request for every type other than 17, using only imageUris.
            val task = HuoShanTaskFactory.createForFile(this, HMFileUtils.getFileByPath(imageUris))
            task.setConcurrency(4)
            task.executeForFile(object : FileCallback {
                override fun onStart() {
                }
                override fun onSuccess(file: File?) {
                    // NO_WRAP encodes without line breaks, so the string goes to loadHS as one
                    // continuous line.
                    val imageStr = Base64.encodeToString(HMFileUtils.readFileByBytes(file?.absolutePath), Base64.NO_WRAP)
                    HMHSUtils().loadHS(homeDisplayType,imageStr,"","",targetAge,"",object : HMHSCallBack {
                        override fun error() {
                            runOnUiThread{
                                unLoading(false)
                            }
                        }

                        override fun finish(data: String) {
                            runOnUiThread{
                                unLoading(true)
                                loadFinish(data)
                            }
                        }
                    })
                }
                override fun onError(error: Throwable) {
                    runOnUiThread{
                        unLoading(false)
                    }
                }
            })
        }
    }

    private fun loadFinish(data: String) {
        // The reply is a base64 string. It is decoded to bytes and then to a bitmap, which is kept
        // for savePicture.
        bitmap = HMFileUtils.bytes2Bitmap(HMBase64Util.decode(data))
        Glide.with(this).load(bitmap)
            .into(findViewById<ImageView>(R.id.iv_picture_lzpxf_picture))

    }

    /**
     * A failure opens the error dialog. In both cases the loading dialog is dismissed only if it
     * exists and is showing.
     */
    private fun unLoading(success: Boolean){
        if(!success){
            HMRXMHFailDialogHM(this).show()
        }
        if (yjLoadingDialog != null) {
            yjLoadingDialog?.let { if(it.isShowing){ it.dismiss() } }
        }
    }

    /**
     * 保存
     */
    private fun savePicture(bit: Bitmap? = null) {
        try {

            if (bit != null) {
                val picturePath = HMFileUtils.saveBitmap(bit,this)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, picturePath)
                values.put(
                    MediaStore.Images.Media.MIME_TYPE,
                    "image/jpeg"
                )
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .parse("file://$picturePath")
                    )
                )
                val list = ArrayList<String>()
                // The newest path goes to index 0 of the stored list. If the stored list is null
                // or empty, a new one-element list is written instead.
                val templates: MutableList<String> = HMSharedPreUtils.getInstance().getDataList("templates")
                if (templates != null && templates.size > 0) {
                    templates.add(0,picturePath!!)
                    HMSharedPreUtils.getInstance().setDataList("templates", templates)
                } else {
                    list.add(picturePath!!)
                    HMSharedPreUtils.getInstance().setDataList("templates", list)
                }

                HMToastUtils.showLong("保存完成")

                // The activity closes after a successful save.
                finish()
            } else {
                HMToastUtils.showLong("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            HMToastUtils.showLong("保存失败")
        }
    }

}
