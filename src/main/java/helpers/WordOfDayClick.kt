package helpers

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import com.welvilia.quiz.science.WordOfTheDay

/**
 * Shows the word of the day with its definition and a sentence using it.
 */
class WordOfDayClick(private val activity: Activity, private val entry: WordOfTheDay) : View.OnClickListener {
    override fun onClick(v: View?) {
        AlertDialog.Builder(activity)
            .setTitle(entry.word)
            .setMessage("${entry.definition}\n\n\"${entry.context}\"")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
