package com.xd.camera.llusorybeauty.dialog

/** The loading dialog under the name the documents list uses. */
typealias HMBaseDialogFragment = com.xd.camera.llusorybeauty.ui.HMProgressDialogFragment
