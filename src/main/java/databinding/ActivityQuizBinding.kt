/*
 * Holds the quiz screen's views: inflate builds activity_quiz with no parent, and the constructor
 * then looks up each child once by id, so screens use these fields instead of repeated
 * findViewById calls.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.welvilia.quiz.science.R

/** Views of the quiz screen (activity_quiz). */
class ActivityQuizBinding(val root: View) {
    val qno: TextView = root.findViewById(R.id.qno)
    val quiztitle: TextView = root.findViewById(R.id.quiztitle)
    val timertext: TextView = root.findViewById(R.id.timertext)
    val pointtext: TextView = root.findViewById(R.id.pointtext)
    val questiontext: TextView = root.findViewById(R.id.questiontext)
    val subject: TextView = root.findViewById(R.id.subject)
    val nexttext: TextView = root.findViewById(R.id.nexttext)
    val nextBtn: CardView = root.findViewById(R.id.nextBtn)
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
    val optionsView: RecyclerView = root.findViewById(R.id.optionsView)
    val quizAdView: FrameLayout = root.findViewById(R.id.quizAdView)

    companion object {
        // A null parent means the root's layout_ attributes from the XML are not applied; the view
        // only gets layout params when it is added to a parent, for example by setContentView.
        fun inflate(inflater: LayoutInflater) =
            ActivityQuizBinding(inflater.inflate(R.layout.activity_quiz, null, false))
    }
}
