/*
 * Both getters return this, so any chain of sizeAction and sizeListener ends at the same fragment.
 */
package com.xd.camera.llusorybeauty.ui.mine

/** FileSizeObserver's way to its fragment: sizeCallback.sizeAction.sizeListener.fragment, one link. */
class DocumentSizeCallback(val fragment: HMMineDocumentFragment) {
    val sizeAction get() = this
    val sizeListener get() = this
}
