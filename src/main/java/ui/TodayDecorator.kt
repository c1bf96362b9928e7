/*
 * Marks today's cell on the daily quiz calendar with bold text in the dodger colour.
 */
package ui

import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.welvilia.quiz.science.DailyQuizActivity
import com.welvilia.quiz.science.R

/** Marks today on the daily quiz calendar in bold blue. */
class TodayDecorator(private val activity: DailyQuizActivity) : DayViewDecorator {
    /**
     * today() is read on every check, so a redraw after midnight marks the new date.
     */
    override fun shouldDecorate(day: CalendarDay) = day == CalendarDay.today()

    override fun decorate(view: DayViewFacade) {
        // Spans are added, so they stack with other decorators' spans on the same day.
        view.addSpan(StyleSpan(Typeface.BOLD))
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.dodger)))
    }
}
