package databinding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** Views of activity_about, found by AboutActivity. */
class AboutBinding(val root: ConstraintLayout, val abouttitletext: TextView, val appname: TextView, val bug: TextView, val feedback: TextView,
                   val invite: TextView, val more: TextView, val review: TextView, val version: TextView)
