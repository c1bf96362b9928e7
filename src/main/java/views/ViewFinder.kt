package views

import android.view.View

object ViewFinder {
    /** The child of view with the given id, or null when the layout lacks it. */
    @JvmStatic
    fun findChildView(view: View, id: Int): View? = view.findViewById(id)
}
