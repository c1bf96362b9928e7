/*
 * Runs a daily-quiz screen built around a month calendar, with score lines above it. onCreate
 * binds the layout by hand, styles the ticker texts and reads scores from one preferences file.
 * Scores use formatted keys: the day score takes year, zero-based Calendar month and day, and the
 * month score takes year and month. Picking a date moves the highlight decorator and refreshes the
 * date line, the day score and the play label. A month change refreshes only the monthly figures,
 * and onResume re-runs both refreshes after every return to the screen.
 */
package com.welvilia.quiz.science

import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener
import com.robinhood.ticker.TickerView
import databinding.ActivityDailyQuizBinding
import org.threeten.bp.DayOfWeek
import ui.HolidayDecorator
import ui.PlayClickListener
import ui.ScoreDecorator
import ui.SelectedDayDecorator
import ui.TodayDecorator
import ui.WeekendDecorator
import views.ViewFinder
import java.util.Calendar

/**
 * Registers itself with the calendar as both the date-selection and the month-change listener.
 */
class DailyQuizActivity : AppCompatActivity(), OnDateSelectedListener, OnMonthChangedListener {

    companion object {
        /**
         * Private mode keeps the score file readable only by this app.
         */
        const val PREFS_MODE = MODE_PRIVATE
    }

