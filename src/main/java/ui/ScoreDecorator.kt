/*
 * Shades each calendar day that has a nonzero daily score in activity.prefs.
 */
package ui

import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.welvilia.quiz.science.DailyQuizActivity
import com.welvilia.quiz.science.R

/** Shades the days that have a stored daily score (keys use the zero-based month). */
class ScoreDecorator(private val activity: DailyQuizActivity) : DayViewDecorator {
    /**
     * The month is passed zero-based to match the stored keys: 5 December 2020 reads the key for
     * 2020, 11, 5. No entry or a score of 0 leaves the day plain.
     */
    override fun shouldDecorate(day: CalendarDay) = activity.prefs.getInt(
        String.format(
            activity.getString(R.string.pref_monthly_day_score),
            day.date.year, day.date.monthValue - 1, day.date.dayOfMonth
        ), 0
    ) != 0

    override fun decorate(view: DayViewFacade) {
        view.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.rrBG)))
    }
}
