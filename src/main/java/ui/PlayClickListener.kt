package ui

import android.content.Intent
import android.view.View
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.welvilia.quiz.science.DailyQuizActivity
import com.welvilia.quiz.science.QuizActivity

/** Starts the daily quiz (gameID 0) of the selected day, or of today when none is selected. */
class PlayClickListener(private val activity: DailyQuizActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val date = (activity.binding.calendarView.selectedDate ?: CalendarDay.today()).date
        activity.startActivity(
            Intent(activity, QuizActivity::class.java)
                .putExtra("gameID", QuizActivity.NO_VALUE)
                .putExtra("day", date.dayOfMonth)
                .putExtra("month", date.monthValue)
                .putExtra("year", date.year)
        )
    }
}
