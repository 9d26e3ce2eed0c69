package com.xd.camera.llusorybeauty.bean.base

/** The backend's answer: a status code, its message and the data. */
class HMBaseResponse<T>(val code: Int, val message: String, val data: T)
