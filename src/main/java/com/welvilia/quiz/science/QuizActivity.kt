/*
 * Runs one timed quiz round: either a daily quiz built from single questions spread over several
 * category asset files, or one numbered level read from one category file, chosen by the gameID
 * extra. onCreate loads and shuffles the questions, gives them to a QuestionAdapter and starts a
 * 60-second CountDownTimer whose remaining time sets the points an answer earns. Answers arrive
 * through the adapter listener and time-outs through onFinish; each either shows the next button
 * or, in auto mode, calls advanceQuestion itself. advanceQuestion moves to the next question and
 * restarts the timer until the last one, then opens ResultActivity through showResults, possibly
 * after an interstitial. The timerStop, paused and finish flags are shared by these paths so that
 * a round the player leaves is cancelled rather than resumed.
 */
package com.welvilia.quiz.science

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import databinding.ActivityQuizBinding
import ui.AdLoadCallback
import ui.NextButtonListener
import ui.ProgressAnimation
import ui.QuestionAdapter
import ui.QuizItem
import ui.playSound
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import kotlin.math.ceil

class QuizActivity : AppCompatActivity() {
    private lateinit var binding: ActivityQuizBinding
    private lateinit var adView: AdView
    /**
     * Set by setupAdView on its first run, so that the global layout listener sizes and loads the
     * banner only once.
     */
    private var adLoaded = false
    /**
     * advanceQuestion shows this after the last question when it is non-null and ads are not
     * removed; otherwise it goes straight to showResults.
     */
    var interstitialAd: InterstitialAd? = null
    private lateinit var adapter: QuestionAdapter
    /**
     * One entry per answered question, in answer order; showResults sends it as JSON only when it
     * has entries.
     */
    private var resultDetails: ArrayList<ResultDetail> = ArrayList()
    /**
     * Zero-based position in the shuffled question list; it is also pushed into adapter.index.
     */
    private var currentIndex = 0
    /**
     * Points the current question would earn now, recomputed on every timer tick and added to
     * totalScore on a right answer.
     */
    private var points = 0
    /**
     * Seconds used so far on the current question, e.g. 42,500 ms left gives (60000 − 42500) /
     * 1000 = 17.5.
     */
    private var elapsedTime: Float = 0F
    private var rightAnsCount = 0
    private var gameID = 0
    private var day = 0
    private var month = 0
    private var year = 0
    /**
     * Set in onPause; onResume then ends the round, and the auto-advance paths check it so they do
     * not move on while the player is away.
     */
    private var paused = false
    /**
     * Set by showResults so that onResume, after ResultActivity returns, does not call finish() on
     * this activity.
     */
    private var finish = false
    private var totalScore = 0
    /**
     * Makes the warning sound play once per question; advanceQuestion clears it.
     */
    private var timerWarning = false
    /**
     * Once true, the next tick cancels the timer and advanceQuestion no longer restarts it; set by
     * showResults, onBackPressed and onResume after a pause.
     */
    private var timerStop = false
    private var mediaPlayer: MediaPlayer? = null
    private lateinit var scoreCounter: CountDownTimer
    private var fileLocation: String? = null
    private var levelID = 0
    private var totalLevel = 0
    private lateinit var prefs: SharedPreferences
    /**
     * Number of questions actually loaded; advanceQuestion uses it to find the last question.
     */
    private var totalQuestion = 0

    fun showResults() {
        // Stops the timer so no further tick or onFinish changes the score once results are shown.
        timerStop = true
        finish = true
        val results = Intent(this@QuizActivity, ResultActivity::class.java)
        // With no entries the extra is left out, so ResultActivity does not receive an empty
        // array.
        if (resultDetails.isNotEmpty()) {
            val details = Gson().toJson(resultDetails.toTypedArray())
            results.putExtra("resultDetails", details)
        }
        results.putExtra("gameID", gameID)
        results.putExtra("rightAns", rightAnsCount)
        results.putExtra("totalPoints", totalScore)
        // NO_VALUE marks a daily quiz, which results identify by date; a level quiz is identified
        // by file, level and level count instead.
        if (gameID == NO_VALUE) {
            results.putExtra("day", day)
            results.putExtra("month", month)
            results.putExtra("year", year)
        } else {
            results.putExtra("fileName", fileLocation)
            results.putExtra("levelID", levelID)
            results.putExtra("levelCount", totalLevel)
        }
        startActivity(results)
    }

