/*
 * Requests an access token over HTTP rather than through an SDK, and reports success or failure to
 * one TokenListener kept in a static field. initOcr stores the context and listener, then reads ak
 * and sk from MMKV. When either is empty it fetches them remotely and persists them before calling
 * initData. initData runs on an IO coroutine, sends the two values as client credentials,
 * serializes the response back to JSON and reads access_token from it.
 */
package com.xd.camera.llusorybeauty.ui.zmscans

import accountkit.remote.config.BaiduAccountCallback
import accountkit.remote.config.requestAccount
import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.xd.camera.llusorybeauty.apiall.HMRetrofitClient
import com.xd.camera.llusorybeauty.config.HMAppConfig
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import com.xd.camera.llusorybeauty.util.HMObjectUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object HMOcrUtil {
    private var mContext: Context? = null
    /**
     * When initData calls this listener, the call runs on an IO dispatcher thread, not the main
     * thread.
     */
    private var mTokenListener: TokenListener? = null
    private var ak: String? = null
    private var sk: String? = null


    interface TokenListener {
        fun onResult(token: String)

        fun onError(error: String)
    }

    interface InitListener {
        fun onResult(accessToken: Boolean?)
    }

    private fun getAccountInfro() {
        requestAccount("hmxj", false, callback = object : BaiduAccountCallback() {
            override fun baiduInfro(akValue: String?, skValue: String?) {
                ak = akValue
                sk = skValue
                HMMmkvUtil.set("baidu_ak", ak)
                HMMmkvUtil.set("baidu_sk", sk)
                initData()
            }

            override fun error() {
                // Only the error callback fires on this path, and HMAppConfig.gotToken is left as
                // it was.
                mTokenListener?.onError("get id failed")
            }
        })
    }

    private fun initData() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val map = HashMap<String, Any>()
                map["grant_type"] = "client_credentials"
                // The !! assertions throw if either value is null, and the catch below turns that
                // into onError.
                map["client_id"] = ak!!
                map["client_secret"] = sk!!
                val response = HMRetrofitClient(3).service
                val result = response.getAcessToken(map)
                // Serializing the result with Gson lets it be read through JSONObject. getString
                // throws JSONException when access_token is absent, and that also ends in the
                // catch.
                val str = Gson().toJson(result)
                val jsonObject = JSONObject(str)
                val token = jsonObject.getString("access_token")
                // An empty token sends the whole serialized response to onError instead.
                if (!token.isNullOrEmpty()) {
                    Log.e("AK，SK方式获取token成功", "信息")
                    HMAppConfig.gotToken = true
                    mTokenListener?.onResult(token)
                } else {
                    mTokenListener?.onError(str)
                }
            } catch (e: Exception) {
                mTokenListener?.onError(e.toString())
            }

        }
    }

    private fun toToast(strContext: Context, str: String?) {
        Looper.prepare()
        Toast.makeText(strContext, str, Toast.LENGTH_SHORT).show()
        Looper.loop()
    }

    /**
     * Uses the stored Baidu AK/SK if both are present, otherwise fetches them first,
     * then requests an access token from the token endpoint.
     */
    fun initOcr(
        mContext: Context,
        mTokenListener: TokenListener? = null
    ) {
        HMOcrUtil.mContext = mContext
        HMOcrUtil.mTokenListener = mTokenListener
        ak = HMMmkvUtil.getString("baidu_ak")
        sk = HMMmkvUtil.getString("baidu_sk")
        if (HMObjectUtils.isEmpty(ak) || HMObjectUtils.isEmpty(sk)) {
            getAccountInfro()
        } else {
            initData()
        }
    }

}
