package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** Views of the categories screen (activity_category). */
class CategoryBinding(
    val root: ConstraintLayout,
    val cattitletext: TextView,
    val gamesrecyclerview: RecyclerView,
    val imageView6: ImageView
)
