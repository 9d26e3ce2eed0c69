package com.xd.camera.llusorybeauty.dialog

import android.app.Dialog
import android.content.Context

/** The home screen's special-effect dialog; the home screen only keeps a field of this type. */
class UseSpecialEffectDialogHM(context: Context) : Dialog(context)
