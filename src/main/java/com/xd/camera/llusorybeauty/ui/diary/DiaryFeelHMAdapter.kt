/*
 * Binds each FeelHMBean to an item_weather row, putting its name in tv_name and drawing its iconId
 * resource in iv_weather.
 */
package com.xd.camera.llusorybeauty.ui.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.camera.llusorybeauty.R

class DiaryFeelHMAdapter : BaseQuickAdapter<FeelHMBean, BaseViewHolder>(R.layout.item_weather){
    override fun convert(holder: BaseViewHolder, item: FeelHMBean) {
        holder.setText(R.id.tv_name, item.name)
        holder.setImageResource(R.id.iv_weather, item.iconId)


    }

}
