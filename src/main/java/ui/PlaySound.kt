package ui

import android.content.Context
import android.media.MediaPlayer
import com.welvilia.quiz.science.R

/** Starts the raw sound resId unless sound is turned off in the settings; the player, or null. */
fun playSound(context: Context, resId: Int): MediaPlayer? {
    val prefs = context.getSharedPreferences(context.getString(R.string.pref_file), Context.MODE_PRIVATE)
    if (!prefs.getBoolean(context.getString(R.string.pref_sound), true)) return null
    return MediaPlayer.create(context, resId)?.apply { start() }
}
