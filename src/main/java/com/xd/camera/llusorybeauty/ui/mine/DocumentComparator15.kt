/*
 * Orders FileItem entries ascending by the key CommonUtils.sortKeyOf gives for each modified time,
 * a null key first; non-FileItem arguments fail the cast.
 */
package com.xd.camera.llusorybeauty.ui.mine

import java.util.Comparator

import app.common.base.core.model.FileItem
import app.common.base.core.util.CommonUtils

class DocumentComparator15<T> : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        return compareValues(
            CommonUtils.sortKeyOf((left as FileItem).getModifiedTime()),
            CommonUtils.sortKeyOf((right as FileItem).getModifiedTime())
        )
    }
}
