package com.xd.camera.llusorybeauty.ui.mine

import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.xd.camera.llusorybeauty.R
import common.base.library.module.permission.withStoragePermission
import common.base.library.module.util.share.FileShare
import java.io.File

class ShareClickListener(
    private val fragment: HMMineDocumentFragment) : View.OnClickListener {
    override fun onClick(it: View) {
        val activity = fragment.requireActivity()
        withStoragePermission(activity) {
            val filePath:MutableList<File> = mutableListOf()
            val itemList = fragment.itemList
            // With no items or nothing checked, shareFiles is still called, with an empty list.
            if (itemList != null && itemList.size > 0) {
                for (k in itemList.indices) {
                    val item = itemList[k]
                    if (item.isChecked) {
                        // Checked items with null or empty content add no files.
                        if(item.content == null||item.content.isNullOrEmpty()){
                            continue
                        }
                        val sType = StringListToken().type
                        // content holds a JSON array of paths. For example, ["a.jpg","b.jpg"] adds
                        // two File entries.
                        val filePath1: List<String> = Gson().fromJson(item.content, sType)
                        for (i in filePath1.indices) {
                            filePath.add(File(filePath1.get(i)))
                        }
                    }
                }
            }
            FileShare.shareFiles(
                fragment.requireActivity(),
                filePath
            )
            // After sharing, the top bar is shown again, the selection bars are hidden, and select
            // mode ends.
            val linearLayout: LinearLayout = fragment.requireView().findViewById(R.id.ly_top)
            linearLayout.visibility = View.VISIBLE
            val linearLayout2: LinearLayout = fragment.requireView().findViewById(R.id.ly_top_file)
            linearLayout2.visibility = View.GONE
            val linearLayout3: LinearLayout = fragment.requireView().findViewById(R.id.ly_buttom_action)
            linearLayout3.visibility = View.GONE
            fragment.adapter.setSelectMode(false)
        }
    }
}
