/*
 * Offers two spinners over the same names array, with the target's list missing the first entry.
 * On confirm it maps each position back to its code and name and reports both pairs to the
 * listener after dismissing. codes and names must have the same length and order for the indexes
 * to match.
 */
package com.xd.camera.llusorybeauty.ui.translation

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.vm.TranslationViewModel

/**
 * Picks the language pair: the source may be automatic detection, the target is a language. The
 * codes and names are R.array.translation_lang_codes / _names, automatic detection first.
 */
class HMTranslationDialog(private val activity: Activity, viewModel: TranslationViewModel) : DialogFragment() {

    interface OnSelectContentListener {
        fun sure(mfrom: String, mto: String, mfromTxt: String, mtoTxt: String)
    }

    private var listener: OnSelectContentListener? = null

    fun setOnSelectButtonListener(listener: OnSelectContentListener) {
        this.listener = listener
    }

    fun showDialog(fragmentManager: FragmentManager) {
        // The isAdded guard keeps a second call from adding the same fragment twice, which would
        // throw.
        if (!isAdded) show(fragmentManager, "translation_language")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_translation, container, false)
        val codes = resources.getStringArray(R.array.translation_lang_codes)
        val names = resources.getStringArray(R.array.translation_lang_names)
        val from = view.findViewById<Spinner>(R.id.sp_from)
        val to = view.findViewById<Spinner>(R.id.sp_to)
        from.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, names)
        to.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, names.drop(1))
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_sure).setOnClickListener {
            val f = from.selectedItemPosition
            // The +1 undoes the target list's drop(1): its first item, position 0, is names[1] and
            // codes[1].
            val t = to.selectedItemPosition + 1
            dismiss()
            // With no listener set, the choice is dropped once the dialog closes.
            listener?.sure(codes[f], codes[t], names[f], names[t])
        }
        return view
    }
}
