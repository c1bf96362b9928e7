package i2

import android.animation.ValueAnimator
import com.welvilia.quiz.science.ResultActivity

/** Shows each value of the result's counting-up points. */
class ScoreCountListener(private val activity: ResultActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        activity.binding.pointText.text = animation.animatedValue.toString()
    }
}
