/*
 * Gives subclasses a transparent dialog. onCreate sets the layout and sizes the window before it
 * calls init, so init can already find the views. onStart plays the enter animation every time the
 * dialog is shown, and dismiss puts off the real dismissal until the exit animation ends.
 */
package com.xd.camera.llusorybeauty.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils

/**
 * A centred dialog of the layout [getContentViewId], [setWidthScale] of the screen wide, with an
 * optional enter and exit animation of its content.
 */
abstract class BaseDialogHM(context: Context) : Dialog(context) {
    abstract fun getContentViewId(): Int
    abstract fun init()

    open fun setWidthScale(): Float = 0.8f
    open fun setEnterAnim(): Int? = null
    open fun setExitAnim(): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The width is a fraction of the screen, for example 1080 px × 0.8 = 864 px; the height
        // follows the content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        init()
    }

    override fun onStart() {
        super.onStart()
        setEnterAnim()?.let { content().startAnimation(AnimationUtils.loadAnimation(context, it)) }
    }

    override fun dismiss() {
        val exit = setExitAnim()
        // With no exit animation, or when the dialog isn't showing, it closes at once.
        if (exit == null || !isShowing) return super.dismiss()
        val animation = AnimationUtils.loadAnimation(context, exit)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            // super@BaseDialogHM calls Dialog.dismiss directly, so this override, and its
            // animation, don't run again.
            override fun onAnimationEnd(animation: Animation) = super@BaseDialogHM.dismiss()
        })
        content().startAnimation(animation)
    }

    private fun content(): View = findViewById(android.R.id.content)
}
