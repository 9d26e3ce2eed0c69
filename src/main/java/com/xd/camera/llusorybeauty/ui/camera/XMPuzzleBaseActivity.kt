/*
 * Screen that lists the picture paths passed in the "imageUriList" extra and, once the user
 * confirms, stitches them into one bitmap and saves it to the device gallery. The close button,
 * the save button and Back each build a new HMPuzzleDialogHM. Agreeing always leads to toSave, and
 * cancelling finishes the screen except from the save button. toSave runs save inside loadFull.
 * save shows a progress dialog, stitches through Future.runAsync and chooses the storage path by
 * API level. The Future callbacks then clear the dialog and either finish with RESULT_OK or show a
 * failure toast.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.adapter.HMPuzzleAdapter
import com.xd.camera.llusorybeauty.dialog.HMPuzzleDialogHM
import com.xd.camera.llusorybeauty.ext.loadFull
import com.xd.camera.llusorybeauty.ui.base.BaseHMActivity
import com.xd.camera.llusorybeauty.util.Future
import com.xd.camera.llusorybeauty.util.HMMediaScannerConnectionUtils
import com.xd.camera.llusorybeauty.util.HMRxUtils
import com.xd.camera.llusorybeauty.util.HMStatusBarUtil
import com.xd.camera.llusorybeauty.util.HMToastUtils
import com.xd.camera.llusorybeauty.util.puzzle.BitmapUtils
import com.xd.camera.llusorybeauty.util.puzzle.PuzzleCallback

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.ArrayList
import java.util.concurrent.Callable

class XMPuzzleBaseActivity : BaseHMActivity() {
    /**
     * Read once in initView and null when the extra is absent, in which case save stitches an
     * empty list.
     */
    private var imageUrisList: ArrayList<String>? = null

    /**
     * initData hands this adapter imageUrisList, so that field must already have been set by
     * initView for the list to show anything.
     */
    var QTPuzzleAdapter: HMPuzzleAdapter = HMPuzzleAdapter()
    /**
     * Holds only the latest dialog: every tap or Back press replaces it with a new instance and
     * never dismisses the previous one here.
     */
    var puzzleDialog: HMPuzzleDialogHM? = null
    override fun setLayoutId(): Int {
        return R.layout.qt_activity_puzzle
    }

    override fun initView(savedInstanceState: Bundle?) {
        val closeButton = findViewById<ImageView>(R.id.puzzle_close)
        imageUrisList = intent?.getStringArrayListExtra("imageUriList")
        HMStatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.puzzle_rl))
        HMStatusBarUtil.darkMode(this)
        // The second constructor argument is 1 here and for Back but 0 for the save button; only
        // these two flows finish the screen on cancel.
        HMRxUtils.doubleClick(closeButton, object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                puzzleDialog = HMPuzzleDialogHM(this@XMPuzzleBaseActivity,1)
                if (puzzleDialog!=null){
                    puzzleDialog?.setOnSureListener(object : HMPuzzleDialogHM.OnClickListener {
                        override fun onClickAgree() {
                            toSave()
                        }

                        override fun onClickCancel() {
                            finish()
                        }
                    })
                    puzzleDialog?.show()
                }
            }
        })
        HMRxUtils.doubleClick(findViewById<TextView>(R.id.puzzle_save), object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                puzzleDialog = HMPuzzleDialogHM(this@XMPuzzleBaseActivity,0)
                if (puzzleDialog!=null){
                    puzzleDialog?.setOnSureListener(object : HMPuzzleDialogHM.OnClickListener {
                        override fun onClickAgree() {
                            toSave()
                        }

                        // Cancelling from the save button leaves the user on this screen with the
                        // list unchanged.
                        override fun onClickCancel() {

                        }
                    })
                    puzzleDialog?.show()
                }
            }
        })
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.puzzle_recycler).layoutManager = LinearLayoutManager(this)
        // With no item animator, list updates appear at once without change animations.
        findViewById<RecyclerView>(R.id.puzzle_recycler).itemAnimator = null
        findViewById<RecyclerView>(R.id.puzzle_recycler).adapter = QTPuzzleAdapter
        QTPuzzleAdapter.setList(imageUrisList)

    }

    /**
     * super is not called, so Back alone never closes the screen; it leaves only through the
     * dialog's cancel or a finished save.
     */
    override fun onBackPressed() {
        puzzleDialog = HMPuzzleDialogHM(this@XMPuzzleBaseActivity,1)
        if (puzzleDialog!=null){
            puzzleDialog?.setOnSureListener(object : HMPuzzleDialogHM.OnClickListener {
                override fun onClickAgree() {
                    toSave()
                }

                override fun onClickCancel() {
                    finish()
                }
            })
            puzzleDialog?.show()
        }
    }

    private fun toSave() {
        loadFull(this@XMPuzzleBaseActivity) {
            save()
        }
    }

    //拼接图片并保存到相册
    private fun save() {
        // Every exit below calls dismissProgressDialog, including the stitching failure callback
        // and the Future's success, completion and failure callbacks.
        showProgressDialog(R.string.pic_loading)
        Future.runAsync(object : Callable<Unit?> {
            @Throws(Exception::class)
            override fun call() {
                val list: MutableList<Uri> = ArrayList<Uri>()
                if (imageUrisList != null) {
                    for (path in imageUrisList!!) {
                        list.add(Uri.fromFile(File(path)))
                    }

                }
                BitmapUtils.puzzleUri(
                    this@XMPuzzleBaseActivity,
                    list,
                    object : PuzzleCallback() {
                        override fun onFail(e: Exception) {
                            super.onFail(e)
                            dismissProgressDialog()
                            // A stitching failure shows the same toast as onFailure below and
                            // keeps the screen open so other pictures can be picked.
                            HMToastUtils.showShort("图片过大，请重新选择图片")
                        }

                        override fun onSuccess(bitmap: Bitmap?) {
                            super.onSuccess(bitmap)
                            if (bitmap != null) {
                                try {
                                    val packageManager = packageManager
                                    // The app's own label names the album folder, e.g. a label
                                    // Beauty gives DCIM/Beauty on either storage path.
                                    val applicationInfo = packageManager.getApplicationInfo(
                                        packageName,
                                        0
                                    )
                                    val albumName = packageManager.getApplicationLabel(
                                        applicationInfo
                                    ) as String


                                    // Below API 29 the file is written straight into the public
                                    // DCIM folder; from Q on it goes through a MediaStore insert
                                    // with a relative path.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                        saveBitmapBeforeAndroidQ(
                                            albumName,
                                            bitmap
                                        )
                                    } else {
                                        saveBitmapAndroidQ(
                                            this@XMPuzzleBaseActivity,
                                            albumName,
                                            bitmap
                                        )
                                    }
                                } catch (e: PackageManager.NameNotFoundException) {
                                    // A missing package entry is only logged, and no picture is
                                    // written in that case.
                                    e.printStackTrace()
                                }
                            } else {
                                // No picture means nothing to save: the task fails.
                                throw IOException("nothing was stitched")
                            }
                        }

                    })
            }
        }).onSuccess(object : Future.SuccessCallback<Unit> {
            @Throws(Exception::class)
            override fun onSuccess(result: Unit?) {
                dismissProgressDialog()
                HMToastUtils.showShort("图片保存成功")
                // RESULT_OK tells the launching screen that a stitched picture was saved before
                // this screen closes.
                setResult(RESULT_OK)
                finish()
            }
        })
            .onCompleted(object : Future.CompletedCallback {
                override fun onCompleted() {
                    dismissProgressDialog()
                }
            })
            .onFailure(object : Future.FailureCallback {
                // An exception thrown inside runAsync ends here with the same toast as a stitching
                // failure, and the screen stays open.
                override fun onFailure(throwable: Throwable?) {
                    dismissProgressDialog()
                    HMToastUtils.showShort("图片过大，请重新选择图片")
                }

            })
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveBitmapAndroidQ(activity: Activity, albumName: String, bitmap: Bitmap) {
        // The display name comes from the current time in milliseconds, e.g. 12345 gives
        // IMG_12345.jpg.
        val photoFileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, photoFileName)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // RELATIVE_PATH places the entry under DCIM/<albumName>, e.g. DCIM/Beauty, without
        // building any file path by hand.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + albumName)
        var resolver = activity.contentResolver
        var insertUri: Uri?
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            insertUri = resolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )
        } else {
            insertUri = resolver.insert(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                values
            )
        }
        // A failed insert leaves nothing written: the save fails.
        if (insertUri == null) throw IOException("no gallery entry for $photoFileName")
        try {
            var os: OutputStream? = resolver.openOutputStream(insertUri)
            // use closes the stream on every path. Quality 100 keeps the JPEG at the lowest
            // compression; a picture not written fails the save.
            os.use {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) throw IOException("$photoFileName not written")
                os?.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Thrown on, so the save task fails and is not reported as saved.
            throw e
        }

    }

    //Android Q 以下保存到 DCIM 目录
    fun saveBitmapBeforeAndroidQ(albumName: String, bitmap: Bitmap) {
        // The folder is the public DCIM path, a separator and the album name, e.g. <DCIM>/Beauty.
        val fileDir = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
                + File.separator + albumName)
        val fileDirFile = File(fileDir)
        // Writing goes ahead only if the folder exists or could be created; otherwise the save
        // fails.
        if ((fileDirFile.exists() && fileDirFile.isDirectory) || fileDirFile.mkdirs()) {
            try {
                // createTempFile puts a unique number between IMG_ and .png, so repeated saves
                // never overwrite each other; unlike the Q path, this one writes PNG.
                val picFile = File.createTempFile("IMG_", ".png", fileDirFile)
                FileOutputStream(picFile).use { fos ->
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw IOException("$picFile not written")
                    fos.flush()
                }
                // The written file is passed to HMMediaScannerConnectionUtils.refresh with the
                // application context, since on this path no MediaStore row is created.
                HMMediaScannerConnectionUtils.refresh(applicationContext, picFile)
            } catch (e: IOException) {
                // Thrown on, so the save task fails and is not reported as saved.
                throw e
            }
        } else {
            // Reached when the folder is missing and mkdirs fails, e.g. when a plain file already
            // has that name.
            throw IOException("cannot create $fileDir")
        }
    }
}
