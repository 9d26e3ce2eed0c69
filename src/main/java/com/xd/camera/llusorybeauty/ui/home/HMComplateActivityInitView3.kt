/*
 * Handles taps on the host activity's right-hand title label. When the label reads "批量", it
 * switches the screen into multi-select mode inside loadInter and rebuilds the selectable list
 * from the host's photo paths. On any other label text, it marks every item chosen. The host's
 * selectedCount holds the selection count, and both branches and the item-click listener keep it
 * in step with the adapter's items.
 */
package com.xd.camera.llusorybeauty.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.bean.HMPhotoAlbumBean
import com.xd.camera.llusorybeauty.ext.loadInter

class HMComplateActivityInitView3(val host: HMComplateActivity)  : View.OnClickListener {
    override fun onClick(v: View?) {

        with(host){

            if (findViewById<TextView>(R.id.tv_right).text.toString().trim().equals("批量")){
                loadInter{
                    findViewById<RecyclerView>(R.id.ry_photo_choose).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rly_photo).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_left).text = "取消"
                    findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_title).text = "已选择0项"
                    findViewById<TextView>(R.id.tv_right).text = "全选"
                    findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE

                    findViewById<RecyclerView>(R.id.ry_photo_choose).adapter = adapter
                    selectedCount = 0
                    // A fresh list replaces the previous one, so earlier choices are dropped each
                    // time selection mode is entered.
                    paths = ArrayList<HMPhotoAlbumBean>()
                    // photos must be non-null here or this line throws; a null paths list just
                    // leaves the selection list empty.
                    val photoPaths = photos!!.paths
                    if (photoPaths != null) {
                        for (n in 0 until photoPaths.size) {
                            var bean = HMPhotoAlbumBean()
                            bean.path = photoPaths[n]
                            bean.isChoose = false
                            bean.isShowChoose = false
                            paths.add(bean)
                        }
                    }
                    adapter.setNewInstance(paths)
                    adapter.setOnItemChildClickListener { madapter, view, position ->
                        when (view.id) {
                            R.id.iv_choose_state -> {
                                adapter.updateItems(
                                    position
                                )
                                // isChoose is read after updateItems, so the count follows the
                                // state that call leaves; with 2 selected, choosing a third makes
                                // the title show 3.
                                if (paths.get(position).isChoose) {
                                    selectedCount++
                                } else (selectedCount--)

                                findViewById<TextView>(R.id.tv_title).text =
                                    "已选择图片${selectedCount}张"
                            }
                        }
                    }
                }
            }else{
                // Any label other than "批量" lands here; with 5 paths the title becomes "已选择5项".
                selectedCount = paths.size
                findViewById<TextView>(R.id.tv_title).text =
                    "已选择${selectedCount}项"
                adapter.updateAllItems(true)
            }
        }
    }
}
