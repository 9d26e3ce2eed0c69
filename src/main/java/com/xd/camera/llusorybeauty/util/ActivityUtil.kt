/*
 * Keeps a process-wide list of activities in a single instance, so they can be finished one by one
 * or all at once.
 */
package com.xd.camera.llusorybeauty.util

import android.app.Activity

/** The stack of open activities; an activity added twice is held once. */
class ActivityUtil private constructor() {
    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    /** Drops the activity from the stack and finishes it if it is still running. */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    /** Finishes every activity on the stack. */
    fun popAllActivity() {
        // Copying and clearing first means finish callbacks that call back into this list do not
        // change the list being walked.
        val all = ArrayList(activities)
        activities.clear()
        all.forEach { if (!it.isFinishing) it.finish() }
    }

    companion object {
        private val instance = ActivityUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
