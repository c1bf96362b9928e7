/*
 * On each click, builds a plain-text share and passes it to an ACTION_SEND intent: a heading from
 * the app name and the result value shown on screen, then one block per ResultDetail parsed from
 * the JSON string.
 */
package i2

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.welvilia.quiz.science.R
import com.welvilia.quiz.science.ResultActivity
import com.welvilia.quiz.science.ResultDetail

/** Share on the result screen: sends the right answers and each question's details as text. */
class ShareResultListener(private val resultDetails: String?, private val activity: ResultActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // A null string shares only the heading.
        val details = resultDetails?.let { Gson().fromJson(it, Array<ResultDetail>::class.java) } ?: emptyArray()
        val head = activity.getString(R.string.share_result, activity.getString(R.string.app_name),
            activity.binding.resultValue.text)
        // Blocks hold question, title and subtitle on three lines, separated by blank lines.
        val text = details.joinToString("\n\n", "$head\n\n") { "${it.question}\n${it.title}\n${it.subtitle}" }
        activity.startActivity(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text))
    }
}
