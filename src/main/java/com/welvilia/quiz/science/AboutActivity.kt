/*
 * Builds the about screen: it inflates the layout, checks that each required view exists, wraps
 * the views in AboutBinding, applies a bundled font, shows the installed version name and attaches
 * a click listener from the ui package to five text views. One SharedPreferences editor and one
 * FirebaseAnalytics instance are created here and passed to the listeners that take them.
 */
package com.welvilia.quiz.science

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.firebase.analytics.FirebaseAnalytics
import base.BaseActivity
import ui.AboutLinkClickListener
import ui.FeedbackClickListener
import ui.InviteClickListener
import ui.MoreClickListener
import ui.ReviewClickListener
import databinding.AboutBinding

class AboutActivity : BaseActivity() {
    private companion object {
        const val DEFAULT_FLAGS = 0
    }

    private lateinit var binding: AboutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a null parent and attachToRoot false, the layout's own root comes back, and it is
        // cast to ConstraintLayout below; that cast throws if the layout's root is some other
        // type.
        val rootView = layoutInflater.inflate(R.layout.activity_about, null, false)
        // Looks up a required child view and fails with its resource name when it is absent
        fun <T : View> requireView(id: Int): T = rootView.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        val abouttitletext = requireView<TextView>(R.id.abouttitletext)
        val appname = requireView<TextView>(R.id.appname)
        val bug = requireView<TextView>(R.id.bug)
        val feedback = requireView<TextView>(R.id.feedback)
        // imageView3 is only checked for presence; the binding does not receive it.
        requireView<ImageView>(R.id.imageView3)
        val invite = requireView<TextView>(R.id.invite)
        val more = requireView<TextView>(R.id.more)
        val review = requireView<TextView>(R.id.review)
        val version = requireView<TextView>(R.id.version)
        binding = AboutBinding(rootView as ConstraintLayout, abouttitletext, appname, bug, feedback, invite, more, review, version)
        setContentView(binding.root)
        // The editor is created once and given to a listener, so its writes go to the file named
        // by pref_file.
        val prefs = this.getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE)
        val editor = prefs.edit()
        val analytics = FirebaseAnalytics.getInstance(this)
        // One Typeface is loaded from assets and shared by the views below; createFromAsset throws
        // if the font file is missing.
        val typeface = Typeface.createFromAsset(applicationContext.assets,"font/rubik.otf")
        binding.abouttitletext.typeface = typeface
        binding.version.typeface = typeface
        binding.bug.typeface = typeface
        binding.feedback.typeface = typeface
        binding.appname.typeface = typeface
        binding.more.typeface = typeface
        binding.review.typeface = typeface

        // Flags 0 ask for no extra package data, which is enough because only versionName is read.
        val info = this.packageManager.getPackageInfo(this.packageName, DEFAULT_FLAGS)
        // If abt_btn_version holds a %s and versionName is 1.2, for example, the text shows 1.2 in
        // that place.
        binding.version.text = String.format(getString(R.string.abt_btn_version), info.versionName)
        binding.feedback.setOnClickListener(AboutLinkClickListener(this))
        binding.bug.setOnClickListener(MoreClickListener(this))
        binding.review.setOnClickListener(InviteClickListener(analytics, this, editor))
        binding.more.setOnClickListener(ReviewClickListener(this))
        binding.invite.setOnClickListener(FeedbackClickListener(analytics, this))
    }
}
