/*
 * A dialog offering four kinds of weather in a titled grid through showChoices. The grid cells
 * come from an adapter defined here that binds each WeatherHMBean's name and icon to item_weather.
 */
package com.xd.camera.llusorybeauty.ui.diary

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.camera.llusorybeauty.R

class AddWeatherDialogHM(context: Context) : Dialog(context) {
    interface OnSelectClickListence {
        fun select(bean: WeatherHMBean)
    }

    private var listener: OnSelectClickListence? = null

    fun setOnSelectClickListence(listener: OnSelectClickListence) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val weathers = listOf(
            WeatherHMBean("晴", R.mipmap.icon_weather_1), WeatherHMBean("多云", R.mipmap.icon_weather_2),
            WeatherHMBean("雨", R.mipmap.icon_weather_3), WeatherHMBean("雪", R.mipmap.icon_weather_4)
        )
        // This adapter binds only the name and icon; showChoices adds the click handling.
        val adapter = object : BaseQuickAdapter<WeatherHMBean, BaseViewHolder>(R.layout.item_weather) {
            override fun convert(holder: BaseViewHolder, item: WeatherHMBean) {
                holder.setText(R.id.tv_name, item.name)
                holder.setImageResource(R.id.iv_weather, item.iconId)
            }
        }
        // A pick passes the bean to the listener, if one was set, and then the dialog closes.
        showChoices("选择天气", adapter, weathers) { listener?.select(it) }
    }
}
