/*
 * Declares the classes that the recognition and stretch answers are read into. Only the inner
 * result classes are Serializable, so an Intent can carry a RedWineResult, LicenseWords, CarResult
 * or LocationResult, but not a whole response.
 */
package com.xd.camera.llusorybeauty.bean

import java.io.Serializable

// Recognition answers. What the result screen shows travels in an Intent, so it is Serializable.

/** 红酒识别: result.hasdetail is 1 when the wine was found. */
class RedWineResponse(val result: RedWineResult?)

class RedWineResult(
    val hasdetail: Int,
    val wineNameCn: String? = null,
    val classifyByColor: String? = null,
    val description: String? = null
) : Serializable

/** 营业执照识别: words_result maps each field's name (单位名称, 类型, …) to its words; null when nothing was read. */
class BusinessLicenseResponse(val words_result: LinkedHashMap<String, LicenseWords>?)

class LicenseWords(val words: String?) : Serializable

/** 车辆识别: the likely models, best first, and the car's colour. */
class CarIdentyResponse(val color_result: String?, val result: ArrayList<CarResult>?)

/**
 * Holds only String and Double fields, so an ArrayList of results can be serialized whole into an
 * Intent.
 */
class CarResult(val name: String?, val score: Double, val year: String?) : Serializable

/** 地标识别: result.landmark is empty when no landmark was found. */
class LocationIdentyResponse(val result: LocationResult?)

class LocationResult(val landmark: String?) : Serializable

class CarQualityResponse

class SealIdentyResponse

/** 拉伸恢复: image is the restored picture, Base64 JPEG. */
class HMStretchRestoreResponse(val image: String?)
