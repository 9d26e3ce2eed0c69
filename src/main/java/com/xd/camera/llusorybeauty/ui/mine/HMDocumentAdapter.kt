/*
 * Binds FileItem rows and keeps each row's check on the item itself. Through updateData the
 * adapter shares its list with the fragment, so a check survives rebinds and is read from the same
 * objects by whatever acts on the selection. Select mode is a single flag that only changes how
 * rows draw.
 */
package com.xd.camera.llusorybeauty.ui.mine

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.camera.llusorybeauty.R
import app.common.base.base.model.FileItem

/** The documents list: name and date (文件夹 for a folder); in select mode a check box each. */
class HMDocumentAdapter : BaseQuickAdapter<FileItem, BaseViewHolder>(R.layout.item_mine_document) {
    private var selectMode = false

    init {
        addChildClickViewIds(R.id.iv_file_check)
        // The check view is GONE outside select mode, so toggling only happens while selecting,
        // and notifyItemChanged redraws just that row.
        setOnItemChildClickListener { _, _, position ->
            data[position].isChecked = !data[position].isChecked
            notifyItemChanged(position)
        }
    }

    override fun convert(holder: BaseViewHolder, item: FileItem) {
        holder.setText(R.id.tv_file_name, item.getName())
            .setText(R.id.tv_file_date, if (item.isFolder()) "文件夹" else item.getDate())
        holder.getView<View>(R.id.iv_file_check).apply {
            visibility = if (selectMode) View.VISIBLE else View.GONE
            // isSelected carries the check into the view's selected state.
            isSelected = item.isChecked
        }
    }

    /** Entering clears the checks; leaving keeps them for the action under way. */
    fun setSelectMode(on: Boolean) {
        if (on) data.forEach { it.isChecked = false }
        selectMode = on
        notifyDataSetChanged()
    }

    fun setEditMode(on: Boolean) = setSelectMode(on)

    /** Shows the given list itself, so the fragment's lists and the adapter's stay one. */
    @Suppress("UNCHECKED_CAST")
    fun updateData(list: List<*>) {
        setNewInstance(list as MutableList<FileItem>)
        notifyDataSetChanged()
    }
}
