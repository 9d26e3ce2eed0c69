/*
 * Orders FileItem entries ascending by getOrder(); compareValues sorts a null order first.
 */
package com.xd.camera.llusorybeauty.ui.mine

import java.util.Comparator
import app.common.base.base.model.FileItem

class OrderComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {

        return compareValues((o1 as FileItem).getOrder(), (o2 as FileItem).getOrder())


    }
}
