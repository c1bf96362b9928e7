package common

import android.view.View
import android.widget.Toast
import billingsupport.BillingHelper
import com.welvilia.quiz.science.R
import com.welvilia.quiz.science.SettingsActivity
import helpers.LeaderboardHelper

/**
 * Remove-ads button. A purchase needs the store's service and its purchase flow, which this client
 * does not carry; so no purchase starts and failure shows (ads stay).
 */
class RemoveAdClickListener(private val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        BillingHelper.logWarn("BillingClient", "No purchase flow; billing ready: " + activity.billingReady)
        LeaderboardHelper.showToast(activity, activity.getString(R.string.set_purchase_failed_toast), Toast.LENGTH_SHORT)
    }
}
