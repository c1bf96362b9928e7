package ui

import android.view.View
import com.welvilia.quiz.science.QuizActivity

/** The quiz's next button: moves on to the next question, or to the results after the last. */
class NextButtonListener(private val activity: QuizActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.advanceQuestion()
}
