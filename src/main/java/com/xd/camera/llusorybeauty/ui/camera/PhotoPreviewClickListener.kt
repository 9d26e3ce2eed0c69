/*
 * Deletes the photo shown in the preview pager when the view is clicked, inside the block given to
 * loadInter. The same index is removed from photos and, where long enough, from copyPhotos and
 * marketPhotos. The adapter, counter and thumbnails are then refreshed, and the activity finishes
 * when no photos are left.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.ext.loadInter

class PhotoPreviewClickListener internal constructor(private val activity: HMPhotoPreviewActivity) : View.OnClickListener{
    override fun onClick(v: View) {
        loadInter(activity) {
            activity.photos?.run {
                // Removal happens only when the pager index is in range; otherwise no list
                // changes.
                if (paths!!.size > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                    paths!!.removeAt(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)


                    // All three removals read currentItem before notifyDataSetChanged, so they
                    // drop the same index; each list is checked against its own length.
                    activity.copyPhotos?.run {
                        if (paths!!.size > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                            paths!!.removeAt(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                        }
                    }

                    activity.marketPhotos?.run {
                        if (paths!!.size > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                            paths!!.removeAt(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                        }
                    }

                    activity.mAdapter.notifyDataSetChanged()

                    // Removing the last photo shows 0/0 and closes the preview.
                    if (paths!!.size == 0){
                        activity.findViewById<TextView>(R.id.tv_photo_number).text = "0/0"
                        activity.finish()
                    }
                    else {
                        // The pager stays on the same index (the last one if the last photo went),
                        // counted from 1. With 4 photos left, index 0 gives "1/4" and index 2 gives "3/4".
                        activity.findViewById<TextView>(R.id.tv_photo_number).text = "${minOf(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem, paths!!.size - 1) + 1}/${paths!!.size}"
                        // Index 0 loads into iv_one and every later index into iv_two, so iv_two
                        // ends with the last path; one remaining photo leaves iv_two unchanged.
                        for (img in 0 until activity.photos!!.paths!!.size){
                            if (img == 0){
                                Glide.with(activity).load(activity.photos!!.paths!![img]).into(activity.findViewById<ImageView>(R.id.iv_one))
                            }else{
                                Glide.with(activity).load(activity.photos!!.paths!![img]).into(activity.findViewById<ImageView>(R.id.iv_two))
                            }
                        }
                    }
                }
            }
        }
    }


}
