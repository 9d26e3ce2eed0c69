/*
 * Sends a photo for translation and shows the translated image that comes back, with options to
 * toggle, save or retake it. The first photo path is compressed with Luban, the stored key pair is
 * exchanged for an access token on an IO coroutine, and the image goes to the view model with the
 * language parts. Results return through two LiveData streams observed in startObserve: success
 * decodes a Base64 image into decodedByte and shows it, while an error flag clears that state and
 * shows a tip. The click handlers read the shared fields pasteImg, decodedByte, type and
 * progressDisposable to decide whether to toggle images, save or warn.
 */
package com.xd.camera.llusorybeauty.ui.translation

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.apiall.HMRetrofitClient
import com.xd.camera.llusorybeauty.bean.HMPhotoAlbumBean
import com.xd.camera.llusorybeauty.dialog.CommonTipDialogHM
import com.xd.camera.llusorybeauty.ext.loadFull
import com.xd.camera.llusorybeauty.ui.base.BaseXTVMActivity
import com.xd.camera.llusorybeauty.ui.zmscans.HMFileUtil
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import com.xd.camera.llusorybeauty.util.HMRxUtils
import com.xd.camera.llusorybeauty.util.HMStatusBarUtil
import com.xd.camera.llusorybeauty.util.HMToastUtils
import com.xd.camera.llusorybeauty.vm.TranslationViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import com.account.sdk.AccountRequester
import com.account.sdk.BaiduAccountCallback

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Overrides the base activity hooks initVM, setLayoutId, initView, initData and startObserve;
 * initView reads the intent and starts the first translation, and startObserve wires the result
 * streams that the click handlers later depend on.
 */
class HMTranslationActivity : BaseXTVMActivity<TranslationViewModel>() {

    /**
     * 照片地址
     */
    private var photos: HMPhotoAlbumBean? = null

    /**
     * 语种地址
     */
    private var from = "auto" // 源语种方向（默认auto自动检测）
    /**
     * from and to are sent as multipart parts on every request; initView overwrites them from the
     * intent and the language dialog's sure callback overwrites them again before retranslating.
     */
    private var to = "en"  //目标语种方向
    private var fromTxt = "自动检测"
    private var toTxt = "英语"

    /**
     * 点击dialog
     */
    private var YJTranslationDialog: HMTranslationDialog? = null

    /**
     * 来源
     */
    private var contentType = 0


    /**
     * 绘制好的图片
     */
    private var decodedByte: Bitmap? = null
    /**
     * Base64 text of the translated image from the last response; null or empty means there is no
     * translated image, which the save and image-click handlers test before acting.
     */
    private var pasteImg: String? = null
    /**
     * Which image is on screen: 1 after a translated image is shown, 0 after the original is
     * reloaded; downTime stores it and the image-click handler flips it.
     */
    private var type = 1

    /**
     * 提示
     */
    private var commonTipDialog: CommonTipDialogHM? = null
    /**
     * Kept apart from commonTipDialog so the no-text tip, built with the extra false argument, is
     * created once and never shares its title or message with the back and retake prompts.
     */
    private var commonTipDialogJS: CommonTipDialogHM? = null

