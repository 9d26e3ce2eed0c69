/*
 * Deletes the checked files of a document list after the user confirms, then refreshes the screen
 * when the view model reports a result. A click opens a delete dialog kept on the fragment. Its
 * confirm callback walks the fragment's lists backwards and removes checked non-directory entries
 * from the list chosen by the action type: top-level files, the selected file's children, or the
 * second-level children. A single result observer, added on the first deletion, redraws the
 * adapter and resets the top views.
 */
package com.xd.camera.llusorybeauty.ui.mine

import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.google.gson.Gson

import com.xd.camera.llusorybeauty.R

import app.common.base.core.dialog.ConfirmDialog
import app.common.base.core.util.CommonUtils

class DocumentClickListener(private val fragment: HMMineDocumentFragment) : View.OnClickListener {
    /**
     * Set the first time a result observer is added, so later deletions through this listener
     * reuse that observer.
     */
    private var observingResults = false

    override fun onClick(v: View) {
        val activity = fragment.requireActivity()
        CommonUtils.showConfirm(activity) {
            // The dialog is stored on the fragment and built only once; later clicks reuse it and
            // only replace its confirm callback.
            if (fragment.deleteDialog == null) {
                HMMineDocumentFragment.setDeleteDialog(
                    fragment,
                    ConfirmDialog(activity, "温馨提示", "确定删除该文件吗？", true)
                )
            }
            HMMineDocumentFragment.getDeleteDialog(fragment).setOnConfirm(object : ConfirmDialog.DeleteCallback {
                override fun deleteSelectedFiles() {
                    if (HMMineDocumentFragment.getDatas(fragment) != null && HMMineDocumentFragment.getDatas(fragment).size > 0) {
                        // Walks from the end so removing an entry does not shift entries not yet
                        // visited; the same index is used for getDatas and for the edited list, so
                        // both must hold the same positions.
                        for (idx in HMMineDocumentFragment.getDatas(fragment).size - 1 downTo 0) {
                            // Only checked entries that are not directories are removed; checked
                            // directories stay.
                            if (HMMineDocumentFragment.getDatas(fragment)[idx].isChecked && !HMMineDocumentFragment.getDatas(
                                    fragment
                            )[idx].isDirectory()) {
                                // True when the checked entry sits at the last position of
                                // getDatas, e.g. with 5 entries and the last one checked, on the
                                // first pass at idx 4.
                                if (idx == HMMineDocumentFragment.getDatas(fragment).size - 1) {
                                    HMMineDocumentFragment.updateSelection(fragment)
                                }
                                // 0: remove from the top-level list; 1 and 2: remove from a nested list
                                // and write the updated list back as JSON into its parent item(s)
                                if (HMMineDocumentFragment.getActionType(fragment) == 0) {
                                    // Passes the entry with a deletion tag; the observer below
                                    // refreshes when the result carries this same text.
                                    HMMineDocumentFragment.getViewModel(fragment).notifyDeleted(
                                        HMMineDocumentFragment.getFiles(
                                            fragment
                                        )[idx], "complate_deleta_fifle"
                                    )
                                    // remove takes the element, not the index, so the first entry
                                    // equal to it is the one removed.
                                    HMMineDocumentFragment.getFiles(fragment).remove(HMMineDocumentFragment.getFiles(fragment)[idx])
                                } else if (HMMineDocumentFragment.getActionType(fragment) == 1) {
                                    // Removes the child entry, then stores the remaining child
                                    // list as JSON in the selected top-level item's children.
                                    val gson = Gson()
                                    HMMineDocumentFragment.getChildDatas(fragment).remove(HMMineDocumentFragment.getChildDatas(
                                        fragment
                                    )[idx])
                                    // The child list is serialized after the removal, so the
                                    // parent stores the list without the deleted entry.
                                    HMMineDocumentFragment.getFiles(fragment)[HMMineDocumentFragment.getSelectedIndex(
                                        fragment
                                    )].childrenJson = (gson.toJson(HMMineDocumentFragment.getChildDatas(fragment)))
                                    HMMineDocumentFragment.getViewModel(fragment).notifyUpdated(
                                        HMMineDocumentFragment.getFiles(fragment)[HMMineDocumentFragment.getSelectedIndex(
                                            fragment
                                        )], "complate_udapte_fifle"
                                    )
                                } else if (HMMineDocumentFragment.getActionType(fragment) == 2) {
                                    val gson = Gson()
                                    HMMineDocumentFragment.getChildTwoDatas(fragment).remove(HMMineDocumentFragment.getChildTwoDatas(
                                        fragment
                                    )[idx])
                                    // The inner parent is rewritten first, so the JSON written
                                    // next into the top-level item already holds the shortened
                                    // second-level list.
                                    HMMineDocumentFragment.getChildDatas(fragment)[HMMineDocumentFragment.getSelectedTwoIndex(
                                        fragment
                                    )].childrenJson = (gson.toJson(HMMineDocumentFragment.getChildTwoDatas(fragment)))
                                    HMMineDocumentFragment.getFiles(fragment)[HMMineDocumentFragment.getSelectedIndex(
                                        fragment
                                    )].childrenJson = (gson.toJson(HMMineDocumentFragment.getChildDatas(fragment)))
                                    // Only the top-level item is reported; both nested levels
                                    // reach it through its childrenJson.
                                    HMMineDocumentFragment.getViewModel(fragment).notifyUpdated(
                                        HMMineDocumentFragment.getFiles(fragment)[HMMineDocumentFragment.getSelectedIndex(
                                            fragment
                                        )], "complate_udapte_fifle"
                                    )
                                }
                                // One observer, tied to the fragment's lifecycle, refreshes once per
                                // result; another would refresh again each time and would get the
                                // last result at once.
                                if (!observingResults) {
                                    observingResults = true
                                    HMMineDocumentFragment.getViewModel(fragment).result.observe(
                                        fragment,
                                        object : Observer<String?> {
                                            override fun onChanged(str: String?) {
                                                if (str != null) {
                                                    // Any other text or a null result leaves the screen
                                                    // as it is.
                                                    if (str == "complate_deleta_fifle" || str == "complate_udapte_fifle") {
                                                        // Redraws the list, shows ly_top, hides ly_top_file,
                                                        // ly_search and ly_buttom_action, then closes the
                                                        // loading dialog if there is one.
                                                        HMMineDocumentFragment.getAdapter(fragment).notifyDataSetChanged()
                                                        fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                                                        fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                                                        fragment.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
                                                        fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                                                        HMMineDocumentFragment.getLoadingDialog(fragment)?.dismiss()
                                                    }
                                                }
                                            }
                                        })
                                }
                            }
                        }
                    }
                }
            })
            // Title and message are set again after show, with the same texts the dialog was built
            // with.
            HMMineDocumentFragment.getDeleteDialog(fragment).show()
            HMMineDocumentFragment.getDeleteDialog(fragment).setMessage("确定删除该文件吗？")
            HMMineDocumentFragment.getDeleteDialog(fragment).setTitle("温馨提示")
        }
    }
}
