/*
 * Gives the one day equal to date a background colour; date starts as today when the decorator is
 * built.
 */
package ui

import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.welvilia.quiz.science.DailyQuizActivity
import com.welvilia.quiz.science.R

/** Highlights the picked day, today until the player picks another. */
class SelectedDayDecorator(private val activity: DailyQuizActivity) : DayViewDecorator {
    /**
     * Public so the owner can move it to the picked day; the calendar shows the change after its
     * decorators run again.
     */
    var date: CalendarDay = CalendarDay.today()

    override fun shouldDecorate(day: CalendarDay) = day == date

    override fun decorate(view: DayViewFacade) {
        view.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.dtd6)))
    }
}
