package i2

import android.content.Intent
import android.view.View
import com.welvilia.quiz.science.DailyQuizActivity
import com.welvilia.quiz.science.LevelActivity
import com.welvilia.quiz.science.ResultActivity

/** Next on the result screen: the next level, or back to the levels (calendar for a daily quiz) after the last. */
class NextLevelListener(
    private val activity: ResultActivity,
    private val levelId: Int,
    private val maxLevel: Int,
    private val fileName: String?
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (activity.gameId == 0 || levelId >= maxLevel) {
            val back = if (activity.gameId == 0) DailyQuizActivity::class.java else LevelActivity::class.java
            activity.startActivity(Intent(activity, back)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        } else {
            activity.startActivity(quizIntent(activity, fileName, levelId + 1, maxLevel))
        }
        activity.finish()
    }
}
