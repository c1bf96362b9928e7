/*
 * Writes an acknowledge outcome's code and message to the debug log under the app's log tag
 * string.
 */
package common

import android.util.Log
import billing.BillingResponse
import com.welvilia.quiz.science.R
import com.welvilia.quiz.science.SettingsActivity

/** Logs the outcome of acknowledging a purchase. */
class AcknowledgeListener(private val activity: SettingsActivity) {
    fun onResult(result: BillingResponse) {
        Log.d(activity.getString(R.string.log_tag), "Acknowledge: " + result.responseCode + " " + result.debugMessage)
    }
}
