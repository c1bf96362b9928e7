package i2

import android.content.Intent
import android.view.View
import com.welvilia.quiz.science.QuizActivity
import com.welvilia.quiz.science.ResultActivity

/** Retry on the result screen: plays the same quiz (the day's, or the level) again. */
class DailyNextListener(
    private val activity: ResultActivity,
    private val day: Int,
    private val month: Int,
    private val year: Int,
    private val fileName: String?,
    private val levelId: Int,
    private val maxLevel: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.startActivity(quizIntent(activity, fileName, levelId, maxLevel)
            .putExtra("day", day).putExtra("month", month).putExtra("year", year))
        activity.finish()
    }
}

/** Starts a quiz of the result's game in place of the finished one (gameID 0: the daily quiz). */
internal fun quizIntent(activity: ResultActivity, fileName: String?, levelId: Int, maxLevel: Int): Intent =
    Intent(activity, QuizActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        .putExtra("gameID", activity.gameId).putExtra("fileName", fileName)
        .putExtra("levelID", levelId).putExtra("levelCount", maxLevel)
