// Stand-in for the com.account.sdk sign-in service, which hands an app its translation service key
// pair: it answers with the pair set in backend.properties (account_ak, account_sk), the pair the
// backend stand-in's token route accepts.
package com.account.sdk

import java.util.Properties

interface BaiduAccountCallback {
    fun baiduInfro(s: String?, s1: String?)
}

object AccountRequester {
    @JvmStatic
    fun requestAccount(appId: String, debug: Boolean, appKey: String, callback: BaiduAccountCallback) {
        val setting = Properties()
        AccountRequester::class.java.getResourceAsStream("/backend.properties")?.use { setting.load(it) }
        callback.baiduInfro(setting.getProperty("account_ak"), setting.getProperty("account_sk"))
    }
}