    override fun onBackPressed() {
        // Both the cancel and the flag are needed: the cancel stops the ticks, and the flag covers
        // any tick already queued.
        scoreCounter.cancel()
        timerStop = true
        // Stops a warning sound that is still playing and frees the player before leaving; any
        // error from the player is only logged.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer?.stop()
                }
                mediaPlayer?.reset()
                mediaPlayer?.release()
                mediaPlayer = null
            } catch (ex: Exception) {
                Log.e(getString(R.string.log_tag), "Error " + ex.localizedMessage)
            }
        }
        super.onBackPressed()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQuizBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val typeFace = Typeface.createFromAsset(applicationContext.assets, "font/rubik.otf")
        // prefs is kept for advanceQuestion; sharedPref below opens the same file for the timer
        // and listener closures.
        prefs = getSharedPreferences(
            getString(R.string.pref_file), Context.MODE_PRIVATE
        )
        timerStop = false
        binding.qno.typeface = typeFace
        binding.quiztitle.typeface = typeFace
        binding.timertext.typeface = typeFace
        binding.pointtext.typeface = typeFace
        binding.questiontext.typeface = typeFace
        binding.nexttext.typeface = typeFace
        rightAnsCount = 0
        // Starting value of the progress bar; each right answer then animates it to 30 ×
        // rightAnsCount.
        binding.progressBar.progress = 10
        timerWarning = false
        val sharedPref = getSharedPreferences(
            getString(R.string.pref_file), Context.MODE_PRIVATE
        )

        binding.nextBtn.visibility = View.GONE

        // Sixty-second limit ticking every 50 ms, so the points run from 1200 down towards 0 as
        // the time runs out.
        scoreCounter = object : CountDownTimer(60000, 50) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds the seconds up, e.g. 12,345 ms left shows 13, so the display reads 0 only
                // when time is up.
                binding.timertext.text = String.format(
                    "%d", ceil((millisUntilFinished / 1000.0)).toInt()
                )
                // Play the warning sound once when the last seconds start
                if (millisUntilFinished / 1000 <= 11) {
                    if (!timerWarning) {
                        timerWarning = true
                        mediaPlayer?.release()
                        mediaPlayer = null
                        mediaPlayer = playSound(binding.nextBtn.context, R.raw.timer)
                    }
                }
                if (timerStop) {
                    scoreCounter.cancel()
                }
                elapsedTime = (60000 - millisUntilFinished).toFloat() / 1000
                // One point for each 50 ms left, rounded up, e.g. 30,000 ms left gives 600 points.
                points = ceil((millisUntilFinished / 50.0)).toInt()
                binding.pointtext.text = String.format("%d", points)
            }

            override fun onFinish() {
                binding.timertext.text = "0"
                binding.pointtext.text = "0"
                // Blocks answers once time is up; advanceQuestion turns them back on.
                adapter.enabled = false
                // Without auto mode the player moves on with the next button.
                if (!sharedPref.getBoolean(getString(R.string.pref_auto), false)) {
                    binding.nextBtn.visibility = View.VISIBLE
                } else {
                    // In auto mode a time-out moves on immediately, unless the player has left
                    // the quiz. An answer in auto mode waits 2.5 s instead.
                    if (!paused) advanceQuestion()
                }
                // Frees the warning sound player when the time runs out.
                if (mediaPlayer != null) {
                    try {
                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer?.stop()
                        }
                        mediaPlayer?.reset()
                        mediaPlayer?.release()
                        mediaPlayer = null
                    } catch (ex: Exception) {
                        Log.e(getString(R.string.log_tag), "Error " + ex.localizedMessage)
                    }
                }
            }
        }

        val exCtrl: Bundle? = intent.extras
        var questionSet: ArrayList<QuizItem>? = null
        if (exCtrl != null) {
            // getInt returns 0 when the key is absent, so a missing gameID is treated as a daily
            // quiz.
            gameID = exCtrl.getInt("gameID")
            // The interstitial and the banner are only set up when the ad-removed preference is
            // false; otherwise the banner area is hidden.
            if (!sharedPref.getBoolean(getString(R.string.pref_ad_removed), false)) {
                val adIn = if (gameID == NO_VALUE) {
                    getString(R.string.daily_inter_ad_unit_id)
                } else {
                    getString(R.string.inter_ad_unit_id)
                }
                InterstitialAd.load(
                    this,
                    adIn,
                    AdRequest.Builder().build(),
                    AdLoadCallback(this@QuizActivity)
                )
                adView = AdView(this)
                binding.quizAdView.addView(adView)
                // The banner is sized from the container's width, which is only known after
                // layout, so sizing waits for a layout pass; adLoaded keeps later passes from
                // reloading it.
                binding.quizAdView.viewTreeObserver.addOnGlobalLayoutListener {
                    if (!adLoaded) {
                        setupAdView(this)
                    }
                }
            } else {
                binding.quizAdView.visibility = View.GONE
            }
            if (gameID == NO_VALUE) {
                day = exCtrl.getInt("day")
                month = exCtrl.getInt("month")
                year = exCtrl.getInt("year")
                val cal: Calendar = Calendar.getInstance()
                // Calendar months are zero-based, hence month − 1.
                cal.set(year, month - 1, day)
                // Formats the date as full month name, day of month and four-digit year.
                binding.quiztitle.text = String.format("%1\$tB %1\$te, %1\$tY", cal)
                binding.quiztitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
                // The daily entry for this date is looked up by day of year in that year's asset
                // file.
                val dayOfYear: Int = cal.get(Calendar.DAY_OF_YEAR)
                val dataFetch: DailyQuizData?
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                val bundle = Bundle()
                bundle.putString("game_id", "G0")
                bundle.putString("day", "Day$dayOfYear")
                mFirebaseAnalytics.logEvent("playing_game", bundle)
                // Daily questions are loaded only when the year is nonzero and not later than this
                // bound; otherwise questionSet stays null and the quiz does not start.
                if (year != 0 && year <= 2022) {
                    val jsonString: String =
                        application.assets.open("jsondata/dailyQuiz/daily$year.json")
                            .bufferedReader().use { it.readText() }
                    val txtQuizFile =
                        Gson().fromJson(jsonString, Array<DailyQuizData>::class.java)
                    if (txtQuizFile != null && txtQuizFile.isNotEmpty()) {
                        dataFetch = txtQuizFile.find { it.day == dayOfYear }
                        if (dataFetch != null) {
                            questionSet = ArrayList()
                            for (data in dataFetch.questions) {
                                // Each asset file holds 25 levels
                                val jsonFileNumber = ceil(data.level / 25.0).toInt()
                                val jsonFileStr = data.file + jsonFileNumber
                                val jsonOne: String =
                                    application.assets.open("jsondata/$jsonFileStr.json")
                                        .bufferedReader().use { it.readText() }
                                val txtQuizListOne =
                                    Gson().fromJson(jsonOne, Array<Level>::class.java)
                                if (txtQuizListOne != null && txtQuizListOne.isNotEmpty()) {
                                    // Levels are matched by levelId here, so the order of levels
                                    // inside the file does not matter for daily questions.
                                    val dataL = txtQuizListOne.find { it.levelId == data.level }
                                    if (dataL != null) {
                                        val dataQuest = dataL.questions[data.question]
                                        // Maps the category file name to the subject label shown
                                        // with the question; unknown names get an empty label.
                                        val quest: String = when (data.file) {
                                            "general" -> getString(R.string.game_1)
                                            "technology" -> getString(R.string.game_2)
                                            "physics" -> getString(R.string.game_3)
                                            "chemistry" -> getString(R.string.game_4)
                                            "biology" -> getString(R.string.game_5)
                                            "environmental" -> getString(R.string.game_6)
                                            "geology" -> getString(R.string.game_7)
                                            "applied_physics" -> getString(R.string.game_8)
                                            "applied_chemistry" -> getString(R.string.game_9)
                                            "earth" -> getString(R.string.game_10)
                                            else -> ""
                                        }
                                        questionSet.add(
                                            QuizItem(
                                                dataQuest, quest
                                            )
                                        )
                                    }
                                } else {
                                    Log.d(
                                        getString(R.string.log_tag),
                                        "Failed to Load Quiz Data File " + data.file + ", Level " + data.level
                                    )
                                }
                            }
                            // If any daily question could not be found, the whole set is dropped,
                            // so the quiz never starts with part of the day's questions.
                            if (questionSet.size != dataFetch.questions.size) {
                                questionSet = null
                            } else {
                                print(questionSet)
                            }
                        } else {
                            Log.d(getString(R.string.log_tag), "Failed to Load File Number")
                        }
                    } else {
                        Log.d(getString(R.string.log_tag), "Failed to Load Quiz List")
                    }
                }
            } else {
                // A level quiz needs the category file base name, the level number and the total
                // level count; the count is only passed on to ResultActivity.
                fileLocation = exCtrl.getString("fileName")
                levelID = exCtrl.getInt("levelID")
                totalLevel = exCtrl.getInt("levelCount")

                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                val bundle = Bundle()
                bundle.putString("game_id", "G$gameID")
                bundle.putString("level", "L$levelID")
                mFirebaseAnalytics.logEvent("playing_game", bundle)
                val levelText: String = getString(R.string.level)
                binding.quiztitle.text = String.format(levelText, levelID)
                if (fileLocation != "" && fileLocation != null) {
                    // Each asset file holds 25 levels
                    val jsonFileNumber = ceil(levelID / 25.0).toInt()
                    val jsonFileStr = fileLocation + jsonFileNumber
                    val jsonString: String =
                        application.assets.open("jsondata/$jsonFileStr.json").bufferedReader()
                            .use { it.readText() }
                    val txtQuizList = Gson().fromJson(jsonString, Array<Level>::class.java)
                    if (txtQuizList.isNotEmpty()) {
                        val levelItem =
                            txtQuizList[levelID - (25 * (jsonFileNumber - 1)) - 1]
                        questionSet = ArrayList()
                        for (data in levelItem.questions) {
                            // Level questions get an empty subject label, unlike daily ones.
                            questionSet.add(QuizItem(data, ""))
                        }
                    } else {
                        Log.d(getString(R.string.log_tag), "Failed to Load File Data")
                    }
                }
            }
            // With a null set, no adapter is created and the timer never starts.
            if (questionSet != null) {
                totalQuestion = questionSet.size
                // Question order is shuffled, and each question's options are shuffled as well, so
                // the right answer's position changes between plays.
                Collections.shuffle(questionSet)
                for (itemSet in questionSet) {
                    Collections.shuffle(itemSet.question.options)
                    Collections.shuffle(itemSet.question.options)
                }
                binding.optionsView.layoutManager = LinearLayoutManager(this).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }
                adapter = QuestionAdapter(
                    this, questionSet, binding.questiontext, binding.subject
                )
                adapter.listener = object : QuestionAdapter.AnswerListener {
                    override fun onAnswer(
                        right: Boolean, question: String, title: String, correctAns: String
                    ) {
                        // The score for this answer is the points value from the last tick before
                        // the cancel.
                        scoreCounter.cancel()
                        if (mediaPlayer != null) {
                            try {
                                if (mediaPlayer!!.isPlaying) {
                                    mediaPlayer?.stop()
                                }
                                mediaPlayer?.reset()
                                mediaPlayer?.release()
                                mediaPlayer = null
                            } catch (ex: Exception) {
                                Log.e(getString(R.string.log_tag), "Error " + ex.localizedMessage)
                            }
                        }
                        // A right answer adds the remaining points and moves the progress bar; a
                        // wrong one records the correct answer for the results screen instead.
                        if (right) {
                            totalScore += points
                            rightAnsCount++
                            Log.d(getString(R.string.log_tag), "Time: $elapsedTime")
                            resultDetails.add(
                                ResultDetail(
                                    question,
                                    "$title \uD83D\uDC4D\uD83C\uDFFB",
                                    String.format(
                                        "Time: %.2f sec | Score: %d", elapsedTime, points
                                    ),
                                    true
                                )
                            )
                            // Animates from the bar's current value to 30 per right answer over
                            // 500 ms, e.g. the third right answer goes to 90.
                            val proChange = ProgressAnimation(
                                binding.progressBar, binding.progressBar.progress, 30 * rightAnsCount
                            )
                            proChange.duration = 500
                            binding.progressBar.startAnimation(proChange)
                        } else {
                            resultDetails.add(
                                ResultDetail(
                                    question, "$title \uD83D\uDC4E\uD83C\uDFFB",
                                    "Correct Answer: $correctAns", false
                                )
                            )
                        }
                        if (!sharedPref.getBoolean(getString(R.string.pref_auto), false)) {
                            binding.nextBtn.visibility = View.VISIBLE
                        } else {
                            // The 2500 ms delay leaves the answer feedback on screen before the
                            // next question replaces it, unless the player has left the quiz.
                            Handler(Looper.getMainLooper()).postDelayed(
                                { if (!paused && !isFinishing) advanceQuestion() }, 2500
                            )
                        }
                    }
                }
                binding.optionsView.adapter = adapter
                binding.qno.text = String.format("%d", currentIndex + 1)

                if (timerStop) {
                    Log.d(getString(R.string.log_tag), "Question List Empty")
                } else {
                    // Starts timing the first question once the adapter is attached.
                    scoreCounter.start()
                }
            }
        } else {
            Log.d(getString(R.string.log_tag), "Failed to Load Intent Extras")
        }
        // The next button is wired even when loading failed, so it is still set up on every path
        // through onCreate.
        binding.nextBtn.setOnClickListener(NextButtonListener(this))
    }

    override fun onPause() {
        super.onPause()
        // Only records the pause; the round is ended in onResume, when the player comes back.
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // Returning to a paused round stops it for good: timer cancelled, sound released, and the
        // activity finished unless the results screen was already opened.
        if (paused) {
            scoreCounter.cancel()
            timerStop = true
            if (mediaPlayer != null) {
                try {
                    if (mediaPlayer!!.isPlaying) {
                        mediaPlayer?.stop()
                    }
                    mediaPlayer?.reset()
                    mediaPlayer?.release()
                    mediaPlayer = null
                } catch (ex: Exception) {
                    Log.e(getString(R.string.log_tag), "Error " + ex.localizedMessage)
                }
            }
            if (!finish) {
                finish()
            }
        }
    }

    fun advanceQuestion() {
        // Moves on while the current question is not the last; from the last question it ends the
        // round instead.
        if (currentIndex < totalQuestion - 1) {
            binding.questiontext.visibility = View.VISIBLE
            adapter.enabled = true
            currentIndex++
            if (currentIndex == totalQuestion - 1) {
                binding.nexttext.text = getString(R.string.finish_btn)
                binding.nextBtn.setCardBackgroundColor(
                    ResourcesCompat.getColor(
                        resources, R.color.dtd6, null
                    )
                )
            }
            binding.qno.text = String.format("%d", currentIndex + 1)
            // The adapter shows the question at its index, so setting it and then
            // notifyDataSetChanged redraws the view with the new question and its options.
            adapter.index = currentIndex
            binding.nextBtn.visibility = View.GONE
            adapter.notifyDataSetChanged()
            // Cleared so the warning sound can play again for the new question.
            timerWarning = false
            // After showResults, onBackPressed or a pause, the timer is not restarted.
            if (!timerStop) {
                scoreCounter.start()
            }
        } else {
            // The interstitial is only shown when ads are not removed and one has been loaded;
            // otherwise the results open at once.
            if (!prefs.getBoolean(getString(R.string.pref_ad_removed), false)) {
                if (interstitialAd != null) {
                    interstitialAd?.show(this@QuizActivity)
                } else {
                    showResults()
                }
            } else {
                showResults()
            }
        }
    }

    companion object {
        /**
         * gameID value that marks a daily quiz.
         */
        const val NO_VALUE = 0

        /**
         * Called from the layout listener; it sets adLoaded first so that later layout passes do
         * not load another banner.
         */
        private fun setupAdView(activity: QuizActivity) {
            activity.adLoaded = true
            activity.adView.adUnitId = activity.getString(R.string.banner_ad_unit_id)
            activity.adView.adSize = getAdSize(activity)
            activity.adView.loadAd(AdRequest.Builder().build())
        }

        /**
         * Computes the banner width in dp from the container width in pixels, falling back to the
         * window width while the container has not yet been measured.
         */
        private fun getAdSize(activity: QuizActivity): AdSize {
            var density = 1.0f
            var adWidthPixels = activity.binding.quizAdView.width.toFloat()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // densityDpi / 160 gives the pixels per dp, e.g. 480 dpi gives 3.0.
                density = activity.resources.configuration.densityDpi / 160f
                if (adWidthPixels == 0.0f) {
                    adWidthPixels = activity
                        .windowManager
                        .currentWindowMetrics
                        .bounds
                        .width()
                        .toFloat()
                }
            } else {
                val dm = DisplayMetrics()
                @Suppress("DEPRECATION")
                activity.windowManager.defaultDisplay.getMetrics(dm)
                density = dm.density
                if (adWidthPixels == 0.0f) {
                    adWidthPixels = dm.widthPixels.toFloat()
                }
            }

            // Converts to dp, e.g. 1080 px at density 3.0 gives 360, the width the adaptive banner
            // size expects.
            val adWidth = (adWidthPixels / density).toInt()

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
        }
    }
}
