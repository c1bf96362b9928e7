package common

import billing.BillingResponse
import billingsupport.BillingHelper
import com.welvilia.quiz.science.SettingsActivity

/** Ends billing setup: the settings screen counts billing as ready only after an ok setup. */
class SetupFinishedListener(private val activity: SettingsActivity) {
    fun onSetupFinished(result: BillingResponse) {
        activity.billingReady = result.responseCode == 0
        BillingHelper.logVerbose("BillingClient", "Setup finished: " + result.responseCode + " " + result.debugMessage)
    }
}
