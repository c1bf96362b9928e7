/*
 * Calendar decorator: the holiday array is read once into a set when the decorator is built, and
 * each day is matched by month and day only, so the same dates are marked every year.
 */
package ui

import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.welvilia.quiz.science.DailyQuizActivity
import com.welvilia.quiz.science.R

/** Underlines in green the fixed-date holidays ("MM-dd") of the daily_holidays array. */
class HolidayDecorator(private val activity: DailyQuizActivity) : DayViewDecorator {
    private val holidays = activity.resources.getStringArray(R.array.daily_holidays).toSet()

    /**
     * Example: 25 December becomes "12-25"; monthValue is one-based.
     */
    override fun shouldDecorate(day: CalendarDay) =
        String.format("%02d-%02d", day.date.monthValue, day.date.dayOfMonth) in holidays

    override fun decorate(view: DayViewFacade) {
        view.addSpan(UnderlineSpan())
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.green)))
    }
}
