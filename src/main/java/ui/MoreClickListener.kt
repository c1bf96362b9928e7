/*
 * On click, opens a bug-report e-mail through aboutMail whose body carries the app's versionName,
 * the Android release and the device model.
 */
package ui

import android.app.Activity
import android.os.Build
import android.view.View
import com.welvilia.quiz.science.R

/** Bug row: a bug-report e-mail carrying app version and device. */
class MoreClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Flags 0 are enough, since only versionName is read.
        val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        aboutMail(activity, activity.getString(R.string.abt_bug_subject, activity.getString(R.string.app_name)),
            activity.getString(R.string.abt_bug_body, version, Build.VERSION.RELEASE, Build.MODEL))
    }
}
