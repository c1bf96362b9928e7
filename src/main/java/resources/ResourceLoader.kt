package resources

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** Loads drawables for the current theme. */
object ResourceLoader {
    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)
}
