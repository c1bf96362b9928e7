/*
 * Robolectric tests that walk the game screens from category list to level list, level quiz and
 * result, checking views, started intents and stored scores. The helpers build each screen with
 * the extras it reads (gameID, fileName, levelID, levelCount) and advance the paused main looper
 * so that posted delays and countdowns run. Every test shares one preferences file through prefs:
 * it seeds values before a screen is launched and reads the stored level best and game total
 * afterwards. The result helper idles 2100 ms after setup so that delayed work posted by the
 * result screen has run before anything is asserted.
 */
package game

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.games.Games
import com.google.gson.Gson
import com.welvilia.quiz.science.CategoryActivity
import com.welvilia.quiz.science.Level
import com.welvilia.quiz.science.LevelActivity
import com.welvilia.quiz.science.QuizActivity
import com.welvilia.quiz.science.R
import com.welvilia.quiz.science.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The game flow: categories, levels, level quiz and result. */
@RunWith(RobolectricTestRunner::class)
class GameFlowTest {
    /**
     * prefs opens the preferences file named by R.string.pref_file in private mode, the same file
     * the screens read and write.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences(app.getString(R.string.pref_file), 0)

    /**
     * Formats a resource string with int arguments, which the spread passes as varargs; for
     * example key(R.string.pref_level_score, 1, 2) gives the key for game 1, level 2.
     */
    private fun key(id: Int, vararg args: Int) = app.getString(id, *args.toTypedArray())
    /**
     * Advances the main looper clock by ms and runs every task due by then (50 ms by default), so
     * posted animations, delays and timers can be stepped through.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Returns null if position i has not been laid out, so the !! makes a test fail here unless
     * the list has been laid out first.
     */
    private fun row(a: Activity, list: Int, i: Int) =
        a.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Each call removes the most recent recorded start and returns null once none is left, so
     * reading it twice gives two different intents.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity
    /**
     * Every game screen here uses game 1, the "general" file and 26 levels; only the level
     * changes.
     */
    private fun game(level: Int) = Intent().putExtra("gameID", 1).putExtra("fileName", "general")
        .putExtra("levelID", level).putExtra("levelCount", 26)
    private fun quiz(level: Int) = Robolectric.buildActivity(QuizActivity::class.java,
        game(level).setClass(app, QuizActivity::class.java)).setup().get().also { idle() }
    /**
     * resultDetails is optional; when it is left null, the extra is put with a null value.
     */
    private fun result(level: Int, points: Int, right: Int, details: String? = null) =
        Robolectric.buildActivity(ResultActivity::class.java, game(level).setClass(app, ResultActivity::class.java)
            .putExtra("totalPoints", points).putExtra("rightAns", right).putExtra("resultDetails", details))
            .setup().get().also { idle(2100) }
    /**
     * Returns [level best, game total] for game 1, with 0 when nothing is stored.
     */
    private fun stored(level: Int) = listOf(
        prefs.getInt(key(R.string.pref_level_score, 1, level), 0), prefs.getInt(key(R.string.pref_game_score, 1), 0)
    )

    @Test
    fun categoriesListEachGameWithProgressAndOpenItsLevels() {
        // With 57 right answers seeded for game 1, its row reads "57/260 right".
        prefs.edit().putInt(key(R.string.pref_game_question_count, 1), 57).commit()
        val a = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        idle()
        assertEquals(2, a.findViewById<RecyclerView>(R.id.gamesrecyclerview).adapter!!.itemCount)
        val general = row(a, R.id.gamesrecyclerview, 0)
        assertEquals(listOf("General Science", "57/260 right"),
            listOf(text(general, R.id.catname), text(general, R.id.catprogress)))
        // The second row opens LevelActivity for game 2, whose file, level count and name arrive
        // as extras.
        row(a, R.id.gamesrecyclerview, 1).performClick()
        val i = started(a)
        assertEquals(LevelActivity::class.java.name, i.component!!.className)
        assertEquals(listOf("technology", 2, 2, "Technology"), listOf(i.getStringExtra("fileName"),
            i.getIntExtra("gameID", 0), i.getIntExtra("levelCount", 0), i.getStringExtra("gameName")))
    }

    @Test
    fun everyTwelfthResultAsksOnceForAReview() {
        // With the counter seeded at 10, the first result screen does not raise the review flag;
        // the second does, and it leaves the counter at 0.
        prefs.edit().putInt(app.getString(R.string.pref_play_count), 10).commit()
        Robolectric.buildActivity(ResultActivity::class.java).setup()
        assertFalse(prefs.getBoolean(app.getString(R.string.pref_show_review), false))
        Robolectric.buildActivity(ResultActivity::class.java).setup()
        assertTrue(prefs.getBoolean(app.getString(R.string.pref_show_review), false))
        assertEquals(0, prefs.getInt(app.getString(R.string.pref_play_count), -1))

        // The raised flag makes the category screen show a review dialog; the test then declines
        // it with the negative button.
        Robolectric.buildActivity(CategoryActivity::class.java).setup()
        val no = ShadowDialog.getLatestDialog() as AlertDialog
        no.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(no.isShowing)
        // After the decline, a fresh category screen shows no new dialog, so the number of shown
        // dialogs stays one.
        Robolectric.buildActivity(CategoryActivity::class.java).setup()
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        // With the flag raised again, the positive button opens the store page for the app and
        // records that the review is done.
        prefs.edit().putBoolean(app.getString(R.string.pref_show_review), true).commit()
        val a = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("market://details?id=com.welvilia.quiz.science", started(a).dataString)
        assertTrue(prefs.getBoolean(app.getString(R.string.pref_review_done), false))
    }

