/*
 * Fills each qt_item_puzzle row by handing its path string to Glide, which loads the picture into
 * item_puzzle_image asynchronously; the adapter holds nothing but the list of paths.
 */
package com.xd.camera.llusorybeauty.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.camera.llusorybeauty.R

/**
 * The pictures to stitch, one under the other, by file path.
 */
class HMPuzzleAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.qt_item_puzzle) {
    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.item_puzzle_image))
    }
}
