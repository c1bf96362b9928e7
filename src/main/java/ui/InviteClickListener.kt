package ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.welvilia.quiz.science.R

/** Review row: opens the app's store page and records the review as done. */
class InviteClickListener(private val analytics: FirebaseAnalytics, private val activity: Activity, private val editor: SharedPreferences.Editor) : View.OnClickListener {
    override fun onClick(v: View) {
        val id = activity.getString(R.string.app_pkg)
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            // No store app on this device.
        }
        editor.putBoolean(activity.getString(R.string.pref_review_done), true).apply()
        analytics.logEvent("review", null)
    }
}