    @Test
    fun levelsShowStoredResultsAndStartTheTappedLevel() {
        // Seeds game 1, level 2 with a best of 4321 and 9 right answers.
        prefs.edit().putInt(key(R.string.pref_level_score, 1, 2), 4321)
            .putInt(key(R.string.pref_question_count, 1, 2), 9).commit()
        val extras = Intent(app, LevelActivity::class.java).putExtra("fileName", "general").putExtra("gameID", 1)
            .putExtra("levelCount", 26).putExtra("gameName", "General Science")
        val a = Robolectric.buildActivity(LevelActivity::class.java, extras).setup().get()
        idle()
        assertEquals(26, a.findViewById<RecyclerView>(R.id.levelRecyclerview).adapter!!.itemCount)
        assertEquals(View.GONE, a.findViewById<View>(R.id.levelloading).visibility)
        // Adapter position 1 is level 2, which shows its stored score and the star2 image.
        val cell = row(a, R.id.levelRecyclerview, 1)
        assertEquals(listOf("2", "4321"), listOf(text(cell, R.id.levelno), text(cell, R.id.levelscore)))
        assertEquals(R.drawable.star2,
            shadowOf(cell.findViewById<ImageView>(R.id.levelstars).drawable).createdFromResId)
        // A tap starts that level's quiz with the same game extras and levelID 2.
        cell.performClick()
        val i = started(a)
        assertEquals(QuizActivity::class.java.name, i.component!!.className)
        assertEquals(listOf(1, "general", 2, 26), listOf(i.getIntExtra("gameID", 0), i.getStringExtra("fileName"),
            i.getIntExtra("levelID", 0), i.getIntExtra("levelCount", 0)))
    }

    @Test
    @Config(qualifiers = "h1500dp")
    fun quizAsksTheLevelShuffledMarksAnswersTimesOutAndOpensResults() {
        val a = quiz(26)
        // Reads the level data from the assets with Gson so that each shown question can be
        // matched to its right option by text.
        val file = Gson().fromJson(app.assets.open("jsondata/general2.json").reader(), Array<Level>::class.java)
        val questions = file.single { it.levelId == 26 }.questions
        val asked = mutableListOf<String>()
        val bar = a.findViewById<ProgressBar>(R.id.progressBar)
        // Ten questions: n 0 to 6 answer right, n 7 and 8 answer wrong, and at n 9 the countdown
        // first runs out before a wrong option is picked.
        for (n in 0 until 10) {
            val q = a.findViewById<TextView>(R.id.questiontext).text.toString()
            asked += q
            assertEquals("${n + 1}", text(a.window.decorView, R.id.qno))
            if (n == 9) {
                // A 60 s idle lets the countdown reach its end, and the timer then reads "0".
                idle(60_000)
                assertEquals("0", text(a.window.decorView, R.id.timertext))
            }
            val right = questions.single { it.question == q }.options.single { it.isAnswer }.option
            // Picks the first option whose rightness matches n < 7: at n = 0 that is the right
            // option, at n = 7 a wrong one.
            val pick = (0 until 4).map { row(a, R.id.optionsView, it) }
                .first { (n < 7) == ((it as TextView).text == right) }
            pick.performClick()
            idle(600)
            // The bar rises 30 per right answer and then holds: 30 after n = 0, and 210 from n = 6
            // on.
            if (n < 9) assertEquals(30 * minOf(n + 1, 7), bar.progress)
            // A right pick turns green and a wrong pick red.
            if (n == 0) assertEquals(R.drawable.roundcornergreen, shadowOf(pick.background).createdFromResId)
            if (n == 7) assertEquals(R.drawable.roundcornerred, shadowOf(pick.background).createdFromResId)
            // The next button appears after every answer, the timed-out question included.
            assertEquals(View.VISIBLE, a.findViewById<View>(R.id.nextBtn).visibility)
            a.findViewById<View>(R.id.nextBtn).performClick()
            idle()
        }
        // The same questions are asked as the file lists for level 26, but not in file order.
        assertEquals(questions.map { it.question }.sorted(), asked.sorted())
        assertNotEquals(questions.map { it.question }, asked)
        val i = started(a)
        assertEquals(ResultActivity::class.java.name, i.component!!.className)
        assertEquals(listOf(7, 26, 26, "general"), listOf(i.getIntExtra("rightAns", 0),
            i.getIntExtra("levelID", 0), i.getIntExtra("levelCount", 0), i.getStringExtra("fileName")))
        // The points must fall between 7 * 1190 = 8330 and 7 * 1200 = 8400, bounds that scale with
        // the seven right answers.
        assertTrue(i.getIntExtra("totalPoints", 0) in 7 * 1190..7 * 1200)
        // Parsed as a plain array, the details hold nine entries for the ten questions.
        assertEquals(9, Gson().fromJson(i.getStringExtra("resultDetails"), Array<Any>::class.java).size)
    }

