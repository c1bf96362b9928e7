/*
 * Robolectric tests of the daily quiz: the calendar screen opened from a notification start,
 * quizzes built for a date, and how ResultActivity keeps each day's best and each month's total in
 * the monthly preference file. Helpers fill the date-keyed formats and start quizzes and results;
 * most dates fall in December 2020, whose keys use month 11.
 */
package daily

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.games.Games
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.welvilia.quiz.science.DailyQuizActivity
import com.welvilia.quiz.science.MainActivity
import com.welvilia.quiz.science.QuizActivity
import com.welvilia.quiz.science.R
import com.welvilia.quiz.science.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

/** The daily quiz calendar and the daily quiz with its monthly results. */
@RunWith(RobolectricTestRunner::class)
class DailyQuizTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Opened directly so tests can seed and read scores without going through the app's screens.
     */
    private val monthly = app.getSharedPreferences(app.getString(R.string.monthly_pref_file), 0)

    /**
     * Example: pref_monthly_day_score with 2020, 11, 3 names 3 December 2020's best; months here
     * are zero-based.
     */
    private fun key(id: Int, vararg args: Int) = String.format(app.getString(id), *args.toTypedArray())
    /**
     * Returns that December 2020 day's best and the month total, each 0 when absent.
     */
    private fun stored(day: Int) = listOf(
        monthly.getInt(key(R.string.pref_monthly_day_score, 2020, 11, day), 0),
        monthly.getInt(key(R.string.pref_monthly_score, 2020, 11), 0)
    )

    /** Lets the tickers finish their animations. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    /**
     * gameID 0 selects the daily quiz; month is one-based here, so 12 is December.
     */
    private fun daily(day: Int, month: Int = 12, year: Int = 2020) = Intent(app, QuizActivity::class.java)
        .putExtra("gameID", 0).putExtra("day", day).putExtra("month", month).putExtra("year", year)

    /**
     * Reuses the daily extras with ResultActivity as the target; the assertions expect scores to
     * be stored once setup runs.
     */
    private fun result(day: Int, points: Int, right: Int) = Robolectric.buildActivity(
        ResultActivity::class.java,
        daily(day).setClass(app, ResultActivity::class.java).putExtra("totalPoints", points).putExtra("rightAns", right)
    ).setup()

    @Test
    fun calendarShowsScoresMarksDaysAndPlaysTheSelectedDay() {
        val now = Calendar.getInstance()
        val (y, m, d) = listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH).map { now[it] }
        // Seeds today's best and month total, plus 3 December 2020, so both the current month and
        // the paged-back month have data.
        monthly.edit().putInt(key(R.string.pref_monthly_day_score, y, m, d), 4321)
            .putInt(key(R.string.pref_monthly_score, y, m), 5000)
            .putInt(key(R.string.pref_monthly_day_score, 2020, 11, 3), 777)
            .putInt(key(R.string.pref_monthly_score, 2020, 11), 777).commit()
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("fromDailyNoti", true)).setup()
        // Reads started intents until DailyQuizActivity's; the sequence ends at null, so first
        // fails if it never starts.
        val open = generateSequence { shadowOf(home.get()).nextStartedActivity }
            .first { it.component?.className == DailyQuizActivity::class.java.name }
        val calendar = Robolectric.buildActivity(DailyQuizActivity::class.java, open).setup()
        val activity = calendar.get()
        val b = activity.binding
        // A played day shows its best and Play Again; the header's last field is the month total.
        assertEquals(
            listOf(String.format("%1\$tB %1\$te, %1\$tY", now), "High Score: 4321", "Play Again", "5000"),
            listOf(b.dqdatetext.text, b.dqdhstext.text, b.dqplaytext.text, b.dqhighscoretext.text)
        )
        fun cell(day: CalendarDay) = b.calendarView.findViewWithTag<TextView>(day)
        fun spans(day: Int) = (cell(CalendarDay.from(2020, 12, day)).text as Spanned).getSpans(0, 1, Any::class.java)
        fun shade(day: Int) = (cell(CalendarDay.from(2020, 12, day)).background as ColorDrawable?)?.color
        assertTrue((cell(CalendarDay.today()).text as Spanned).getSpans(0, 1, StyleSpan::class.java).isNotEmpty())

        // The assertions after this step expect December 2020 on screen, with the month label and
        // its total 777.
        repeat(80) { b.calendarView.goToPrevious() }
        idle()
        assertEquals(listOf("DECEMBER SCORE", "777"), listOf(b.dqhstext.text, b.dqhighscoretext.text))
        // 5 December has no stored score, so the day line offers Play and Play Now.
        cell(CalendarDay.from(2020, 12, 5)).performClick()
        idle()
        assertEquals(
            listOf("December 5, 2020", "Play", "Play Now"),
            listOf(b.dqdatetext.text, b.dqdhstext.text, b.dqplaytext.text)
        )
        // Day 5 gets the selected shade, day 3 the score shade from its 777, day 2 no background.
        assertEquals(listOf(app.getColor(R.color.dtd6), app.getColor(R.color.rrBG), null), listOf(shade(5), shade(3), shade(2)))
        // 6 December 2020 is a Sunday, and 25 December is expected among the daily holidays.
        assertTrue(spans(6).any { it is ForegroundColorSpan && it.foregroundColor == app.getColor(R.color.red) })
        assertTrue(spans(25).any { it is UnderlineSpan })
        // 2 December, a Wednesday, matches no decorator.
        assertTrue(spans(2).isEmpty())

        b.dqplay.performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(QuizActivity::class.java.name, play.component!!.className)
        assertEquals(listOf(0, 5, 12, 2020), listOf("gameID", "day", "month", "year").map { play.getIntExtra(it, -1) })

        // Back from the played day's result, the day line and the month show the new score.
        calendar.pause().stop()
        // 300 points on 5 December become that day's best and lift the month from 777 to 1077.
        result(5, 300, 7)
        calendar.restart().resume()
        idle()
        assertEquals(
            listOf("December 5, 2020", "High Score: 300", "Play Again", "1077"),
            listOf(b.dqdatetext.text, b.dqdhstext.text, b.dqplaytext.text, b.dqhighscoretext.text)
        )
    }

    @Test
    fun dailyQuizLabelsLevelQuestionsAndStoresTheResultMonthly() {
        // Signed in so the stored score is also submitted to the leaderboard checked at the end.
        GoogleSignIn.setSignedInForTests(app, true)
        val quiz = Robolectric.buildActivity(QuizActivity::class.java, daily(3)).setup().get()
        assertEquals("General Science", quiz.findViewById<TextView>(R.id.subject).text.toString())
        assertTrue(quiz.findViewById<TextView>(R.id.questiontext).text.isNotEmpty())
        repeat(10) { quiz.advanceQuestion() }
        val results = shadowOf(quiz).nextStartedActivity
        // With nothing stored for that day or month, 6000 points and 8 right answers fill both the
        // day and month entries.
        Robolectric.buildActivity(ResultActivity::class.java, results.putExtra("totalPoints", 6000).putExtra("rightAns", 8)).setup()
        assertEquals(listOf(6000, 6000), stored(3))
        assertEquals(
            listOf(8, 8),
            listOf(key(R.string.pref_monthly_day_question_count, 2020, 11, 3), key(R.string.pref_monthly_game_question_count, 2020, 11))
                .map { monthly.getInt(it, 0) }
        )
        val account = GoogleSignIn.getLastSignedInAccount(app)
        assertEquals(6000L, Games.getLeaderboardsClient(app, account).getBestScore(app.getString(R.string.leaderboard_gid_0)))
    }

    @Test
    fun dayBestIsReplacedOnlyByAHigherScoreAndTheMonthGrowsByTheImprovement() {
        // From best 6000 and month 8000: 5000 changes nothing, 7000 replaces the best and adds the
        // 1000 gain (9000), and 9000 on 4 December is expected to leave that day at 0 and the
        // month at 9000.
        monthly.edit().putInt(key(R.string.pref_monthly_day_score, 2020, 11, 3), 6000)
            .putInt(key(R.string.pref_monthly_score, 2020, 11), 8000).commit()
        result(3, 5000, 9)
        assertEquals(listOf(6000, 8000), stored(3))
        result(3, 7000, 8)
        assertEquals(listOf(7000, 9000), stored(3))
        result(4, 9000, 6)
        assertEquals(listOf(0, 9000), stored(4))
    }

    @Test
    fun dayWithoutDailyEntryGivesNoQuestions() {
        // 15 November 2020 and 5 January 2021 have no daily entry, so the options list gets no
        // adapter.
        for (intent in listOf(daily(15, 11), daily(5, 1, 2021))) {
            val quiz = Robolectric.buildActivity(QuizActivity::class.java, intent).setup().get()
            assertNull(quiz.findViewById<RecyclerView>(R.id.optionsView).adapter)
        }
    }
}
