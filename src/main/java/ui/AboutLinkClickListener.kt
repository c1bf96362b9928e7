package ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.welvilia.quiz.science.R
import helpers.LeaderboardHelper

/** Feedback row: an e-mail to the app's address. */
class AboutLinkClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        aboutMail(activity, activity.getString(R.string.abt_feedback_subject, activity.getString(R.string.app_name)), "")
    }
}

/** Starts intent, else fallback; with no app for either, says so. */
internal fun aboutStart(activity: Activity, intent: Intent, fallback: Intent? = null) {
    try {
        activity.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        if (fallback != null) aboutStart(activity, fallback)
        else LeaderboardHelper.showToast(activity, activity.getString(R.string.abt_no_app), Toast.LENGTH_SHORT)
    }
}

/** An e-mail to the app's address. */
internal fun aboutMail(activity: Activity, subject: String, body: String) = aboutStart(activity,
    Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.abt_mail)))
        .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body))

/** A store page: the store app's market: URI, else the store's web page. */
internal fun aboutStore(activity: Activity, market: String, web: String) = aboutStart(activity,
    Intent(Intent.ACTION_VIEW, Uri.parse(market)), Intent(Intent.ACTION_VIEW, Uri.parse(web)))
