/*
 * Shares the files behind the checked list items once storage permission is granted, then leaves
 * selection mode. Each checked item's content holds a JSON array of paths. Those paths are parsed
 * with StringListToken into File objects and passed together to FileShare.
 */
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
    override fun onClick(v: View) {
        val activity = fragment.requireActivity()
        withStoragePermission(activity) {
            val files:MutableList<File> = mutableListOf()
            val itemList = fragment.itemList
            if (itemList != null && itemList.size > 0) {
                for (k in itemList.indices) {
                    val item = itemList[k]
                    if (item.isChecked) {
                        // Checked items with null or empty content add no files and are skipped.
                        if(item.content == null||item.content.isNullOrEmpty()){
                            continue
                        }
                        val sType = StringListToken().type
                        val paths: List<String> = Gson().fromJson(item.content, sType)
                        for (i in paths.indices) {
                            files.add(File(paths.get(i)))
                        }
                    }
                }
            }
            // With nothing checked, files stays empty and is still passed to FileShare.
            FileShare.shareFiles(
                fragment.requireActivity(),
                files
            )
            // Shows the normal top bar and hides the file and action bars, even when nothing was
            // shared.
            fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
            fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
            fragment.adapter.setSelectMode(false)
        }
    }
}
