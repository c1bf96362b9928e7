/*
 * Posts a reminder notification when its alarm broadcast arrives, but only while the app's process
 * is neither foreground nor visible. It reads the process's own importance, creates Channel_1 on
 * Android O and later, and wraps a MainActivity launch carrying fromNoti = true in a
 * PendingIntent. It then posts the notification under ID 2. AlarmReceiver2 runs the same steps
 * with its own channel, extra, texts, request code and notification ID.
 */
package com.welvilia.quiz.science

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // With a null context the call ends and nothing is posted.
        if (context != null) {
            val appProcessInfo = ActivityManager.RunningAppProcessInfo()
            // getMyMemoryState fills the passed object with this process's state, and only its
            // importance is used, so nothing is shown while the user has the app on screen.
            ActivityManager.getMyMemoryState(appProcessInfo)
            if (appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Channels exist only from API 26; creating Channel_1 again on each alarm updates
                // the existing channel instead of adding a second one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannel1 = NotificationChannel("Channel_1", "Channel 1", NotificationManager.IMPORTANCE_HIGH)
                    notificationChannel1.description = "Channel No 1"
                    notificationChannel1.setShowBadge(true)
                    notificationManager.createNotificationChannel(notificationChannel1)
                }
                val notificationIntent = Intent(context, MainActivity::class.java)
                notificationIntent.putExtra("fromNoti", true)
                notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                // FLAG_IMMUTABLE exists from API 23, hence the version check; FLAG_UPDATE_CURRENT
                // makes a matching PendingIntent take this intent's extras.
                val flags =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    else PendingIntent.FLAG_UPDATE_CURRENT
                // Request code 0 keeps this apart from AlarmReceiver2's PendingIntent (code 1),
                // since extras don't tell PendingIntents apart.
                val pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, flags)
                val notificationBuilder = NotificationCompat.Builder(context, "default")
                notificationBuilder.setAutoCancel(true)
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_round)

                notificationBuilder.setContentTitle(context.getString(R.string.app_name))
                notificationBuilder.setContentText(context.getString(R.string.notification_content))
                notificationBuilder.setWhen(System.currentTimeMillis())
                // On API 26+ the notification goes to Channel_1, the channel created above, rather
                // than the ID given to the builder.
                notificationBuilder.setChannelId("Channel_1")
                notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                notificationBuilder.setContentIntent(pendingIntent)
                // Before O, where channels do not exist, this priority decides how prominently the
                // notification appears.
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)

                notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND)

                notificationBuilder.setContentInfo("Info")
                // A later alarm reposts under ID 2 and replaces this notification instead of
                // stacking; AlarmReceiver2 uses ID 3, so the two never replace each other.
                notificationManager.notify(2, notificationBuilder.build())
            }
        }
    }
}
