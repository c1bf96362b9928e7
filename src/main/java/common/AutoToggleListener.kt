/*
 * Flips the auto setting when its button is tapped. It reads the stored value (off when absent),
 * writes the inverse with an asynchronous apply, then sets the tapped button's label and end-side
 * icon to match.
 */
package common

import android.app.Activity
import android.content.SharedPreferences
import android.view.View
import android.widget.TextView
import com.welvilia.quiz.science.R
import resources.ResourceLoader

/** Auto mode button: flips pref_auto (default off), stores it and shows it as the settings screen does. */
class AutoToggleListener(private val activity: Activity, private val prefs: SharedPreferences, private val editor: SharedPreferences.Editor) : View.OnClickListener {
    override fun onClick(v: View) {
        val key = activity.getString(R.string.pref_auto)
        val on = !prefs.getBoolean(key, false)
        editor.putBoolean(key, on).apply()
        // The listener must be set on a TextView or a subclass, or this cast throws.
        val button = v as TextView
        button.text = activity.getString(if (on) R.string.setting_auto_on_text else R.string.setting_auto_off_text)
        val icon = ResourceLoader.getDrawable(activity, if (on) R.drawable.auto else R.drawable.manual)
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
    }
}