    /**
     * The lateinit fields are set in onCreate and must not be read before it.
     */
    lateinit var binding: ActivityDailyQuizBinding
    lateinit var selectedDecorator: SelectedDayDecorator
    lateinit var prefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.activity_daily_quiz, null, false)
        // Updated before each lookup, so the exception names the first view that was not found.
        var missingId = R.id.calendarView
        // Look up every view of the layout; the first one missing aborts the binding
        val layout = run bind@{
            // A null lookup ends the bind block with null, which the elvis after the block turns
            // into the exception.
            val calendarView = ViewFinder.findChildView(view, R.id.calendarView) as MaterialCalendarView? ?: return@bind null
            missingId = R.id.calendarcard
            // The cards and images are checked only for presence and are not kept in the binding.
            ViewFinder.findChildView(view, R.id.calendarcard) as CardView? ?: return@bind null
            missingId = R.id.dqdatetext
            val dqdatetext = ViewFinder.findChildView(view, R.id.dqdatetext) as TickerView? ?: return@bind null
            missingId = R.id.dqdhstext
            val dqdhstext = ViewFinder.findChildView(view, R.id.dqdhstext) as TickerView? ?: return@bind null
            missingId = R.id.dqhighscoretext
            val dqhighscoretext = ViewFinder.findChildView(view, R.id.dqhighscoretext) as TickerView? ?: return@bind null
            missingId = R.id.dqhstext
            val dqhstext = ViewFinder.findChildView(view, R.id.dqhstext) as TickerView? ?: return@bind null
            missingId = R.id.dqinfocard
            ViewFinder.findChildView(view, R.id.dqinfocard) as CardView? ?: return@bind null
            missingId = R.id.dqplay
            val dqplay = ViewFinder.findChildView(view, R.id.dqplay) as CardView? ?: return@bind null
            missingId = R.id.dqplaytext
            val dqplaytext = ViewFinder.findChildView(view, R.id.dqplaytext) as TextView? ?: return@bind null
            missingId = R.id.dqtitletext
            val dqtitletext = ViewFinder.findChildView(view, R.id.dqtitletext) as TextView? ?: return@bind null
            missingId = R.id.imageView
            ViewFinder.findChildView(view, R.id.imageView) as ImageView? ?: return@bind null
            missingId = R.id.imageView121
            ViewFinder.findChildView(view, R.id.imageView121) as ImageView? ?: return@bind null

            val root = view as ConstraintLayout
            binding = ActivityDailyQuizBinding(
                root,
                calendarView,
                dqdatetext,
                dqdhstext,
                dqhighscoretext,
                dqhstext,
                dqplay,
                dqplaytext,
                dqtitletext
            )
            // The root becomes the block's value and is passed to setContentView.
            root
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        setContentView(layout)

        val rubik = Typeface.createFromAsset(applicationContext.assets, "font/rubik.otf")
        val rubikb = Typeface.createFromAsset(applicationContext.assets, "font/rubikb.otf")
        binding.dqplaytext.typeface = rubikb
        binding.dqtitletext.typeface = rubik
        binding.dqhstext.typeface = rubikb
        binding.dqhighscoretext.typeface = rubikb
        binding.dqdatetext.typeface = rubikb
        binding.dqdhstext.typeface = rubik

        // The character lists set which characters each ticker can roll through, so the date and
        // score tickers roll digits only.
        binding.dqhstext.setCharacterLists("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")
        binding.dqhighscoretext.setCharacterLists("0123456789")
        binding.dqdatetext.setCharacterLists("0123456789")
        binding.dqdhstext.setCharacterLists("0123456789")

        // Kept in a field so that onDateSelected can move the highlight to a new date.
        selectedDecorator = SelectedDayDecorator(this@DailyQuizActivity)
        prefs = getSharedPreferences(getString(R.string.monthly_pref_file), PREFS_MODE)

        binding.calendarView.setOnDateChangedListener(this)
        binding.calendarView.setOnMonthChangedListener(this)

        val c = Calendar.getInstance()
        // The date prints as full month name, day without padding and year, for example "March 15,
        // 2021" in an English locale.
        binding.dqdatetext.setText(
            String.format(
                "%1\$tB %1\$te, %1\$tY",
                c
            ), false
        )

        // An absent key reads as 0, so a stored score of 0 counts as unplayed and shows the prompt
        // with "play now".
        if (prefs.getInt(
                String.format(
                    getString(R.string.pref_monthly_day_score),
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH)
                ), 0
            ) != 0
        ) {
            // Reads the same day key a second time to put the score into the high_score text.
            binding.dqdhstext.setText(
                String.format(
                    getString(R.string.high_score),
                    prefs.getInt(
                        String.format(
                            getString(R.string.pref_monthly_day_score),
                            c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH)
                        ), 0
                    )
                ), false
            )

            binding.dqplaytext.text = getString(R.string.play_again)
        } else {
            binding.dqdhstext.setText(getString(R.string.play_god), false)

            binding.dqplaytext.text = getString(R.string.play_now)
        }

        // The month key uses the zero-based Calendar.MONTH, so March 2021 formats with 2021 and 2.
        binding.dqhighscoretext.text = prefs.getInt(
            String.format(
                getString(R.string.pref_monthly_score),
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH)
            ), 0
        ).toString()

        // The whole Calendar is the format argument, so the monthly_hs string picks its own date
        // fields before it is uppercased.
        binding.dqhstext.setText(
            String.format(
                getString(R.string.monthly_hs),
                c
            ).uppercase(), false
        )

        val calendarView = binding.calendarView
        val builder = calendarView.state().edit()
        builder.setFirstDayOfWeek(DayOfWeek.MONDAY)
        // Months here are 1-based, unlike Calendar, so 12 means December 2020 is the earliest
        // month the calendar reaches.
        builder.setMinimumDate(CalendarDay.from(2020, 12, 1))
        // Capping at today keeps future days from being selected.
        builder.setMaximumDate(CalendarDay.today())
        builder.setCalendarDisplayMode(CalendarMode.MONTHS)
        builder.commit()

        binding.calendarView.selectedDate = CalendarDay.today()

        // selectedDecorator is the same instance that onDateSelected updates, so moving its date
        // moves the highlight.
        val decorators = listOf<DayViewDecorator>(
            TodayDecorator(this),
            WeekendDecorator(this),
            HolidayDecorator(this),
            ScoreDecorator(this),
            selectedDecorator
        )

        binding.calendarView.addDecorators(decorators)
        binding.calendarView.invalidateDecorators()

        binding.dqplay.setOnClickListener(PlayClickListener(this))
    }

    /**
     * Also runs right after onCreate. Re-reading the monthly score and the selected day's line
     * here picks up scores saved while the activity was in the background.
     */
    override fun onResume() {
        super.onResume()

        // Re-evaluates every decorator against the current data on each return to the screen.
        binding.calendarView.invalidateDecorators()
        // Passing null makes updateMonthly fall back to the selected date.
        updateMonthly(null)
        // Rebuilds the day line for the current selection, reporting it as selected.
        binding.calendarView.selectedDate?.let { onDateSelected(binding.calendarView, it, true) }
    }

    /**
     * Takes the month from date if given, else from the selected date, else from the current time,
     * then sets the monthly label and score.
     */
    fun updateMonthly(date: CalendarDay?) {
        val c = Calendar.getInstance()

        if (date != null) {
            val localDate = date.date
            // LocalDate months are 1-based and Calendar months are 0-based, so March (monthValue
            // 3) becomes 2; the time of day stays as now.
            c.set(localDate.year, localDate.monthValue - 1, localDate.dayOfMonth)
        } else {
            val d = binding.calendarView.selectedDate
            if (d != null) {
                val localDate = d.date
                c.set(localDate.year, localDate.monthValue - 1, localDate.dayOfMonth)
            }
        }

        binding.dqhstext.text = String.format(
            getString(R.string.monthly_hs),
            c
        ).uppercase()

        binding.dqhighscoretext.text = prefs.getInt(
            String.format(
                getString(R.string.pref_monthly_score),
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH)
            ), 0
        ).toString()
    }

    /**
     * Runs on user taps and from onResume, and treats every call as a selection whatever selected
     * holds.
     */
    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        // Decorators only redraw after invalidation, so the new date must be set first.
        selectedDecorator.date = date
        binding.calendarView.invalidateDecorators()

        val c: Calendar = Calendar.getInstance()
        val localDate = date.date
        c.set(localDate.year, localDate.monthValue - 1, localDate.dayOfMonth)
        binding.dqdatetext.text = String.format(
            "%1\$tB %1\$te, %1\$tY",
            c
        )

        // Same rule as onCreate: a zero or missing day score shows the prompt instead of a score.
        if (prefs.getInt(
                String.format(
                    getString(R.string.pref_monthly_day_score),
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH)
                ), 0
            ) != 0
        ) {
            binding.dqdhstext.text = String.format(
                getString(R.string.high_score),
                prefs.getInt(
                    String.format(
                        getString(R.string.pref_monthly_day_score),
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)
                    ), 0
                )
            )

            binding.dqplaytext.text = getString(R.string.play_again)
        } else {
            binding.dqdhstext.setText(getString(R.string.play_god), false)

            binding.dqplaytext.text = getString(R.string.play_now)
        }
    }

    /**
     * Only the monthly label and score follow the shown month; the day line keeps the selected
     * date.
     */
    override fun onMonthChanged(widget: MaterialCalendarView?, date: CalendarDay) {
        updateMonthly(date)
    }
}