    @Test
    fun quizShowsNoAdOnceAdsAreRemoved() {
        // Each call builds a new quiz, so the ad-removed flag is read when the screen is created.
        fun adBox() = quiz(1).findViewById<FrameLayout>(R.id.quizAdView)
        assertEquals(1, adBox().childCount)
        // Once the flag is set, a new quiz hides the ad box and adds no view to it.
        prefs.edit().putBoolean(app.getString(R.string.pref_ad_removed), true).commit()
        val ad = adBox()
        assertEquals(listOf(View.GONE, 0), listOf(ad.visibility, ad.childCount))
    }

    @Test
    fun resultShowsStarsStoresSubmitsAndOffersRetryNextAndShare() {
        // With an account marked signed in, the result screen's score reaches the leaderboard
        // checked below.
        GoogleSignIn.setSignedInForTests(app, true)
        // One detail entry; its question, title and subtitle come back in the share text.
        val details = """[{"question":"Q1","title":"A1","subtitle":"Time: 1.00 sec | Score: 1180","isTrue":true}]"""
        val r = result(2, 9000, 9, details)
        val b = r.binding
        // None of the older version's result views (their buttons crash here).
        listOf(R.id.pass, R.id.fail, R.id.nxt, R.id.rt).forEach { assertNull(r.findViewById<View>(it)) }
        // Nine of ten right shows star2, "Well Done", "9/10", the points and running confetti.
        assertEquals(R.drawable.star2, shadowOf(b.starsImage.drawable).createdFromResId)
        assertEquals(listOf("Well Done", "9/10", "9000"),
            listOf(b.resWord.text, b.resultValue.text, b.pointText.text).map { "$it" })
        assertTrue(b.viewKonfetti.isActive())
        // With nothing stored before, 9000 becomes both the level-2 best and the game total, and 9
        // becomes both right-answer counts.
        assertEquals(listOf(9000, 9000), stored(2))
        assertEquals(listOf(9, 9), listOf(prefs.getInt(key(R.string.pref_question_count, 1, 2), 0),
            prefs.getInt(key(R.string.pref_game_question_count, 1), 0)))
        val account = GoogleSignIn.getLastSignedInAccount(app)
        assertEquals(9000L, Games.getLeaderboardsClient(app, account).getBestScore("leaderboard_general"))

        // Retry starts level 2 again; next starts the quiz for level 3.
        b.resRetryBtn.performClick()
        assertEquals(2, started(r).getIntExtra("levelID", 0))
        b.resNextBtn.performClick()
        val next = started(r)
        assertEquals(listOf(QuizActivity::class.java.name, 3),
            listOf(next.component!!.className, next.getIntExtra("levelID", 0)))
        // The share text is the header line, a blank line, then the question, title and subtitle
        // of each entry on lines of their own.
        b.srdText.performClick()
        assertEquals("Science Quiz: 9/10 right\n\nQ1\nA1\nTime: 1.00 sec | Score: 1180",
            started(r).getStringExtra(Intent.EXTRA_TEXT))

        // Level 26 equals levelCount, so the next button reads "Finish", returns to LevelActivity
        // and finishes the result screen.
        val last = result(26, 8000, 10)
        assertEquals("Finish", last.binding.resNextText.text.toString())
        last.binding.resNextBtn.performClick()
        assertEquals(LevelActivity::class.java.name, started(last).component!!.className)
        assertTrue(last.isFinishing)
    }

    @Test
    fun levelBestAndGameTotalAreStoredOnlyWhenImproved() {
        // Six right answers with 5000 points leave level 3 unstored; seven right answers store
        // 5000 as both the best and the total.
        result(3, 5000, 6)
        assertEquals(listOf(0, 0), stored(3))
        result(3, 5000, 7)
        assertEquals(listOf(5000, 5000), stored(3))
        // An equal score hides the high-score text and changes nothing stored.
        val tie = result(3, 5000, 10)
        assertEquals(View.GONE, tie.binding.hsText.visibility)
        assertEquals(listOf(5000, 5000), stored(3))
        // Level 4 has a best of 3000 and the game a total of 20000; a new 5000 replaces the best
        // and raises the total by the 2000 gain, 20000 + (5000 - 3000) = 22000.
        prefs.edit().putInt(key(R.string.pref_level_score, 1, 4), 3000)
            .putInt(key(R.string.pref_game_score, 1), 20000).commit()
        result(4, 5000, 3)
        assertEquals(listOf(5000, 22000), stored(4))
        // A null account reads -1 as the best leaderboard score.
        assertEquals(-1L, Games.getLeaderboardsClient(app, null).getBestScore("leaderboard_general"))
    }
}
