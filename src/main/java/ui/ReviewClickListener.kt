package ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.welvilia.quiz.science.R

/** More row: opens the maker's page in the store. */
class ReviewClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        val dev = activity.getString(R.string.abt_dev_name)
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:$dev")))
        } catch (e: ActivityNotFoundException) {
            // No store app on this device.
        }
    }
}
