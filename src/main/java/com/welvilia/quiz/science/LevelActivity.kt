/*
 * Shows a game's levels as a four-column grid. onCreate inflates the layout, looks up each
 * required child and builds the binding by hand. It then reads the launching intent's extras to
 * set the title and create the adapter. The loading image is shown on pause and hidden after
 * resume, and onResume refreshes the grid.
 */
package com.welvilia.quiz.science

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import adapter.LevelAdapter

import views.ViewFinder

import databinding.ActivityLevelBinding

import androidx.appcompat.app.AppCompatActivity

class LevelActivity : AppCompatActivity() {

    lateinit var adapter: LevelAdapter
    lateinit var binding: ActivityLevelBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; the root is later cast to ConstraintLayout, so the layout's
        // root must be one.
        val view = layoutInflater.inflate(R.layout.activity_level, null, false)
        // Every view of the layout must be present, else the layout is broken
        val imageView11 = ViewFinder.findChildView(view, R.id.imageView11) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageView11))
        val levelRecyclerview = ViewFinder.findChildView(view, R.id.levelRecyclerview) as RecyclerView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.levelRecyclerview))
        val levelloading = ViewFinder.findChildView(view, R.id.levelloading) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.levelloading))
        val leveltitletext = ViewFinder.findChildView(view, R.id.leveltitletext) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.leveltitletext))
        val root = view as ConstraintLayout
        binding = ActivityLevelBinding(root, imageView11, levelRecyclerview, levelloading, leveltitletext)
        setContentView(root)
        val font = Typeface.createFromAsset(applicationContext.assets, "font/rubik.otf")
        binding.leveltitletext.typeface = font
        val b = intent.extras
        if (b != null) {
            // The string template turns a missing fileName into the text "null" instead of a null
            // title.
            val title = "${b.getString("fileName")}"
            // getInt returns 0 when a key is absent, so a missing gameID or levelCount becomes
            // zero.
            val gameID = b.getInt("gameID")
            val levelCount = b.getInt("levelCount")
            val gameName = b.getString("gameName")
            binding.leveltitletext.text = gameName
            binding.levelRecyclerview.layoutManager = GridLayoutManager(this@LevelActivity, 4)
            adapter = LevelAdapter(this@LevelActivity, levelCount, title, gameID)
            binding.levelRecyclerview.adapter = adapter
        } else {
            // Without extras the adapter is never assigned, which is why onResume checks it first.
            Log.d(getString(R.string.log_tag), "Failed to Load Intent Extras")
        }
    }

    override fun onPause() {
        super.onPause()
        binding.levelloading.visibility = View.VISIBLE
    }

    /**
     * onPostResume runs after onResume, hiding the loading image that onPause showed.
     */
    override fun onPostResume() {
        super.onPostResume()
        binding.levelloading.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Touching an unassigned lateinit adapter would throw, so the refresh is skipped when
        // extras were missing.
        if (::adapter.isInitialized){
            adapter.notifyDataSetChanged()
        }

    }
}
