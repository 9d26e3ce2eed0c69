package com.xd.camera.llusorybeauty.ui.diary

/** One diary: an id of 0 means not saved yet; time is year, month, day. */
class WriteRecordHMBean(
    var id: Int = 0,
    var time: IntArray? = null,
    var title: String? = null,
    var content: String? = null,
    var weatherBean: WeatherHMBean? = null,
    var feelBean: FeelHMBean? = null,
    var imageBean: ImageHMBean? = null
)
