/*
 * Lists the user's documents level by level and lets the user move between levels, search, and
 * select items to delete or share. Each emission of viewModel.files is copied into dataList and
 * returns the view to level 0. setLevel points itemList at that level's list and hands the same
 * list to the adapter. itemList starts as the first dataList, so after any list is replaced it
 * stays stale until setLevel or refreshCurrentList re-points it. Several companion accessors read
 * one field under different names, so a change made through one shows through all of them.
 */
package com.xd.camera.llusorybeauty.ui.mine

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.base.base.model.FileItem
import app.common.base.core.dialog.ConfirmDialog
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.dialog.HMBaseDialogFragment
import com.xd.camera.llusorybeauty.ui.base.BaseHMFragment
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import com.xd.camera.llusorybeauty.vm.HMMineViewModel
import common.base.library.module.dialog.InputDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 我的文档: the documents database's records, in folders three levels deep (a folder's children are
 * JSON in the folder). The handlers reach its one state as fields and through the companion's
 * accessors, each under its own names.
 */
class HMMineDocumentFragment : BaseHMFragment() {
    val viewModel: HMMineViewModel by viewModel()
    /** Level 0: the database's records. */
    var dataList: MutableList<FileItem> = ArrayList()
    /** Level 1: the open top-level folder's children; level 2: the open level-1 folder's. */
    var childDatas: MutableList<FileItem> = ArrayList()
    var childTwoDatas: MutableList<FileItem> = ArrayList()
    /** The list shown, one of the three. */
    var itemList: MutableList<FileItem> = dataList
    /** The level shown: 0, 1 or 2. */
    var mode = 0
    /** The open folders' indexes in dataList and in childDatas. */
    var parentPosition = 0
    var childPosition = 0
    var insertAtTop = false
    val adapter = HMDocumentAdapter()
    var inputDialog: InputDialog? = null
    var deleteDialog: ConfirmDialog? = null
    var loadingDialog: HMBaseDialogFragment? = null

    override fun setLayoutResId() = R.layout.fragment_mine_document

