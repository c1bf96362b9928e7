/*
 * Callback run when the mobile ads SDK finishes initialising; it only writes a debug log line and
 * does not use the status it receives.
 */
package helpers

import android.app.Activity
import android.content.SharedPreferences
import android.util.Log
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.welvilia.quiz.science.R

/**
 * Logs that the ads SDK finished initialising, and whether the user has removed ads.
 */
class InitListener(private val prefs: SharedPreferences, private val activity: Activity) :
    OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        // A missing preference reads as false, that is, ads not removed.
        val removed = prefs.getBoolean(activity.getString(R.string.pref_ad_removed), false)
        Log.d(activity.getString(R.string.log_tag), "Ads initialised (ads removed: $removed)")
    }
}
