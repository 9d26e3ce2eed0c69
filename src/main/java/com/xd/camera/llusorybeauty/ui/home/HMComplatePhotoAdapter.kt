/*
 * The adapter behind both grids of HMComplateActivity. choosing is fixed when the adapter is
 * built, and the two update methods change isChoose in data and then redraw.
 */
package com.xd.camera.llusorybeauty.ui.home

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.bean.HMPhotoAlbumBean

/** A document's pictures; when choosing, each with its choice mark. */
class HMComplatePhotoAdapter(private val choosing: Boolean) :
    BaseQuickAdapter<HMPhotoAlbumBean, BaseViewHolder>(R.layout.item_complate_photo) {

    override fun convert(holder: BaseViewHolder, item: HMPhotoAlbumBean) {
        Glide.with(context).load(item.path).into(holder.getView<ImageView>(R.id.iv_photo))
        holder.getView<View>(R.id.iv_choose_state).apply {
            visibility = if (choosing) View.VISIBLE else View.GONE
            isSelected = item.isChoose
        }
    }

    fun updateItems(position: Int) {
        // Toggles a single row; position must be within data.
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }

    fun updateAllItems(choose: Boolean) {
        data.forEach { it.isChoose = choose }
        // Redraws every row, since any flag may have changed.
        notifyDataSetChanged()
    }
}
