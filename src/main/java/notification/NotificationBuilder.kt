package notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat

/**
 * Collects a notification's parts and hands them on to androidx.core's NotificationCompat.Builder.
 * Callers set the icon and time on [notification]; [build] carries them over.
 */
class NotificationBuilder(context: Context, var channelId: String) {
    private val builder = NotificationCompat.Builder(context, channelId)
    val notification = Notification()
    var visibility = NotificationCompat.VISIBILITY_PRIVATE
    var contentIntent: PendingIntent? = null
    var priority = NotificationCompat.PRIORITY_DEFAULT
    var contentInfo: CharSequence? = null

    fun setAutoCancel() {
        builder.setAutoCancel(true)
    }

    fun setDefaults(defaults: Int) {
        builder.setDefaults(defaults)
    }

    fun setContentTitle(title: CharSequence?) {
        builder.setContentTitle(title)
    }

    fun setContentText(text: CharSequence?) {
        builder.setContentText(text)
    }

    fun build(): Notification = builder.setChannelId(channelId).setVisibility(visibility)
        .setContentIntent(contentIntent).setPriority(priority).setContentInfo(contentInfo)
        .setSmallIcon(notification.icon).setWhen(notification.`when`).build()

    companion object {
        /** The most characters a notification keeps in one text. */
        private const val MAX_LENGTH = 5 * 1024

        fun limitLength(text: CharSequence?): CharSequence? =
            if (text != null && text.length > MAX_LENGTH) text.subSequence(0, MAX_LENGTH) else text
    }
}
