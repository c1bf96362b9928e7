/*
 * Each click opens a new dialog titled with the fact-of-the-day string and showing entry.fact; OK
 * has no listener of its own, so it just closes the dialog.
 */
package helpers

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import com.welvilia.quiz.science.FactOfTheDay
import com.welvilia.quiz.science.R

/**
 * Shows the fact of the day.
 */
class FactOfDayClick(private val activity: Activity, private val entry: FactOfTheDay) : View.OnClickListener {
    override fun onClick(v: View?) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.fact_of_day)
            .setMessage(entry.fact)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
