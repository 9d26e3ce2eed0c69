/*
 * A single callback that receives the status word from the write screen.
 */
package com.xd.camera.llusorybeauty.ui.diary

/** Told by the write screen after it saved ("add") or deleted ("delete") a diary. */
interface EditDiaryInterface {
    fun edit(status: String)
}
