/*
 * Carries out the action picked in the dialog for HMPhotoPreviewActivity: go back, save, or page
 * the preview left or right. When editing, saving hands the photos straight back to the caller.
 * Otherwise it stores them as a new file record through the view model and finishes once the view
 * model's status reports that insert. The progress dialog lives on the activity and is reused
 * between calls.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.dao.FileDaoBean
import com.xd.camera.llusorybeauty.dialog.IdentifyTextDialogHM
import com.xd.camera.llusorybeauty.dialog.ProgressDialogHM
import com.xd.camera.llusorybeauty.util.HMMmkvUtil

/**
 * currentType decides which result a finished insert hands back; types other than 2 and 5 finish
 * with no result set.
 */
class IdentifyTextSelectListener internal constructor(private val activity: HMPhotoPreviewActivity, private val currentType:Int) :IdentifyTextDialogHM.OnSelectActionListener{
    override fun sure(position: Int) {
        when(position){
            0->{//返回
                activity. showBackTip()
            }
            1->{//保存
                // Nothing happens when the activity has no photos.
                activity.photos?.run {
                    // The progress dialog is created on first use and then reused from the
                    // activity field.
                    if (activity.dialogGX == null){
                        activity.dialogGX = ProgressDialogHM(activity)
                    }
                    activity.dialogGX!!.showDialog(activity.supportFragmentManager)
                    // When editing, no record is written: the dialog is dismissed at once and the
                    // photos return to the caller with code 1009.
                    if (activity.isEdit){
                        activity.dialogGX?.dismiss()
                        HMMmkvUtil.set("isrefresh",true)
                        val intent = Intent()

                        // marketPhotos take precedence over photos when both exist; type 5 below
                        // makes the same choice.
                        if (activity.marketPhotos!=null){
                            intent.putExtra("photos", activity.marketPhotos)
                        }else{
                            intent.putExtra("photos", activity.photos)
                        }
                        activity.setResult(1009, intent)

                        activity.finish()
                    }else{
                        // Progress starts at 0 and moves once per copied path, so three paths
                        // report 0, 1, 2 and 3.
                        activity.updateProgress(0)
                        val fileDaoBean = FileDaoBean()
                        val currentTime = System.currentTimeMillis()
                        fileDaoBean.isFolder = false
                        fileDaoBean.title = activity.photos!!.title
                        fileDaoBean.creatTime = currentTime
                        fileDaoBean.level = 0
                        fileDaoBean.type = activity.contentType
                        // A missing card type is stored as an empty string.
                        fileDaoBean.cardType = activity.cardType?:""
                        val list = mutableListOf<String>()
                        for (i in 0 until activity.photos!!.paths!!.size){
                            list.add(activity.photos!!.paths!![i])
                            activity.updateProgress(i+1)
                        }
                        // The paths are kept as a JSON array string in the images field.
                        fileDaoBean.images = Gson().toJson(list)
                        activity.mViewModel.insertFile(fileDaoBean,"save_insert")

                        // The tag passed to insertFile is matched here, so the finish steps run
                        // only when the status equals that tag.
                        activity.mViewModel.status.observe(activity,{
                            if (it == "save_insert"){
                                activity.dialogGX?.dismiss()
                                HMMmkvUtil.set("isrefresh",true)
                                val intent = Intent()
                                // Type 2 returns 999 with an empty intent; type 5 returns 999 with
                                // the photos attached.
                                if (currentType==2){
                                    activity.setResult(999, intent)
                                }else if (currentType==5){
                                    if (activity.marketPhotos!=null){
                                        intent.putExtra("photos", activity.marketPhotos)
                                    }else{
                                        intent.putExtra("photos", activity.photos)
                                    }
                                    activity.setResult(999, intent)
                                }
                                activity.finish()

                            }
                        })

                    }

                }
            }
            // Paging reads the pager's current item and sets it one lower here, or one higher in
            // the next branch.
            3->{//左移
                activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem = activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem - 1
            }
            4->{//右移
                activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem = activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem + 1
            }
        }
    }
}