    // 显示切换提示，计时结束后隐藏
    private fun downTime(type: Int) {
        // Stores type, shows the tv_qh hint chosen by it, then hides the hint with a timer.
        // intervalRange(0, 4, 0, 1, SECONDS) emits 0, 1, 2, 3 at one-second steps and then
        // completes, so the hint stays up about three seconds. Each call replaces
        // progressDisposable; the image-click handler disposes the old timer first so an earlier
        // countdown cannot hide a newer hint.
        this.type = type
        findViewById<TextView>(R.id.tv_qh).visibility = View.VISIBLE
        if (this.type == 1) {
            findViewById<TextView>(R.id.tv_qh).text =
                "点击图片切换原图"
        } else {
            findViewById<TextView>(R.id.tv_qh).text =
                "点击图片切换译图"
        }

        progressDisposable = Observable.intervalRange(
            0, 4,
            0, 1, TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { aLong ->

            }
            .doOnComplete {
                findViewById<TextView>(R.id.tv_qh).visibility = View.GONE
            }
            .subscribe()

    }

    /**
     * Fetches the key pair, stores it under bd_ak and bd_sk, then calls startTranslation again,
     * which now finds both values and goes on to the token step, compressing the photo a second
     * time.
     */
    fun getAccountInfro() {
        AccountRequester.requestAccount(
            "YOUR_APP_ID",
            false,
            "YOUR_APP_KEY",
            object : BaiduAccountCallback {
                override fun baiduInfro(s: String?, s1: String?) {
                    HMMmkvUtil.set("bd_ak", s)
                    HMMmkvUtil.set("bd_sk", s1)
                    startTranslation()
                }
            })
    }

    /**
     * 保存图片
     */
    private fun save() {

        // The file name is the current millisecond time in digits followed by .jpg, so saves made
        // in different milliseconds do not overwrite each other.
        val file = HMFileUtil.getSaveSdFile(
            this,
            System.currentTimeMillis().toString() + ".jpg"
        )

        // Reached only through showView from the save button, whose handler has already checked
        // that decodedByte is non-null. The gallery insert and scan run only when the file write
        // succeeded.
        if (saveBitmap(this.decodedByte!!, file)) {
            // Android 10 and later refuse a _data path from apps: insertImage adds the picture itself.
            MediaStore.Images.Media.insertImage(contentResolver, this.decodedByte, file.name, null)

            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.absolutePath)
                )
            )
        }
        // The activity returns 999 and closes whether or not the file write succeeded.
        setResult(999, Intent())

        finish()
    }

    /**
     * commonTipDialog is shared with the retake prompt, so the title, message and confirm listener
     * are reset on every call; otherwise a dialog first built for retake would show retake text
     * here.
     */
    private fun showBackTip() {
        if (commonTipDialog == null)
            commonTipDialog = CommonTipDialogHM(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        commonTipDialog!!.setConfirmListen(object : CommonTipDialogHM.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
        commonTipDialog!!.show()
        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setType("返回将放弃已拍摄页面，确认返回吗？")
    }

    /**
     * Confirming this tip closes the activity rather than letting the user try again on this
     * screen.
     */
    private fun showTip() {
        if (commonTipDialogJS == null)
            commonTipDialogJS = CommonTipDialogHM(
                this,
                "",
                "没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确",
                false
            )
        commonTipDialogJS!!.show()
        commonTipDialogJS!!.setConfirmListen(object : CommonTipDialogHM.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
    }

    /**
     * save runs in the callback handed to loadFull, not directly, so the file is written only when
     * that callback fires.
     */
    private fun showView() {
        loadFull(this) {
            save()

        }
    }

    private var progressDisposable: Disposable? = null

    @SuppressLint("CheckResult")
    fun startTranslation() {
        // Puts the screen into its scanning state: retake and save are hidden and close is shown
        // until a result observer switches them back.
        findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
        findViewById<TextView>(R.id.tv_save).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
        findViewById<HMAutoScannerView>(R.id.scanner_view).setText("")
        findViewById<HMAutoScannerView>(R.id.scanner_view).visibility = View.VISIBLE

        // ignoreBy(100) leaves images under 100 KB uncompressed; onSuccess receives either the
        // compressed copy or the original file.
        Luban.with(this).apply {
            load(photos!!.paths!![0])
            ignoreBy(100)
            setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File) {
                    var ak = HMMmkvUtil.getString("bd_ak")
                    var sk = HMMmkvUtil.getString("bd_sk")
                    // With either key missing, getAccountInfro runs and restarts this whole method
                    // once the keys arrive, so no request is made on this pass.
                    if (ak.isNullOrEmpty() || sk.isNullOrEmpty()) {
                        getAccountInfro()
                    } else {
                        // The token call and the translation request run on the IO dispatcher, so
                        // results reach the UI only through LiveData postValue.
                        CoroutineScope(Dispatchers.IO).launch {
                            try {
                                // The stored pair is exchanged for an access token with the
                                // client_credentials grant. Without a token nothing is sent and
                                // the failure tip is shown.
                                var params = HashMap<String, Any>()
                                params["client_id"] = ak
                                params["client_secret"] = sk
                                params["grant_type"] = "client_credentials"
                                //获取token
                                var token = HMRetrofitClient(1).service.getToken(params = params)
                                if (!token.access_token.isNullOrEmpty()) {
                                    val options = HashMap<String, RequestBody>()
                                    //源语种
                                    options.put("from", getMutil(from))
                                    //目标语种
                                    options.put("to", getMutil(to))
                                    options.put("v", getMutil("3"))
                                    //贴图
                                    options.put("paste", getMutil("1"))
                                    mViewModel.getTranslation(
                                        token.access_token!!,
                                        options,
                                        getMultPart(file, "image")
                                    )
                                } else {
                                    mViewModel.tanslationsError.postValue(true)
                                }
                            } catch (e: Exception) {
                                // No token: the failure is shown as for a failed translation.
                                mViewModel.tanslationsError.postValue(true)
                            }
                        }
                    }

                }

                // A compression failure is only logged: the scanner stays visible and no tip is
                // shown.
                override fun onError(e: Throwable) {
                    Log.v("baiudorc", e.message.toString())
                }

                override fun onStart() {

                }
            })
            launch()
        }
    }

    fun getMultPart(file: File, params: String): MultipartBody.Part {
        val fileBody = RequestBody.create("image/*".toMediaTypeOrNull(), file)
        return MultipartBody.Part.createFormData(params, file.name, fileBody)
    }

    /**
     * Wraps a plain string as a request body, so from "auto" becomes a part whose content is the
     * text auto.
     */
    fun getMutil(obj: String): RequestBody {
        return RequestBody.create("multipart/form-data".toMediaTypeOrNull(), obj)
    }

    override fun initView(savedInstanceState: Bundle?) {
        HMStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))

        // The close icon, the back icon and the system back button all go through showBackTip, so
        // leaving always needs a confirmation.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showBackTip()
            }

        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showBackTip()
            }

        })

        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showBackTip()
            }

        })


        // When an extra is missing, toString on the null result yields the text "null", which then
        // replaces the field's default.
        intent?.let {
            photos = it.getParcelableExtra("photos")
            contentType = it.getIntExtra("contentType", 0)
            from = it.getStringExtra("from").toString()
            to = it.getStringExtra("to").toString()
            fromTxt = it.getStringExtra("fromTxt").toString()
            toTxt = it.getStringExtra("toTxt").toString()
            findViewById<TextView>(R.id.tv_form).text = fromTxt
            findViewById<TextView>(R.id.tv_to).text = toTxt

        }

        // Without photos nothing is shown or sent, and every later handler that reads paths is
        // left with no image to act on.
        if (photos != null) {
            Glide.with(this).load(photos!!.paths!![0])//路径
                .into(findViewById(R.id.iv_translation_content))

            startTranslation()
        }



        // Retake reuses commonTipDialog with its own title and text; confirming only closes this
        // activity and deletes nothing here.
        HMRxUtils.doubleClick(
            findViewById<TextView>(R.id.tv_agin_shoot),
            object : HMRxUtils.OnEvent {
                override fun onEventClick() {

                    if (commonTipDialog == null)
                        commonTipDialog =
                            CommonTipDialogHM(
                                this@HMTranslationActivity,
                                "重拍替换",
                                "重拍替换将删除当前图片，确定重拍吗？"
                            )
                    commonTipDialog!!.setConfirmListen(object : CommonTipDialogHM.OnClickListen {
                        override fun onClickConfrim() {
                            finish()
                        }
                    })
                    commonTipDialog!!.show()
                    commonTipDialog!!.setTitle("重拍替换")
                    commonTipDialog!!.setType("重拍替换将删除当前图片，确定重拍吗？")
                }
            })

        // Save needs both the Base64 text and a decoded bitmap; if either is missing the no-text
        // tip is shown, and showView runs only while isLoad is false.
        HMRxUtils.doubleClick(
            findViewById<TextView>(R.id.tv_save),
            object : HMRxUtils.OnEvent {
                override fun onEventClick() {
                    if (pasteImg.isNullOrEmpty()) {
                        showTip()
                    } else {
                        if (decodedByte == null) {
                            showTip()
                        } else {
                            if (!isLoad) {
                                showView()

                            }
                        }
                    }
                }
            })

        HMRxUtils.doubleClick(
            findViewById<ImageView>(R.id.iv_translation_content),
            object : HMRxUtils.OnEvent {
                override fun onEventClick() {
                    // Toggling works only after a successful decode. For example, after a result
                    // type is 1; a click reloads the original, sets type to 0 and calls
                    // downTime(0), which shows the hint for switching back to the translated
                    // image.
                    if (!pasteImg.isNullOrEmpty() && decodedByte != null) {

                        if (type == 1) {
                            photos?.let {
                                Glide.with(this@HMTranslationActivity)
                                    .load(it.paths!![0])//路径
                                    .into(findViewById(R.id.iv_translation_content))
                            }
                            type = 0
                        } else {
                            findViewById<ImageView>(R.id.iv_translation_content).setImageBitmap(
                                decodedByte
                            )
                            type = 1
                        }
                        progressDisposable?.let {
                            it.dispose()
                        }
                        downTime(type)
                    }
                }
            })

        // The language dialog is built once and reused; its sure callback stores the new codes and
        // labels, updates the two labels and retranslates the same photo.
        HMRxUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.ly_translation),
            object : HMRxUtils.OnEvent {
                override fun onEventClick() {
                    if (YJTranslationDialog == null)
                        YJTranslationDialog = HMTranslationDialog(
                            this@HMTranslationActivity, mViewModel
                        )
                    YJTranslationDialog!!.showDialog(supportFragmentManager)

                    YJTranslationDialog!!.setOnSelectButtonListener(object :
                        HMTranslationDialog.OnSelectContentListener {
                        override fun sure(
                            mfrom: String,
                            mto: String,
                            mfromTxt: String,
                            mtoTxt: String
                        ) {
                            from = mfrom
                            to = mto
                            fromTxt = mfromTxt
                            toTxt = mtoTxt


                            findViewById<TextView>(R.id.tv_form).text = mfromTxt
                            findViewById<TextView>(R.id.tv_to).text = mtoTxt

                            startTranslation()
                        }

                    })
                }
            })
    }


    /**
     * Request 600 with result 601 carries a replacement photo; the first path is swapped, the
     * image reloaded, the hint timer stopped and hidden, and translation restarted. Any exception
     * here is swallowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 600 && resultCode == 601 && data != null) {
                val bean = data.getParcelableExtra<HMPhotoAlbumBean>("photos")!!

                photos!!.paths!![0] = bean.paths!![0]
                if (bean.paths != null && bean.paths!!.size > 0) {
                    photos?.let {
                        Glide.with(this).load(it.paths!![0])//路径
                            .into(findViewById(R.id.iv_translation_content))
                        progressDisposable?.let {
                            it.dispose()
                        }
                        findViewById<TextView>(R.id.tv_qh).text = "点击图片切换原图"
                        findViewById<TextView>(R.id.tv_qh).visibility = View.GONE
                        startTranslation()
                    }
                }
            }
        } catch (e: java.lang.Exception) {

        }
    }


    override fun onBackPressed() {
        showBackTip()
    }

    fun saveBitmap(bm: Bitmap, file: File?): Boolean {
        try {
            // This returns false on any open or write error, so save skips the gallery insert and
            // scan. use closes the stream on every path.
            FileOutputStream(file).use { out ->
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
        }
        return false
    }

    /**
     * Disposing the timer stops its doOnComplete from touching tv_qh after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressDisposable?.let {
            it.dispose()

        }
    }

    override fun initData() {
    }

    override fun initVM(): TranslationViewModel = getViewModel()
    override fun setLayoutId(): Int = R.layout.activity_translation


    private var isLoad = false

    /**
     * A response whose pasteImg is null or empty changes nothing on screen, so the scanner stays
     * visible; only a non-empty image switches to the result state.
     */
    override fun startObserve() {
        mViewModel.translation.observe(this, object : Observer<TranslationResponse> {
            override fun onChanged(t: TranslationResponse?) {
                pasteImg = t!!.pasteImg

                if (!pasteImg.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
                    findViewById<HMAutoScannerView>(R.id.scanner_view).visibility = View.GONE
                    HMToastUtils.showShort("翻译成功")
                    // If the decoded bytes are not a valid image, decodeByteArray gives null,
                    // after which save shows the tip and image clicks do nothing.
                    val bytes = Base64.decode(pasteImg, Base64.DEFAULT)
                    decodedByte = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

                    findViewById<ImageView>(R.id.iv_translation_content).setImageBitmap(
                        decodedByte
                    )
                    downTime(1)
                }
            }
        })

        // Only a true value acts: clearing decodedByte and pasteImg makes the save button show the
        // tip and disables image toggling until a later success.
        mViewModel.tanslationsError.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                if (t!!) {
                    decodedByte = null
                    pasteImg = ""
                    findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_save).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
                    showTip()
                }
            }
        })

    }
}
