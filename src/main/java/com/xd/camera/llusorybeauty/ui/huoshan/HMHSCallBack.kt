/*
 * Two outcomes; loadHS calls exactly one of them per request.
 */
package com.xd.camera.llusorybeauty.ui.huoshan

/** The answer of HMHSUtils.loadHS: the Base64 result picture, or an error. */
interface HMHSCallBack {
    fun error()
    fun finish(data: String)
}
