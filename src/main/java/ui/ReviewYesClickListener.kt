/*
 * Yes on the review prompt stores review_done and opens the app's page in the store app, or on the
 * store website when no app handles market: links.
 */
package ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import com.welvilia.quiz.science.R

/** Yes on the review prompt: records the review as done and opens the app's store page. */
class ReviewYesClickListener(
    private val activity: Activity,
    private val editor: SharedPreferences.Editor
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Written before the launch, so the prompt counts as answered even if no store page opens.
        editor.putBoolean(activity.getString(R.string.pref_review_done), true).apply()
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
        }
    }
}
