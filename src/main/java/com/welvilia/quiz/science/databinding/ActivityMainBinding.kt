/*
 * Looks up the home screen's views once and keeps them as fields that Java and Kotlin callers read
 * directly.
 */
package com.welvilia.quiz.science.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.welvilia.quiz.science.R

/**
 * Views of activity_main that the home screen uses.
 */
class ActivityMainBinding private constructor(
    @JvmField val root: ConstraintLayout,
    @JvmField val wotdtitle: TextView,
    @JvmField val fotdtitle: TextView,
    @JvmField val wotdtext: TextView,
    @JvmField val fotdtext: TextView,
    @JvmField val titletext: TextView,
    @JvmField val playtext: TextView,
    @JvmField val play: FrameLayout,
    @JvmField val about: FrameLayout,
    @JvmField val settings: TextView,
    @JvmField val leader: FrameLayout,
    @JvmField val achieve: TextView,
    @JvmField val wordofday: LinearLayout,
    @JvmField val factofday: LinearLayout
) {
    companion object {
        @JvmStatic
        fun bind(view: View): ActivityMainBinding {
            // Each lookup throws IllegalArgumentException when the layout lacks the id. T is
            // inferred from the constructor parameter, so a view of another class fails with
            // ClassCastException at bind time.
            fun <T : View> find(id: Int): T = ViewCompat.requireViewById(view, id)
            // view must itself be the ConstraintLayout root of activity_main.
            return ActivityMainBinding(
                view as ConstraintLayout, find(R.id.wotdtitle), find(R.id.fotdtitle), find(R.id.wotdtext),
                find(R.id.fotdtext), find(R.id.titletext), find(R.id.playtext), find(R.id.play), find(R.id.about),
                find(R.id.settings), find(R.id.leader), find(R.id.achieve), find(R.id.wordofday), find(R.id.factofday)
            )
        }
    }
}
