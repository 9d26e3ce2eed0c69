/*
 * Shows one recognition result as text. The typeResult extra picks both the title from a string
 * array and which serializable extra to read. Each case becomes a list of label-value pairs, which
 * are then joined into lines.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.bean.CarResult
import com.xd.camera.llusorybeauty.bean.LicenseWords
import com.xd.camera.llusorybeauty.bean.LocationResult
import com.xd.camera.llusorybeauty.bean.RedWineResult
import com.xd.camera.llusorybeauty.ui.base.BaseHMActivity

/**
 * 识别结果: the result it is given, one "name：value" line each. "typeResult" 0 red wine
 * ("redWineResult"), 1 business licence ("businessLicenseResult"), 2 car ("carResult"), 3 landmark
 * ("locationResult").
 */
class HMPhotoResultActivity : BaseHMActivity() {
    override fun setLayoutId() = R.layout.duod_activity_photo_result

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // -1 when absent; getOrNull then leaves the title empty, and the when falls through to
        // else.
        val type = intent.getIntExtra("typeResult", -1)
        findViewById<TextView>(R.id.tv_title).text = resources.getStringArray(R.array.recognition_result_titles).getOrNull(type)
        val lines: List<Pair<String, Any?>> = when (type) {
            0 -> (intent.getSerializableExtra("redWineResult") as? RedWineResult)?.run {
                listOf("酒名" to wineNameCn, "类型" to classifyByColor, "简介" to description)
            }
            // Each map entry becomes its key and its words. A value that is not LicenseWords gives
            // null and is filtered out below.
            1 -> (intent.getSerializableExtra("businessLicenseResult") as? Map<*, *>)?.map { (key, value) -> "$key" to (value as? LicenseWords)?.words }
            2 -> (intent.getSerializableExtra("carResult") as? List<*>)?.filterIsInstance<CarResult>()?.map { car ->
                (car.name ?: "") to "${car.year ?: ""}  可信度 ${"%.0f".format(car.score * 100)}%"
            }
            3 -> listOf("地标" to (intent.getSerializableExtra("locationResult") as? LocationResult)?.landmark)
            else -> null
        } ?: emptyList()
        // Pairs with a null value are left out. A missing or wrongly typed extra leaves the text
        // empty.
        findViewById<TextView>(R.id.tv_result).text = lines.filter { it.second != null }.joinToString("\n") { "${it.first}：${it.second}" }
    }

    override fun initData() {}
}
