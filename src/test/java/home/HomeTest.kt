/*
 * Robolectric tests for the home screen: on launch it shows today's word and fact, schedules two
 * reminder alarms once per process, logs an app_open event, notes ad setup and starts sign-in.
 * Other tests check what the buttons start, the two-tap back exit, the event logged for each
 * notification extra, and the two alarm receivers, which post notifications only when the process
 * is not in front. The launched flag in AppState ties the launches together, since it decides
 * whether a launch schedules alarms. Word and fact entries are read straight from the JSON assets,
 * one per day of the year, to compare with what the screen shows.
 */
package home

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.gson.Gson
import com.welvilia.quiz.science.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import state.AppState
import java.time.Duration
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

/** The home screen, its buttons and dialogs, notification starts and the reminders. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Day of the year in the default zone, read when the test object is built; the word and fact
     * tests match entries by it.
     */
    private val today = Calendar.getInstance()[Calendar.DAY_OF_YEAR]

    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /** Every activity started since the last call, in order, as class names or actions. */
    private fun started(a: MainActivity) = generateSequence { shadowOf(a).nextStartedActivity }
        .map { it.component?.shortClassName ?: it.action }.toList().reversed()

    /**
     * Messages logged under the FirebaseAnalytics tag stand for the analytics events, for example
     * "app_open".
     */
    private fun analytics() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    /**
     * The array class is passed in because Gson needs the concrete type to parse the asset file.
     */
    private fun <T> entries(file: String, type: Class<Array<T>>) =
        Gson().fromJson(app.assets.open("jsondata/$file").reader(), type).toList()

    private fun click(a: MainActivity, id: Int) = a.findViewById<View>(id).performClick()

    @Test
    fun homeOpensWithTodaysEntriesAlarmsOnceLogAndSignIn() {
        // Clearing the flag makes this launch count as the first, so it schedules the alarms.
        AppState.launched = false
        val zone = TimeZone.getDefault()
        // Noon here, past today's 8:15 reminder time: both reminders are due later, not at once.
        val noon = SimpleTimeZone((12 * 3600_000 - System.currentTimeMillis() % 86400_000).toInt(), "Noon")
        TimeZone.setDefault(noon)
        // The default zone is global to the JVM, so finally puts it back even when the launch
        // throws.
        val a = try { launch() } finally { TimeZone.setDefault(zone) }
        // The day is taken in the noon zone, which may fall on a different date than UTC.
        val day = Calendar.getInstance(noon)[Calendar.DAY_OF_YEAR]
        val word = entries("dailyWords/wotd2020.json", Array<WordOfTheDay>::class.java).first { it.day == day }
        assertEquals(word.word, a.findViewById<TextView>(R.id.wotdtext).text.toString())
        assertEquals("Read Now", a.findViewById<TextView>(R.id.fotdtext).text.toString())
        val alarms = shadowOf(a.getSystemService(AlarmManager::class.java))
        assertEquals(2, alarms.scheduledAlarms.size)
        assertTrue(alarms.scheduledAlarms.all { it.triggerAtMs > System.currentTimeMillis() })
        assertEquals(listOf("app_open"), analytics())
        assertTrue(ShadowLog.getLogsForTag("ScienceQuiz").any { it.msg.startsWith("Ads initialised") })
        // The only start at launch is the sign-in request.
        assertEquals(listOf(GoogleSignInClient.ACTION_SIGN_IN), started(a))
        // Taking both alarms empties the list, so the check below shows that the second launch,
        // with launched now true, schedules nothing.
        repeat(2) { alarms.nextScheduledAlarm }
        launch()
        assertTrue(AppState.launched && alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun everyDayOfTheYearHasAWordAndAFact() {
        val words = entries("dailyWords/wotd2020.json", Array<WordOfTheDay>::class.java)
        val facts = entries("dailyFacts/fotd2020.json", Array<FactOfTheDay>::class.java)
        // Days run 1 to 366 in order, one entry each, so a leap year is covered as well.
        assertEquals((1..366).toList(), words.map { it.day })
        assertEquals((1..366).toList(), facts.map { it.day })
        assertTrue(words.all { it.word.isNotEmpty() && it.definition.isNotEmpty() && it.context.isNotEmpty() })
        assertTrue(facts.all { it.fact.isNotEmpty() })
    }

    @Test
    fun wordAndFactClicksShowTheirEntry() {
        val a = launch()
        val word = entries("dailyWords/wotd2020.json", Array<WordOfTheDay>::class.java).first { it.day == today }
        click(a, R.id.wordofday)
        val wordDialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(word.word, wordDialog.title.toString())
        assertTrue(wordDialog.message.contains(word.definition) && wordDialog.message.contains(word.context))
        click(a, R.id.factofday)
        val fact = entries("dailyFacts/fotd2020.json", Array<FactOfTheDay>::class.java).first { it.day == today }
        assertEquals(fact.fact, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun buttonsOpenTheirScreensAndSignIn() {
        val a = launch()
        // Drains the sign-in start from the launch, so only the button starts remain.
        started(a)
        listOf(R.id.play, R.id.about, R.id.settings, R.id.leader, R.id.achieve).forEach { click(a, it) }
        // Leaderboard and achievements both start sign-in when no account is signed in.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(".CategoryActivity", ".AboutActivity", ".SettingsActivity",
            GoogleSignInClient.ACTION_SIGN_IN, GoogleSignInClient.ACTION_SIGN_IN), started(a))
    }

    @Test
    fun backWarnsThenGoesHomeOnlyWithinTwoSeconds() {
        val a = launch()
        started(a)
        // The first back shows the toast; once 2001 ms have passed, the next back only warns
        // again, and a third back within the window starts the home screen.
        a.onBackPressed()
        assertEquals("Press One More time to Exit!", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001))
        a.onBackPressed()
        assertTrue(started(a).isEmpty())
        a.onBackPressed()
        assertTrue(shadowOf(a).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun notificationStartsOpenTheDailyQuizAndLogTheirType() {
        // fromDailyNoti logs "daily" and starts the daily quiz; fromNoti logs "simple" and "other"
        // logs "none", and neither starts the quiz.
        for ((extra, type) in listOf("fromDailyNoti" to "daily", "fromNoti" to "simple", "other" to "none")) {
            ShadowLog.clear()
            val a = launch(Intent(app, MainActivity::class.java).putExtra(extra, true))
            assertEquals(type == "daily", ".DailyQuizActivity" in started(a))
            assertEquals(listOf("app_open", "open_from_noti type=$type"), analytics())
        }
        // A launch without extras logs only app_open.
        ShadowLog.clear()
        assertFalse(".DailyQuizActivity" in started(launch()))
        assertEquals(listOf("app_open"), analytics())
    }

    /**
     * Delivers an empty intent and returns the notification posted under id, or null if none was
     * posted.
     */
    private fun receive(receiver: BroadcastReceiver, id: Int) =
        receiver.onReceive(app, Intent()).let { shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(id) }

    @Test
    fun remindersPostOnlyWhileTheAppIsNotInFront() {
        // Before any process state is set, neither receiver posts.
        assertNull(receive(AlarmReceiver(), 2))
        assertNull(receive(AlarmReceiver2(), 3))
        // Lists this process as cached, that is not in front, so both receivers now post.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(RunningAppProcessInfo().apply {
            pid = Process.myPid()
            importance = RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
        val simple = receive(AlarmReceiver(), 2)
        assertEquals("Channel_1", simple.channelId)
        val daily = receive(AlarmReceiver2(), 3)
        assertEquals("Channel_2", daily.channelId)
        // Each reminder keeps its own extras once both are posted.
        val opens = listOf(simple, daily).map { shadowOf(it.contentIntent).savedIntent }
        // Both notifications open MainActivity; the simple one carries fromNoti and the daily one
        // fromDailyNoti.
        assertEquals(listOf(".MainActivity", ".MainActivity"), opens.map { it.component!!.shortClassName })
        assertEquals(listOf(true, false), opens.map { it.getBooleanExtra("fromNoti", false) })
        assertEquals(listOf(false, true), opens.map { it.getBooleanExtra("fromDailyNoti", false) })
    }
}
