/*
 * Only type, isSelect and name take part in equals, hashCode and copy; left and top, declared in
 * the body, do not.
 */
package com.xd.camera.llusorybeauty.bean

/** A watermark mark (types 1-15); left/top -1 place it at the default spot. */
data class HMMarkMode(val type: Int, var isSelect: Boolean, val name: String) {
    var left = -1
    var top = -1
}
