package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** Views of the levels screen (activity_level). */
class ActivityLevelBinding(
    val root: ConstraintLayout,
    val imageView11: ImageView,
    val levelRecyclerview: RecyclerView,
    val levelloading: ImageView,
    val leveltitletext: TextView
)
