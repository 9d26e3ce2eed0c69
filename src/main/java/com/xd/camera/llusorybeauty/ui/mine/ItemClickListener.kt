/*
 * Handles taps on the document list of HMMineDocumentFragment, and reads and writes the fragment's
 * navigation state only through its static accessors. Items of types 3 to 8 open their images
 * straight in a preview screen. Other items either go one level deeper when they are folders, or
 * open a completion screen. Going deeper parses the folder's child JSON into the next level's
 * list, raises the level and pushes the refreshed list to the adapter. The completion screen gets
 * the item's images and the id of its top-level item. After either path the header switches back
 * to the plain top bar.
 */
package com.xd.camera.llusorybeauty.ui.mine

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.base.base.model.FileItem
import app.common.base.base.util.CommonUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.dao.Photo
import com.xd.camera.llusorybeauty.ui.camera.HMPhotoPreviewActivity
import com.xd.camera.llusorybeauty.ui.home.HMComplateActivity
import java.lang.reflect.Type

class ItemClickListener(private val fragment: HMMineDocumentFragment):
    OnItemClickListener {
    /**
     * i is the adapter position, and it indexes getCurrentList directly, so the adapter data and
     * the current list must line up.
     */
    override fun onItemClick(madapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // 文件项点击处理
        fragment.requireActivity().apply {
            CommonUtils.runWithActivity(this){
                // Types 3, 4, 5, 6, 7 and 8 skip the folder logic entirely. A tap on a type-5 item
                // previews its images, while a type-1 item falls through to the size-checked
                // branch below.
                if (HMMineDocumentFragment.getCurrentList(fragment)[i].type == 3 || HMMineDocumentFragment.getCurrentList(fragment)[i].type == 4 ||HMMineDocumentFragment.getCurrentList(fragment)[i].type == 6 || HMMineDocumentFragment.getCurrentList(fragment)[i].type == 5|| HMMineDocumentFragment.getCurrentList(fragment)[i].type == 7|| HMMineDocumentFragment.getCurrentList(fragment)[i].type == 8) {
                    // An item with null or empty images JSON does nothing when tapped.
                    if (!HMMineDocumentFragment.getCurrentList(fragment)[i].getImagesJson()
                            .isNullOrEmpty()
                    ) {
                        val photoList: MutableList<String> = (mutableListOf<String>())
                        val gson = Gson()
                        val listMyPhotoType = object : com.google.gson.reflect.TypeToken<List<String>>() {}.type
                        // Gson builds an ArrayList for a List type token, so the cast to
                        // MutableList holds.
                        val photos = gson.fromJson(HMMineDocumentFragment.getCurrentList(fragment)[i].getImagesJson(), listMyPhotoType) as MutableList<String>
                        // This loop variable hides the clicked position only inside the loop; the
                        // Photo arguments below use the click index again.
                        for (i in 0 until photos.size) {
                            photoList.add(photos[i])
                        }
                        // Bundles the image paths with the type's display name, the item name, the
                        // date and the current level; a null create time makes !! throw.
                        val photo = Photo(photoList,
                            HMMineDocumentFragment.getTypeName(fragment, HMMineDocumentFragment.getCurrentList(fragment)[i].type),
                            HMMineDocumentFragment.getCurrentList(fragment)[i].getName(),
                            HMMineDocumentFragment.getCurrentList(fragment)[i].getDate(),
                            HMMineDocumentFragment.getLevel(fragment),
                            HMMineDocumentFragment.getCurrentList(fragment)[i].getCreateTime()!!)
                        fragment.startActivity(
                            Intent(
                                fragment.requireActivity(),
                                HMPhotoPreviewActivity::class.java
                            ).putExtra(
                                "photos",
                                photo
                            )
                        )
                    }
                } else  if (HMMineDocumentFragment.getCurrentList(fragment).size > i) {
                    // Edit mode is switched off on every in-range tap, folder or file.
                    HMMineDocumentFragment.getFileAdapter(fragment).setEditMode(false)
                    // 检测当前点击的item
                    if (HMMineDocumentFragment.getLevel(fragment) == 0) {
                        // The clicked index is remembered per level so that later steps can find
                        // the parent folder; for example, a tap on row 2 at level 0 sets
                        // firstLevelPosition to 2.
                        HMMineDocumentFragment.setFirstLevelPosition(fragment, i)
                    } else if (HMMineDocumentFragment.getLevel(fragment) == 1) {
                        HMMineDocumentFragment.setSecondLevelPosition(fragment, i)
                    }
                    // A folder moves one level down. At level 2 a folder tap changes no level and
                    // only shows the back button and refreshes.
                    if (HMMineDocumentFragment.getCurrentList(fragment)[i].isFolder()) {
                        // 当前item是文集
                        fragment.requireView().findViewById<TextView>(R.id.tv_back_level)
                            .visibility = View.VISIBLE
                        if (HMMineDocumentFragment.getLevel(fragment) == 0) {
                            // 当前点击的一级item
                            fragment.requireView().findViewById<ImageView>(R.id.iv_add_fold)
                                .visibility = View.VISIBLE
                            // addItem-收集当前一级文集内容
                            if (HMMineDocumentFragment.getCurrentList(fragment)[i].isFolder()) {
                                //获取list.type 和内容
                                val type: Type = object : TypeToken<List<FileItem?>?>() {}.type
                                val gson = Gson()
                                // firstLevelPosition was just set to i above, so this reads the
                                // child JSON of the tapped folder itself.
                                if (!HMMineDocumentFragment.getCurrentList(fragment)[HMMineDocumentFragment.getFirstLevelPosition(fragment)].
                                        getChildJson().isNullOrEmpty()
                                ) {
                                    HMMineDocumentFragment.setSecondLevelList(
                                        fragment, gson.fromJson(
                                            HMMineDocumentFragment.getCurrentList(fragment)[HMMineDocumentFragment.getFirstLevelPosition(fragment)].getChildJson(), type
                                        )
                                    )

                                } else {
                                    // A missing or empty child JSON still sets a list, so the
                                    // second level opens with an empty list.
                                    HMMineDocumentFragment.setSecondLevelList(
                                        fragment, ArrayList<FileItem?>()
                                    )
                                }
                            }
                            // The level is set before the refresh, so the refresh and updateData
                            // run against the new level.
                            HMMineDocumentFragment.setLevel(fragment, 1)
                            // 切换二级列表ui
                            HMMineDocumentFragment.refreshCurrentList(fragment)
                            // At level 0 the adapter is updated here and again after the branch,
                            // so it receives the same list twice.
                            HMMineDocumentFragment.getFileAdapter(fragment)
                                .updateData(HMMineDocumentFragment.getCurrentList(fragment))
                        } else if (HMMineDocumentFragment.getLevel(fragment) == 1) {
                            // 当前点击的二级item
                            fragment.requireView().findViewById<ImageView>(R.id.iv_add_fold)
                                .visibility = View.GONE
                            // addItem-收集当前二级文集内容
                            if (HMMineDocumentFragment.getCurrentList(fragment)[i].isFolder()) {
                                //获取list.type 和内容
                                val type: Type = object : TypeToken<List<FileItem?>?>() {}.type
                                val gson = Gson()
                                // Unlike level 0, the child JSON is read from index i directly;
                                // secondLevelPosition also equals i at this point.
                                if (!HMMineDocumentFragment.getCurrentList(fragment)[i].getChildJson()
                                        .isNullOrEmpty()
                                ) {
                                    HMMineDocumentFragment.setThirdLevelList(
                                        fragment, gson.fromJson(
                                            HMMineDocumentFragment.getCurrentList(fragment)[i].getChildJson(), type
                                        )
                                    )
                                } else {
                                    HMMineDocumentFragment.setThirdLevelList(
                                        fragment, ArrayList<FileItem?>()
                                    )
                                }
                            }
                            HMMineDocumentFragment.setLevel(fragment, 2)
                            // 切换三级列表ui
                        }
                        // This refresh runs for every folder tap, at level 0, 1 or 2.
                        HMMineDocumentFragment.refreshCurrentList(fragment)
                        HMMineDocumentFragment.getFileAdapter(fragment)
                            .updateData(HMMineDocumentFragment.getCurrentList(fragment))

                    } else {
                        // A file with no images opens nothing; only the edit-mode and header
                        // changes apply.
                        if (!HMMineDocumentFragment.getCurrentList(fragment)[i].getImagesJson()
                                .isNullOrEmpty()
                        ) {
                            val list: MutableList<String?> = java.util.ArrayList<String?>()
                            //获取list.type 和内容
                            val type: Type = object : TypeToken<List<String?>?>() {}.type
                            val gson = Gson()
                            // The JSON is parsed as a List<String?> and copied element by element
                            // into a fresh mutable list for Photo.
                            val photos = gson.fromJson<Any>(
                                HMMineDocumentFragment.getCurrentList(fragment)[i].getImagesJson(),
                                type
                            ) as List<*>
                            for (i in photos.indices) {
                                //添加每一项
                                list.add(photos[i] as String?)
                            }
                            val photo = Photo(
                                list,
                                HMMineDocumentFragment.getTypeName(fragment, HMMineDocumentFragment.getCurrentList(fragment)[i].type),
                                HMMineDocumentFragment.getCurrentList(fragment)[i].getName(),
                                HMMineDocumentFragment.getCurrentList(fragment)[i].getDate(),
                                HMMineDocumentFragment.getLevel(fragment),
                                HMMineDocumentFragment.getCurrentList(fragment)[i].getCreateTime()!!
                            )
                            // The id passed on always belongs to a first-level item. At level 0 it
                            // is the tapped item itself; otherwise it is the top-level folder
                            // recorded in firstLevelPosition, so a file inside folder 2 gets
                            // folder 2's id.
                            val id = if (HMMineDocumentFragment.getLevel(fragment)== 0) {
                                HMMineDocumentFragment.getFirstLevelList(fragment)[i].getId()
                            } else {
                                HMMineDocumentFragment.getFirstLevelList(fragment)[HMMineDocumentFragment.getFirstLevelPosition(fragment)].getId()
                            }
                            // HMComplateActivity receives both the top-level id and the Photo,
                            // under the keys id and photos.
                            fragment.startActivity(
                                Intent(
                                    fragment.requireActivity(),
                                    HMComplateActivity::class.java
                                ).putExtra("id", id)
                                    .putExtra("photos", photo)
                            )
                        }

                    }

                    // Resets the header for both folder and file taps: the bottom actions, the
                    // search bar and the file header are hidden, and the normal top bar is shown.
                    fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                    // 搜索框隐藏
                    fragment.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility =
                        View.GONE
                    fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                        View.GONE
                    fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility =
                        View.VISIBLE
                }


            }
        }
    }
}
