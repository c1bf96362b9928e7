/*
 * Flips the sound setting when its button is tapped. An absent value counts as on, so the first
 * tap turns sound off. The inverse is stored with apply, and the button's background, label and
 * end-side icon switch to the green on set or the red off set.
 */
package common

import android.app.Activity
import android.content.SharedPreferences
import android.view.View
import android.widget.TextView
import com.welvilia.quiz.science.R
import resources.ResourceLoader

/** Sound button: flips pref_sound (default on), stores it and shows it as the settings screen does. */
class SoundToggleListener(private val activity: Activity, private val prefs: SharedPreferences, private val editor: SharedPreferences.Editor) : View.OnClickListener {
    override fun onClick(v: View) {
        val key = activity.getString(R.string.pref_sound)
        val on = !prefs.getBoolean(key, true)
        editor.putBoolean(key, on).apply()
        // Only a TextView or a subclass can carry this listener without the cast throwing.
        val button = v as TextView
        button.setBackgroundResource(if (on) R.drawable.roundcornergreen else R.drawable.roundcornerred)
        button.text = activity.getString(if (on) R.string.setting_sound_on_text else R.string.setting_sound_off_text)
        val icon = ResourceLoader.getDrawable(activity, if (on) R.drawable.soundon else R.drawable.soundoff)
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
    }
}
