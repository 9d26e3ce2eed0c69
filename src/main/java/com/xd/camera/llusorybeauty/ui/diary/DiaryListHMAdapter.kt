/*
 * Binds each diary in the list to one item_diary_list row, putting its title and content into the
 * two text views; a null title or content shows as empty text.
 */
package com.xd.camera.llusorybeauty.ui.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.camera.llusorybeauty.R

/** The diaries of the chosen day: title and content. */
class DiaryListHMAdapter : BaseQuickAdapter<WriteRecordHMBean, BaseViewHolder>(R.layout.item_diary_list) {
    override fun convert(holder: BaseViewHolder, item: WriteRecordHMBean) {
        holder.setText(R.id.tv_diary_title, item.title)
        holder.setText(R.id.tv_diary_content, item.content)
    }
}
