/*
 * Helpers for activities and views: the app theme, ad calls that run their block immediately, and
 * a click shorthand.
 */
package com.xd.camera.llusorybeauty.ext

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.xd.camera.llusorybeauty.R

// The app's theme, set by BaseHMActivity before its views are inflated.
fun Activity.getAppTheme(): Int = R.style.AppTheme

// Ads are not part of this build: each ad call runs its block at once, as the ad callback would.
fun loadInter(activity: Activity, block: () -> Unit) = block()

/**
 * The JvmName keeps this extension's JVM signature apart from the top-level loadInter, which also
 * takes an Activity and a block.
 */
@JvmName("loadInterOn")
fun Activity.loadInter(block: () -> Unit) = block()

fun loadFull(activity: Activity, block: () -> Unit) = block()

// The native ad slot stays empty.
fun loadGGNative(activity: Activity, container: FrameLayout, block: () -> Unit) = block()

fun View.click(block: () -> Unit) = setOnClickListener { block() }
