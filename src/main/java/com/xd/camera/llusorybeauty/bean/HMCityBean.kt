package com.xd.camera.llusorybeauty.bean

/** One location fix; [state] 1 means it holds a place, 0 that none was found. */
data class HMCityBean(
    val state: Int,
    val city: String? = null,
    val district: String? = null,
    val aoiName: String? = null,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
)
