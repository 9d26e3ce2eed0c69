package com.xd.camera.llusorybeauty.bean

import java.io.Serializable

// Recognition answers, in their plainest form (the recognition issue fills them in).

class RedWineResponse(val result: RedWineResult?)

class RedWineResult(val hasdetail: Int) : Serializable

class BusinessLicenseResponse(val words_result: HashMap<String, String>?)

class CarIdentyResponse

class LocationIdentyResponse

class CarQualityResponse

class SealIdentyResponse

class HMStretchRestoreResponse
