/*
 * Shows duod_dialog_progress as a DialogFragment. The line is kept in text, so a line set before
 * the view exists still appears: setText updates the view when there is one, and onViewCreated
 * applies the stored line.
 */
package com.xd.camera.llusorybeauty.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.xd.camera.llusorybeauty.R

/** A progress dialog that cannot be cancelled by the user; setText changes its line. */
class ProgressDialogHM() : DialogFragment() {
    private var text: String? = null

    /** The activity it shows over (the callers hand it in). */
    constructor(activity: Activity) : this() {
        // The activity supplies only the loading string; the dialog keeps no reference to it.
        text = activity.getString(R.string.loading)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Blocks the back key and outside touches for as long as the dialog shows.
        isCancelable = false
        return inflater.inflate(R.layout.duod_dialog_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = setText(text)

    fun setText(text: String?) {
        this.text = text
        view?.findViewById<TextView>(R.id.tv_progress)?.text = text
    }

    /** Shows it at once; a dialog already showing stays as it is. */
    fun showDialog(manager: FragmentManager) {
        // showNow commits at once, so a second call right after sees isAdded and does nothing.
        if (!isAdded) showNow(manager, "ProgressDialogHM")
    }
}
