/*
 * Obtains an OCR access token through the Baidu OCR SDK and reports the outcome to up to two
 * listeners kept in shared static fields. initOcr stores the context and listeners, then reads ak
 * and sk from MMKV. If either is empty it fetches them remotely, saves them and continues to
 * initData; otherwise it goes straight to initData. Every outcome ends by setting
 * HMAppConfig.gotToken and calling the listeners, and a failure passes false and an empty token
 * string. Because the fields are shared, a second initOcr call before the first finishes replaces
 * the listeners that the first result reaches.
 */
package com.xd.camera.llusorybeauty.ui.zmscan

import accountkit.remote.config.BaiduAccountCallback
import accountkit.remote.config.requestAccount
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.xd.camera.llusorybeauty.config.HMAppConfig
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import com.xd.camera.llusorybeauty.util.HMObjectUtils

@SuppressLint("StaticFieldLeak")
object HMOcrUtilSup {
    /**
     * These fields are static so the asynchronous callbacks can reach them, and each initOcr call
     * overwrites them.
     */
    private var mContext: Context? = null
    private var mListener: InitListener? = null
    private var mTokenListener: TokenListener? = null
    private var ak: String? = null
    private var sk: String? = null


    interface TokenListener {
        fun onResult(token: String)
    }

    interface InitListener {
        fun onResult(accessToken: Boolean?)
    }

    /**
     * On success both values are persisted before initData, so later initOcr calls skip the remote
     * request; on error the listeners get the same failure replies that initData sends.
     */
    private fun getAccountInfro() {
        requestAccount("hmxj", false, callback = object :
            BaiduAccountCallback() {
            override fun baiduInfro(akValue: String?, skValue: String?) {
                ak = akValue
                sk = skValue
                HMMmkvUtil.set("baidu_ak",ak)
                HMMmkvUtil.set("baidu_sk",sk)
                initData()
            }

            override fun error() {
                HMAppConfig.gotToken = false
                mListener?.onResult(false)
                mTokenListener?.onResult("")
            }
        })
    }

    private fun initData() {
        OCR.getInstance(mContext).initAccessTokenWithAkSk(object
            : OnResultListener<AccessToken> {
            override fun onResult(result: AccessToken) {
                Log.e("AK，SK方式获取token成功", "信息")
                HMAppConfig.gotToken = true
                mListener?.onResult(true)
                mTokenListener?.onResult(result.accessToken)
            }

            override fun onError(error: OCRError) {
                error.printStackTrace()
                Log.e("AK，SK方式获取token失败", error.message.toString())
                // Only these two codes show a toast, and every error still reaches the failure
                // reporting below.
                when (error.errorCode) {
                    283504 -> toToast(mContext, "请检查网络是否连接!")
                    283602 -> toToast(mContext, "请确保不要改变设备的本地时间!")
                }
                HMAppConfig.gotToken = false
                mListener?.onResult(false)
                mTokenListener?.onResult("")
            }
        }, mContext, ak, sk)
    }

    private fun toToast(strContext: Context?, str: String?) {
        // The callback thread may have no Looper, and looping on it would never return: the toast
        // is shown on the main thread, and the listeners still get the reply.
        Handler(Looper.getMainLooper()).post { Toast.makeText(strContext, str, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Uses the stored Baidu AK/SK if both are present, otherwise fetches them first,
     * then requests an OCR access token.
     */
    fun initOcr(
        mContext: Context,
        mListener: InitListener? = null,
        mTokenListener: TokenListener? = null
    ) {
        HMOcrUtilSup.mContext = mContext
        HMOcrUtilSup.mListener = mListener
        HMOcrUtilSup.mTokenListener = mTokenListener
        ak = HMMmkvUtil.getString("baidu_ak")
        sk = HMMmkvUtil.getString("baidu_sk")
        // If either value is missing, a fresh remote fetch runs and overwrites both stored values.
        if (HMObjectUtils.isEmpty(ak) || HMObjectUtils.isEmpty(sk)) {
            getAccountInfro()
        } else {
            HMOcrUtilSup.initData()
        }
    }

}
