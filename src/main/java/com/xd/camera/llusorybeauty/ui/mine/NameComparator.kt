/*
 * Orders FileItem entries by CommonUtils.getSortKey of their names; any element that is not a
 * FileItem makes the cast throw.
 */
package com.xd.camera.llusorybeauty.ui.mine

import java.util.Comparator
import app.common.base.base.model.FileItem
import app.common.base.base.util.CommonUtils

class NameComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {

        return compareValues(CommonUtils.getSortKey((o1 as FileItem).getName()), CommonUtils.getSortKey((o2 as FileItem).getName()))


    }
}
