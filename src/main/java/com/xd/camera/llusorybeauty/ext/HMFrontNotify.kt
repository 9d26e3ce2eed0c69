/*
 * Posts one ongoing, low-importance notification that reopens the app through its launch intent.
 * On Android O and later, the channel is created first, because a notification there needs one.
 */
package com.xd.camera.llusorybeauty.ext

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.xd.camera.llusorybeauty.R

/** The app's notification, posted at start-up; tapping it opens the app. */
object HMFrontNotify {
    const val CHANNEL_ID = "hm_front"
    /**
     * A repeat call with this id replaces the notification rather than adding a second one.
     */
    const val NOTIFY_ID = 1001

    fun showNotification(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // This is null when the package has no launcher activity; the notification is then posted
        // without a tap action.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText("点击打开相机")
            .setOngoing(true)
        if (launch != null) {
            // Android 12 and later require a mutability flag on every PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE))
        }
        manager.notify(NOTIFY_ID, builder.build())
    }
}
