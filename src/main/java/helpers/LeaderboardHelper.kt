package helpers

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Small helpers shared by the screens: toasts, screen logging, leaderboard ids and widget refresh.
 */
object LeaderboardHelper {
    @JvmStatic
    fun showToast(context: Context, text: String, duration: Int) {
        Toast.makeText(context, text, duration).show()
    }

    @JvmStatic
    fun logScreen(activity: Activity, screen: String) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen)
        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }

    /** The screen width in pixels, so that effects can span the whole screen. */
    @JvmStatic
    fun getRankOffset(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

    /** The leaderboard id stored in the string resource named by key (leaderboard_gid_0..4). */
    @JvmStatic
    fun getLeaderboardId(context: Context, key: String): String {
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id == 0) "" else context.getString(id)
    }

    /** Asks this package's home-screen widgets, if any, to redraw with the new scores of gameId. */
    @JvmStatic
    fun updateWidgets(context: Context, gameId: Int) {
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        intent.setPackage(context.packageName)
        intent.putExtra("gameID", gameId)
        context.sendBroadcast(intent)
    }
}
