package common

import android.content.SharedPreferences
import android.view.View
import android.widget.Toast
import billingsupport.BillingHelper
import com.welvilia.quiz.science.R
import com.welvilia.quiz.science.SettingsActivity
import helpers.LeaderboardHelper

/**
 * Restore button. Owned purchases are known only to the store's service, and this client reads none,
 * so nothing is restored (editor stores nothing) and failure shows.
 */
class RestorePurchaseClickListener(private val activity: SettingsActivity, editor: SharedPreferences.Editor) : View.OnClickListener {
    override fun onClick(v: View) {
        BillingHelper.logWarn("BillingClient", "No owned purchases; billing ready: " + activity.billingReady)
        LeaderboardHelper.showToast(activity, activity.getString(R.string.set_purchase_failed_toast), Toast.LENGTH_SHORT)
    }
}
