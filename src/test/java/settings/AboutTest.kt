/*
 * Drives the about screen under Robolectric, with one activity built per test instance. Each row
 * is clicked in turn, and the intent it started is read back from the activity's shadow. The test
 * checks the version label, the mail intents, the store links, the stored review flag and the
 * logged share event.
 */
package settings

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.welvilia.quiz.science.AboutActivity
import com.welvilia.quiz.science.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The about screen's version and rows. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {
    private val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

    /**
     * Clicks the view and takes the next intent the activity started, or null if it started none,
     * so a caller's !! fails the test. Each call consumes that intent, so the rows are read in
     * click order.
     */
    private fun click(id: Int): Intent? {
        about.requireViewById<View>(id).performClick()
        return shadowOf(about).nextStartedActivity
    }

    @Test
    fun versionAndEachRowDoesWhatItSays() {
        assertEquals("Version 1.0", about.requireViewById<TextView>(R.id.version).text.toString())
        val feedback = click(R.id.feedback)!!
        assertEquals(Intent.ACTION_SENDTO, feedback.action)
        assertEquals("mailto:support@welvilia.com", feedback.dataString)
        assertEquals("Feedback on Science Quiz", feedback.getStringExtra(Intent.EXTRA_SUBJECT))
        val bug = click(R.id.bug)!!
        assertEquals("mailto:support@welvilia.com", bug.dataString)
        assertEquals("Bug report: Science Quiz", bug.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(bug.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Version 1.0, Android"))
        assertEquals("market://details?id=com.welvilia.quiz.science", click(R.id.review)!!.dataString)
        // The review click is expected to set a flag in the app's preference file, and a missing
        // key reads as false.
        val prefs = about.getSharedPreferences(about.getString(R.string.pref_file), Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean(about.getString(R.string.pref_review_done), false))
        assertEquals("market://search?q=pub:Welvilia", click(R.id.more)!!.dataString)
        val invite = click(R.id.invite)!!
        assertEquals(Intent.ACTION_CHOOSER, invite.action)
        // The chooser wraps the real send intent as its EXTRA_INTENT extra, and this typed
        // getParcelableExtra overload needs API 33 or later.
        val send = invite.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.welvilia.quiz.science"))
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("share") && "invite" in it.msg })
    }
}
