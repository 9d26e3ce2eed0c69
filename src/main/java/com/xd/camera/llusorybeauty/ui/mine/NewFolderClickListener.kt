package com.xd.camera.llusorybeauty.ui.mine

import android.annotation.SuppressLint
import android.view.View
import com.google.gson.Gson
import common.base.library.module.bean.FileItem
import common.base.library.module.dialog.InputDialog
import common.base.library.module.permission.withStoragePermission

class NewFolderClickListener(
    private val fragment: HMMineDocumentFragment) : View.OnClickListener {
    private var observingUpdates = false

    override fun onClick(v: View) {
        val activity = fragment.requireActivity()
        withStoragePermission(activity) {
            // The dialog is built once and kept on the fragment, so later clicks reuse the same
            // instance.
            if (fragment.inputDialog == null) {
                fragment.inputDialog = InputDialog(
                    fragment.requireActivity(), "新建文件夹", "新建文件夹"
                )
            }
            // The confirm handler is set again on every click and reads fragment.mode only when
            // the user confirms.
            fragment.inputDialog!!.setOnConfirm(object : InputDialog.CompareUtil {
                @SuppressLint("SuspiciousIndentation")
                override fun onConfirm(str: String) {
                    if (fragment.mode == 0) {
                        // top level: the folder is inserted as its own record
                        val newFolder = FileItem().apply {
                            folder = true
                            title = str
                            time = System.currentTimeMillis()
                            type = 0
                        }
                        fragment.viewModel.insert(newFolder, "complate_insert_flod")
                        // insert gives insertResult a new LiveData, so this observer, tied to the
                        // fragment's lifecycle, hears this insert only.
                        fragment.viewModel.insertResult.observe(fragment, InsertFolderObserver(fragment,newFolder))
                    } else if (fragment.mode == 1) {
                        // inside a folder: the new folder is stored in the parent's children JSON
                        val newFolder = FileItem().apply {
                            folder = true
                            title = str
                            time = System.currentTimeMillis()
                            type = 1
                        }
                        // The new child goes first or last. The whole children list is then
                        // serialized again and replaces the parent's JSON.
                        if (!fragment.insertAtTop) {
                            fragment.childDatas.add(newFolder)
                        } else {
                            fragment.childDatas.add(0, newFolder)
                        }

                        val json = Gson().toJson(fragment.childDatas)
                        // parentPosition must be a valid index into dataList, or this throws.
                        fragment.dataList[fragment.parentPosition].childrenJson = json
                        fragment.viewModel.update(
                            fragment.dataList[fragment.parentPosition],
                            "complate_update_fold"
                        )
                        // One observer refreshes once per result; another would refresh again
                        // each time and would get the last result at once.
                        if (!observingUpdates) {
                            observingUpdates = true
                            fragment.viewModel.updateResult.observe(fragment) {
                                // Only the tag passed to update above triggers the refresh. Other
                                // update results are ignored.
                                if (it.equals("complate_update_fold")) {
                                    // the list is read here, its value is not used
                                    fragment.itemList
                                    fragment.adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            })
            fragment.inputDialog!!.show()
            fragment.inputDialog!!.setInfo("新建文件夹", "新建文件夹", "")
        }
    }
}