    override fun initView() {
        val root = requireView()
        root.findViewById<RecyclerView>(R.id.rv_document).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        // Each listener keeps this fragment rather than its lists, so it reads whichever lists are
        // current when it fires.
        adapter.setOnItemClickListener(ItemClickListener(this))
        root.findViewById<View>(R.id.iv_add_fold).setOnClickListener(NewFolderClickListener(this))
        root.findViewById<View>(R.id.iv_search).setOnClickListener(SearchClickListener(this))
        root.findViewById<View>(R.id.tv_delete_file).setOnClickListener(DocumentClickListener(this))
        root.findViewById<View>(R.id.tv_share_file).setOnClickListener(ShareClickListener(this))
        root.findViewById<View>(R.id.tv_select).setOnClickListener { showSelectBars(true) }
        root.findViewById<View>(R.id.tv_cancel_select).setOnClickListener { showSelectBars(false) }
        root.findViewById<View>(R.id.tv_back_level).setOnClickListener { backLevel() }
        root.findViewById<EditText>(R.id.et_search_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs on every keystroke, so each edit reloads with the trimmed text, and the
                // result comes back through the files observer at level 0.
                viewModel.loadFiles(s.toString().trim())
            }
        })
    }

    override fun initData() {
        viewModel.files.observe(viewLifecycleOwner) {
            // A copy of the emitted list, so adding or removing items here never touches the view
            // model's list; setLevel(0) then shows it and leaves any open folder.
            dataList = it.toMutableList()
            setLevel(0)
        }
        // Any non-null result ends select mode; the checks stay on the items, because
        // setSelectMode(false) does not clear them.
        viewModel.result.observe(viewLifecycleOwner) { if (it != null) adapter.setSelectMode(false) }
        viewModel.loadFiles()
    }

    /** A document saved elsewhere ("isrefresh") reloads the list. */
    override fun onResume() {
        super.onResume()
        if (HMMmkvUtil.getBoolean("isrefresh")) {
            // Cleared before the reload so that one save triggers one reload; an absent key reads
            // as false.
            HMMmkvUtil.set("isrefresh", false)
            viewModel.loadFiles()
        }
    }

    private fun showSelectBars(on: Boolean) {
        val root = requireView()
        root.findViewById<View>(R.id.ly_top).visibility = if (on) View.GONE else View.VISIBLE
        root.findViewById<View>(R.id.ly_top_file).visibility = if (on) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.ly_buttom_action).visibility = if (on) View.VISIBLE else View.GONE
        adapter.setSelectMode(on)
    }

    /** Shows the level's list, the back button below the top and new folders above level 2. */
    private fun setLevel(level: Int) {
        mode = level
        itemList = when (level) { 0 -> dataList; 1 -> childDatas; else -> childTwoDatas }
        requireView().findViewById<View>(R.id.tv_back_level).visibility = if (level > 0) View.VISIBLE else View.GONE
        // Hidden at level 2, so no folder can be created there.
        requireView().findViewById<View>(R.id.iv_add_fold).visibility = if (level < 2) View.VISIBLE else View.GONE
        adapter.updateData(itemList)
    }

    /**
     * From level 2 this shows childDatas as it is now, with no reload; at level 0 it only
     * refreshes the adapter.
     */
    private fun backLevel() = setLevel(maxOf(mode - 1, 0))

    companion object {
        // Throws if no delete dialog has been set yet, so setDeleteDialog must come first.
        fun getDeleteDialog(f: HMMineDocumentFragment) = f.deleteDialog!!
        fun setDeleteDialog(f: HMMineDocumentFragment, dialog: ConfirmDialog) { f.deleteDialog = dialog }
        // getDatas and getCurrentList return the shown list itself, so changes to it also change
        // the adapter's data, though the adapter redraws only on a notify.
        fun getDatas(f: HMMineDocumentFragment) = f.itemList
        fun getCurrentList(f: HMMineDocumentFragment) = f.itemList
        fun refreshCurrentList(f: HMMineDocumentFragment) {
            // Re-points itemList after a level list was replaced or mode was set, but does not
            // call the adapter; follow it with adapter.updateData to show the change.
            f.itemList = when (f.mode) { 0 -> f.dataList; 1 -> f.childDatas; else -> f.childTwoDatas }
        }
        fun updateSelection(f: HMMineDocumentFragment) = f.adapter.setSelectMode(false)
        fun getActionType(f: HMMineDocumentFragment) = f.mode
        fun getLevel(f: HMMineDocumentFragment) = f.mode
        // Sets only mode: itemList, the adapter and the level buttons stay as they were until
        // refreshCurrentList or the fragment's own setLevel runs.
        fun setLevel(f: HMMineDocumentFragment, level: Int) { f.mode = level }
        fun getViewModel(f: HMMineDocumentFragment) = f.viewModel
        fun getFiles(f: HMMineDocumentFragment) = f.dataList
        fun getFirstLevelList(f: HMMineDocumentFragment) = f.dataList
        fun getChildDatas(f: HMMineDocumentFragment) = f.childDatas
        // Stores a new list with nulls dropped, so itemList and the adapter keep the old
        // childDatas until re-pointed, while getChildDatas at once gives the new one.
        fun setSecondLevelList(f: HMMineDocumentFragment, list: List<FileItem?>) { f.childDatas = list.filterNotNull().toMutableList() }
        fun getChildTwoDatas(f: HMMineDocumentFragment) = f.childTwoDatas
        fun setThirdLevelList(f: HMMineDocumentFragment, list: List<FileItem?>) { f.childTwoDatas = list.filterNotNull().toMutableList() }
        fun getSelectedIndex(f: HMMineDocumentFragment) = f.parentPosition
        fun getFirstLevelPosition(f: HMMineDocumentFragment) = f.parentPosition
        fun setFirstLevelPosition(f: HMMineDocumentFragment, position: Int) { f.parentPosition = position }
        fun getSelectedTwoIndex(f: HMMineDocumentFragment) = f.childPosition
        fun setSecondLevelPosition(f: HMMineDocumentFragment, position: Int) { f.childPosition = position }
        fun getAdapter(f: HMMineDocumentFragment) = f.adapter
        fun getFileAdapter(f: HMMineDocumentFragment) = f.adapter
        fun getLoadingDialog(f: HMMineDocumentFragment) = f.loadingDialog
        fun isInsertAtTop(f: HMMineDocumentFragment) = f.insertAtTop
        /** A type's name, as the camera titles it. */
        fun getTypeName(f: HMMineDocumentFragment, type: Int) = f.getString(when (type) {
            // Types 3, 4, 7 and 10 get their recognition titles; any other value falls back to
            // mine_document.
            3 -> R.string.recognition_wine; 4 -> R.string.recognition_license; 7 -> R.string.recognition_car
            10 -> R.string.recognition_landmark; else -> R.string.mine_document
        })
    }
}
