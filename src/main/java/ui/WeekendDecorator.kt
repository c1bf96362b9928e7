/*
 * Colours the numbers of Saturdays and Sundays red, checking the threetenbp date the calendar
 * gives for each day and styling the day's text with a span.
 */
package ui

import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.welvilia.quiz.science.DailyQuizActivity
import com.welvilia.quiz.science.R
import org.threeten.bp.DayOfWeek

/** Shows Saturdays and Sundays in red. */
class WeekendDecorator(private val activity: DailyQuizActivity) : DayViewDecorator {
    /**
     * Only Saturday and Sunday count, whatever weekend the device's locale uses.
     */
    override fun shouldDecorate(day: CalendarDay) =
        day.date.dayOfWeek == DayOfWeek.SATURDAY || day.date.dayOfWeek == DayOfWeek.SUNDAY

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.red)))
    }
}
