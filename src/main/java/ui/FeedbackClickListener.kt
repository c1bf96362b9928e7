/*
 * On click, shares an invite text filled with the app name and the app_pkg string through a system
 * chooser, then logs an Analytics share event with method invite.
 */
package ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.welvilia.quiz.science.R

/** Invite row: shares an invite text through the chooser and logs it. */
class FeedbackClickListener(private val analytics: FirebaseAnalytics, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        val text = activity.getString(R.string.abt_invite_text, activity.getString(R.string.app_name), activity.getString(R.string.app_pkg))
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // The chooser asks every time, even when the user has a default app for sending text.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.abt_invite_title)))
        val params = Bundle()
        params.putString("method", "invite")
        analytics.logEvent("share", params)
    }
}
