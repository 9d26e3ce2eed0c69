/*
 * Adds a file item to the fragment's file list once a Long value arrives for it, then redraws the
 * fragment's adapter.
 */
package com.xd.camera.llusorybeauty.ui.mine

import androidx.lifecycle.Observer

import app.common.base.core.model.FileItem

class FileSizeObserver(
    private val sizeCallback: DocumentSizeCallback,
    private val item: FileItem
) : Observer<Long> {
    override fun onChanged(value: Long) {
        // toInt keeps only the low 32 bits, so values above Int.MAX_VALUE wrap.
        item.setId(value.toInt())
        val fragment = sizeCallback.sizeAction.sizeListener.fragment
        // isInsertAtTop picks index 0 or the end of the list.
        if (!HMMineDocumentFragment.isInsertAtTop(fragment)) {
            HMMineDocumentFragment.getFiles(fragment).add(item)
        } else {
            HMMineDocumentFragment.getFiles(fragment).add(0, item)
        }
        HMMineDocumentFragment.getDatas(fragment)
        HMMineDocumentFragment.getAdapter(fragment).notifyDataSetChanged()
    }
}
