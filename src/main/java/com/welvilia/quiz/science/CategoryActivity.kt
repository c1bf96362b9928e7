/*
 * Shows the game list: it builds CategoryBinding from checked views, reads jsondata/catlist.json
 * from assets, and parses it with Gson into GameList entries. When at least one entry exists, the
 * entries go to a CategoryAdapter in a RecyclerView. Afterwards a review prompt may appear,
 * controlled by two SharedPreferences flags. onResume asks the adapter, if one was set, to rebind
 * every row.
 */
package com.welvilia.quiz.science

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import ui.CategoryAdapter
import ui.ReviewNoClickListener
import ui.ReviewYesClickListener
import databinding.CategoryBinding
import com.google.gson.Gson
import java.io.InputStream

class CategoryActivity : BaseActivity() {
    private lateinit var binding: CategoryBinding
    /**
     * It stays null when the list is empty, and then the ?. call in onResume does nothing.
     */
    private var adapter: CategoryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.activity_category, null, false)
        // Looks up a required child view and fails with its resource name when it is absent
        fun <T : View> requireView(id: Int): T = rootView.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        val cattitletext = requireView<TextView>(R.id.cattitletext)
        val gamesrecyclerview = requireView<RecyclerView>(R.id.gamesrecyclerview)
        val imageView6 = requireView<ImageView>(R.id.imageView6)
        binding = CategoryBinding(rootView as ConstraintLayout, cattitletext, gamesrecyclerview, imageView6)
        setContentView(binding.root)
        val typeface = Typeface.createFromAsset(applicationContext.assets,"font/rubik.otf")
        binding.cattitletext.typeface = typeface

        // A missing file makes open throw; use closes the reader, and with it the stream, even
        // when reading fails.
        val inputStream: InputStream = application.assets.open("jsondata/catlist.json")
        val json: String = inputStream.bufferedReader().use{it.readText()}
        // The JSON must be a top-level array of objects shaped like GameList; for example, []
        // gives an empty array, which is logged and leaves the list unset.
        val subcatData: Array<GameList> = Gson().fromJson(json, Array<GameList>::class.java)
        val gameList: Array<GameList>? = if (subcatData.isEmpty()) {
            Log.d(getString(R.string.log_tag), "Failed to Load File Data")
            null
        } else subcatData
        if (gameList != null){
            // LinearLayoutManager lays rows out vertically by default.
            val layoutManager = LinearLayoutManager(this)
            binding.gamesrecyclerview.layoutManager = layoutManager
            adapter = CategoryAdapter(this, gameList)
            binding.gamesrecyclerview.adapter = adapter
        }
        else Log.d(getString(R.string.log_tag), "Game List Empty")

        val prefs = this.getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE)
        val editor = prefs.edit()
        // Missing keys read as false, so the prompt appears only after something has set
        // pref_show_review to true and while pref_review_done is still false.
        if (prefs.getBoolean(getString(R.string.pref_show_review), false)
                && !prefs.getBoolean(getString(R.string.pref_review_done), false)){
            // The flag is cleared before the dialog shows, so the prompt appears once each time
            // the flag is set, even if the user leaves without answering.
            editor.putBoolean(getString(R.string.pref_show_review), false)
            editor.apply()
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.review_dialog_title)
                .setMessage(R.string.review_dialog_msg)
                .setPositiveButton(R.string.review_dialog_btn_yes, ReviewYesClickListener(this, editor))
                .setNegativeButton(R.string.review_dialog_btn_no, ReviewNoClickListener)

            val dialog: AlertDialog = builder.create()
            // With cancel turned off, back presses and outside touches do not dismiss it, so one
            // of the two buttons must be chosen.
            dialog.setCancelable(false)
            dialog.show()
        }
    }
    override fun onResume() {
        super.onResume()
        // Each return to this screen rebinds every row, so rows pick up data that changed
        // elsewhere.
        adapter?.notifyDataSetChanged()
    }
}
