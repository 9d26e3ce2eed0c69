package com.xd.camera.llusorybeauty.ui.mine

import androidx.lifecycle.Observer
import common.base.library.module.bean.FileItem

/** A new top-level folder's insert: FileSizeObserver gives it its row id and puts it in the list. */
class InsertFolderObserver(fragment: HMMineDocumentFragment, item: FileItem) :
    Observer<Long> by FileSizeObserver(DocumentSizeCallback(fragment), item)
