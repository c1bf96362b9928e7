/*
 * Exercises the settings screen's sound and mode toggles and its billing paths under Robolectric,
 * where no store billing service exists. Each check opens a new activity through open, so a value
 * seen by a later instance must have come from the preference file rather than from memory.
 * Purchase results go straight into onPurchasesUpdated, and outcomes are read from toasts, logs,
 * the ad-removed flag and the visibility of the two purchase buttons.
 */
package settings

import android.content.Context
import android.view.View
import android.widget.TextView
import billing.BillingResults
import com.android.billingclient.api.Purchase
import com.welvilia.quiz.science.R
import com.welvilia.quiz.science.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Settings toggles and the billing client without the store's service. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    private fun text(a: SettingsActivity, id: Int) = a.requireViewById<TextView>(id).text.toString()
    private fun adRemoved(a: SettingsActivity) = a.getSharedPreferences(a.getString(R.string.pref_file), Context.MODE_PRIVATE)
        .getBoolean(a.getString(R.string.pref_ad_removed), false)
    /**
     * Gives the visibility of the remove-ads and restore buttons in that order, where true means
     * shown.
     */
    private fun buttonsShown(a: SettingsActivity) =
        listOf(R.id.setremoveadbtn, R.id.setrestorepurchasebtn).map { a.requireViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun togglesFlipPersistAndSurviveARestart() {
        val a = open()
        assertEquals("Sound On", text(a, R.id.setsoundbtn))
        assertEquals("Manual Mode", text(a, R.id.setautobtn))
        a.requireViewById<View>(R.id.setsoundbtn).performClick()
        a.requireViewById<View>(R.id.setautobtn).performClick()
        assertEquals("Sound Off", text(a, R.id.setsoundbtn))
        assertEquals("Auto Mode", text(a, R.id.setautobtn))
        // A second activity must show the flipped labels, which proves both settings were stored;
        // clicking sound again and opening a third activity checks the write back.
        val b = open()
        assertEquals("Sound Off", text(b, R.id.setsoundbtn))
        assertEquals("Auto Mode", text(b, R.id.setautobtn))
        b.requireViewById<View>(R.id.setsoundbtn).performClick()
        assertEquals("Sound On", text(open(), R.id.setsoundbtn))
    }

    @Test
    fun withoutBillingServiceSetupIsUnavailableAndButtonsFail() {
        val a = open()
        assertFalse(a.billingReady)
        // Setup reports BILLING_UNAVAILABLE (3) and the client stays DISCONNECTED (0), so
        // billingReady is false and both buttons must give the failure toast.
        assertEquals(0, a.billingClient.connectionState)
        assertTrue(ShadowLog.getLogsForTag("BillingClient").any { it.msg == "Setup finished: 3 Billing unavailable" })
        for (id in listOf(R.id.setremoveadbtn, R.id.setrestorepurchasebtn)) {
            // Clearing the toasts first means the next check sees only this click's toast.
            ShadowToast.reset()
            a.requireViewById<View>(id).performClick()
            assertEquals("Purchase failed.", ShadowToast.getTextOfLatestToast())
        }
        assertFalse(adRemoved(a))
        assertEquals(listOf(true, true), buttonsShown(a))
    }

    @Test
    fun onlyAPurchasedPurchaseRemovesAds() {
        val a = open()
        a.onPurchasesUpdated(BillingResults.ok, listOf(Purchase("{\"purchaseState\":4}", "")))
        assertEquals("Purchase failed.", ShadowToast.getTextOfLatestToast())
        assertFalse(adRemoved(a))
        // The first purchase's state must be rejected. This one, not yet acknowledged, must set
        // the flag and hide the buttons even though acknowledging then fails with
        // SERVICE_DISCONNECTED (-1), since no service is connected.
        a.onPurchasesUpdated(BillingResults.ok, listOf(Purchase("{\"purchaseState\":1,\"acknowledged\":false,\"purchaseToken\":\"t\"}", "")))
        assertEquals("Ads removed. Thank you!", ShadowToast.getTextOfLatestToast())
        assertTrue(adRemoved(a))
        assertEquals(listOf(false, false), buttonsShown(a))
        assertTrue(ShadowLog.getLogsForTag("ScienceQuiz").any { it.msg == "Acknowledge: -1 Service disconnected" })
        assertEquals(listOf(false, false), buttonsShown(open()))
    }
}
