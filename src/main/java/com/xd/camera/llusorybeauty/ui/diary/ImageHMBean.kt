package com.xd.camera.llusorybeauty.ui.diary

/** A background picture for a diary. */
class ImageHMBean(var iconId: Int)
