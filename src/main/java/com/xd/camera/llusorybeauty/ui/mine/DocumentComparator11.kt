/*
 * Orders FileItem entries ascending by getSortKey, a null key first; other types fail the cast.
 */
package com.xd.camera.llusorybeauty.ui.mine

import java.util.Comparator

import app.common.base.core.model.FileItem

class DocumentComparator11<T> : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        return compareValues((left as FileItem).getSortKey(), (right as FileItem).getSortKey())
    }
}
