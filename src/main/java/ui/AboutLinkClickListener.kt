/*
 * The feedback row's click opens an e-mail draft whose subject names the app and whose body is
 * empty; aboutMail, shared with the bug-report row, builds the intent.
 */
package ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.welvilia.quiz.science.R

/** Feedback row: an e-mail to the app's address. */
class AboutLinkClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        // SENDTO with a mailto: address limits the choice to e-mail apps; subject and body travel
        // as extras.
        aboutMail(activity, activity.getString(R.string.abt_feedback_subject, activity.getString(R.string.app_name)), "")
    }
}

/** An e-mail to the app's address. */
internal fun aboutMail(activity: Activity, subject: String, body: String) = activity.startActivity(
    Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.abt_mail)))
        .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body))
