/*
 * Two Dialog extensions that fill a dialog with a layout and wire up its answers. showChoices is
 * called from the diary dialogs' onCreate and needs no further setup after that.
 */
package com.xd.camera.llusorybeauty.ui.diary

import android.app.Dialog
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.camera.llusorybeauty.R

/** Fills the dialog with a titled grid of [items]; tapping one hands it to [pick] and closes. */
internal fun <T : Any> Dialog.showChoices(title: String, adapter: BaseQuickAdapter<T, BaseViewHolder>, items: List<T>, pick: (T) -> Unit) {
    setContentView(R.layout.dialog_diary_select)
    // Called after setContentView; it widens the window to the screen width, with the height taken
    // from the content.
    window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    findViewById<TextView>(R.id.tv_dialog_title).text = title
    adapter.setNewInstance(items.toMutableList())
    // Positions map to items in the same order, so the third cell gives items[2]. The pick is
    // delivered before the dialog is dismissed.
    adapter.setOnItemClickListener { _, _, position ->
        pick(adapter.getItem(position))
        dismiss()
    }
    val list = findViewById<RecyclerView>(R.id.rcv_dialog_list)
    // Four columns, so each four-item mood or weather list fills a single row.
    list.layoutManager = GridLayoutManager(context, 4)
    list.adapter = adapter
}

/** A message with two answers, [left] and [right]; either closes the dialog. */
internal fun Dialog.showChoice(message: String, left: String, right: String, onLeft: () -> Unit, onRight: () -> Unit) {
    setContentView(R.layout.dialog_diary_choice)
    findViewById<TextView>(R.id.tv_dialog_message).text = message
    // Here the dialog is dismissed before the callback runs, the reverse of the order in
    // showChoices.
    findViewById<TextView>(R.id.tv_left).apply { text = left }.setOnClickListener { dismiss(); onLeft() }
    findViewById<TextView>(R.id.tv_right).apply { text = right }.setOnClickListener { dismiss(); onRight() }
}
