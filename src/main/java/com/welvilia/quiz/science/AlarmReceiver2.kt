/*
 * Posts the daily notification when its alarm broadcast arrives, but skips it whenever the app's
 * process is in the foreground or visible. On Android O and later it first creates Channel_2, then
 * builds a PendingIntent that opens MainActivity with fromDailyNoti = true. It posts under ID 3
 * with the daily title and text. Every step mirrors AlarmReceiver, but the channel, extra, request
 * code and ID here differ, so both notifications can be shown at once.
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

class AlarmReceiver2 : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context leaves nothing to post, so the receiver returns.
        if (context != null) {
            val appProcessInfo = ActivityManager.RunningAppProcessInfo()
            // The process's own importance is written into appProcessInfo here and checked next,
            // so no notification appears while the app is in use.
            ActivityManager.getMyMemoryState(appProcessInfo)
            if (appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Only API 26+ has channels; calling createNotificationChannel each time updates
                // Channel_2 rather than duplicating it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannel2 = NotificationChannel("Channel_2", "Channel 2", NotificationManager.IMPORTANCE_HIGH)
                    notificationChannel2.description = "Channel No 2"
                    notificationChannel2.setShowBadge(true)
                    notificationManager.createNotificationChannel(notificationChannel2)
                }
                val openIntent = Intent(context, MainActivity::class.java)
                openIntent.putExtra("fromDailyNoti",true)
                openIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                // The version check is needed because FLAG_IMMUTABLE was added in API 23;
                // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent.
                val flags =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    else PendingIntent.FLAG_UPDATE_CURRENT
                // Request code 1 keeps this apart from AlarmReceiver's PendingIntent (code 0),
                // since extras don't tell PendingIntents apart.
                val pendingIntent = PendingIntent.getActivity(context, 1, openIntent, flags)

                val notificationBuilder = NotificationCompat.Builder(context, "default2")
                notificationBuilder.setAutoCancel(true)
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_round)

                notificationBuilder.setContentTitle(context.getString(R.string.daily_notification_title))
                notificationBuilder.setContentText(context.getString(R.string.daily_notification_content))
                notificationBuilder.setWhen(System.currentTimeMillis())
                // This channel ID, not the one passed to the builder, decides the channel on API
                // 26+ and matches Channel_2 created above.
                notificationBuilder.setChannelId("Channel_2")
                notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                notificationBuilder.setContentIntent(pendingIntent)
                // This priority only matters before O, where no channel sets importance.
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)

                notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND)

                notificationBuilder.setContentInfo("Info")
                // Posting again under ID 3 replaces the previous daily notification; ID 2 belongs
                // to AlarmReceiver, so neither removes the other.
                notificationManager.notify(3, notificationBuilder.build())
            }
        }
    }
}
