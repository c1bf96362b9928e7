/*
 * Shows the end-of-quiz result screen and records the player's best scores and best right-answer
 * counts in shared preferences. onCreate inflates the layout, binds it, counts plays toward a
 * review prompt, and reads the result from the intent extras. Game id 0 takes the daily path,
 * which keeps per-day and per-month records in a separate preference file. Any other id takes the
 * per-level path, with per-game totals. The update methods keep each total as a running sum of
 * per-level or per-day bests, then push totals to Play Games leaderboards or refresh widgets,
 * after which charts, stars, confetti and button listeners are set up.
 */
package com.welvilia.quiz.science

import android.animation.ValueAnimator
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.games.Games
import com.google.firebase.analytics.FirebaseAnalytics

import androidx.core.content.res.ResourcesCompat

import androidx.appcompat.app.AppCompatActivity

import i2.DailyNextListener
import i2.NextLevelListener
import i2.ScoreCountListener
import i2.ShareResultListener

import helpers.LeaderboardHelper
import j2.ActivityResultBinding

import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

import java.util.Calendar

/**
 * Every lateinit field below is assigned in onCreate before any update method can run, so those
 * methods must not be called from outside before onCreate.
 */
class ResultActivity : AppCompatActivity() {
    lateinit var binding: ActivityResultBinding
    lateinit var prefs: SharedPreferences
    lateinit var monthlyPrefs: SharedPreferences
    /**
     * Editor for prefs only; it is shared by the play counter and the per-level update methods,
     * while the monthly methods open their own editor on monthlyPrefs.
     */
    lateinit var editor: SharedPreferences.Editor

    /**
     * Stays 0 unless the extras carry a game id; 0 selects the daily branch everywhere below, and
     * the update methods build their keys from it.
     */
    var gameId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewRoot = layoutInflater.inflate(R.layout.activity_result, null, false)

        // Fails like a generated view binding when the layout lacks a required view
        fun <T : View> requireChild(id: Int): T = viewRoot.findViewById<T>(id)
                ?: throw NullPointerException(
                        "Missing required view with ID: " + viewRoot.resources.getResourceName(id))

        // These two views are not handed to the binding, but they are still looked up so a layout
        // without them fails here with the named resource.
        requireChild<ImageView>(R.id.imageView13)
        requireChild<LinearLayout>(R.id.scorell)

        // Argument order must match the binding's constructor parameter order, since every child
        // comes from the same untyped requireChild call.
        binding = ActivityResultBinding(
                viewRoot as ConstraintLayout,
                requireChild(R.id.hstext),
                requireChild(R.id.pointtext),
                requireChild(R.id.pointtit),
                requireChild(R.id.resnextBtn),
                requireChild(R.id.resnexttext),
                requireChild(R.id.resretryBtn),
                requireChild(R.id.resretrytext),
                requireChild(R.id.resulttext),
                requireChild(R.id.resulttitle),
                requireChild(R.id.resultvalue),
                requireChild(R.id.resword),
                requireChild(R.id.retrymsg),
                requireChild(R.id.slimChart),
                requireChild(R.id.slimChart2),
                requireChild(R.id.slimChartBG),
                requireChild(R.id.slimChartBG2),
                requireChild(R.id.srdtext),
                requireChild(R.id.starsimage),
                requireChild(R.id.viewKonfetti)
        )
        setContentView(viewRoot)

        // Both fonts are loaded from assets on each creation of the screen and applied to the
        // bound text views below.
        val rubikNormal = Typeface.createFromAsset(applicationContext.assets, "font/rubik.otf")
        val rubikBold = Typeface.createFromAsset(applicationContext.assets, "font/rubikb.otf")

        prefs = getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE)
        monthlyPrefs = getSharedPreferences(getString(R.string.monthly_pref_file),
                Context.MODE_PRIVATE)

        editor = prefs.edit()

        // Counts screen openings toward a review prompt; starting from 0, the twelfth opening
        // reads 11, which is over 10, so the count resets to 0 and the show-review flag is set.
        val playCount = prefs.getInt(getString(R.string.pref_play_count), DEFAULT_VALUE)
        if (playCount > 10) {
            editor.putInt(
                    getString(R.string.pref_play_count),
                    DEFAULT_VALUE
            )
            editor.putBoolean(getString(R.string.pref_show_review), true)
            editor.apply()
        } else {
            editor.putInt(getString(R.string.pref_play_count), playCount + 1)
            editor.apply()
        }

        binding.resultTitle.typeface = rubikNormal
        binding.pointText.typeface = rubikBold
        binding.resultValue.typeface = rubikBold
        binding.pointTitle.typeface = rubikBold
        binding.hsText.typeface = rubikBold
        binding.resultText.typeface = rubikBold
        binding.resWord.typeface = rubikBold
        binding.resNextText.typeface = rubikNormal
        binding.resRetryText.typeface = rubikNormal
        binding.retryMsg.typeface = rubikNormal
        binding.srdText.typeface = rubikBold

        /* Chart Animation */
        binding.slimChartBg.setColors(intArrayOf(ResourcesCompat.getColor(resources, R.color.rrBG, null), ResourcesCompat.getColor(resources, R.color.rrBG, null)))
        // The second background ring uses a different colour from the first, so the two charts can
        // be told apart.
        binding.slimChartBg2.setColors(intArrayOf(ResourcesCompat.getColor(resources, R.color.dtd1, null), ResourcesCompat.getColor(resources, R.color.dtd1, null)))
        binding.slimChart.setColor(ResourcesCompat.getColor(resources, R.color.dtd6, null))
        binding.slimChart2.setColor(ResourcesCompat.getColor(resources, R.color.dtd5, null))
        // Background rings are drawn at MAX_PERCENTAGE with an empty second segment, giving a
        // fixed track under the animated values.
        binding.slimChartBg.setStats(floatArrayOf(MAX_PERCENTAGE, 0.0f))
        binding.slimChartBg2.setStats(floatArrayOf(MAX_PERCENTAGE, 0.0f))
        binding.slimChart.setStartAnimationDuration(3000)
        binding.slimChart2.setStartAnimationDuration(2500)

        // Read before the extras, since it fixes the right edge of the confetti emitter area
        // below.
        val rankOffset = LeaderboardHelper.getRankOffset(this)

        val extras = intent.extras
        if (extras != null) {
            // getInt returns 0 for a missing key, so a result without "gameID" is handled as a
            // daily game.
            gameId = extras.getInt("gameID")

            val totalPoints = extras.getInt("totalPoints")
            val rightAns = extras.getInt("rightAns")
            val levelId = extras.getInt("levelID")
            val fileName = extras.getString("fileName")
            val maxLevel = extras.getInt("levelCount")
            val resultDetails = extras.getString("resultDetails")
            val day = extras.getInt("day")
            val month = extras.getInt("month")
            val year = extras.getInt("year")

            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)

            val bundle = Bundle()
            // Analytics tags a daily game with the fixed level "L9999" instead of its level id, so
            // daily results stay apart from numbered levels.
            bundle.putString("game_id", "G$gameId")
            if (gameId == 0) {
                bundle.putString("level", "L9999")
            } else {
                bundle.putString("level", "L$levelId")
            }
            bundle.putString("right_ans", rightAns.toString())
            firebaseAnalytics.logEvent("game_result", bundle)

            // Daily branch: scores are keyed by the played date instead of by level.
            if (gameId == 0) {
                binding.retryMsg.text = getString(R.string.retry_msg_daily)

                val playedDate = Calendar.getInstance()
                // Calendar months are zero-based, so month 3 from the extras is stored as 2, and
                // all monthly keys built from playedDate use that zero-based month.
                playedDate.set(year, (month - 1), day)

                // A stored score for this day means the day was already recorded; the retry hint
                // is hidden and only a higher total replaces the record.
                if (monthlyPrefs.contains(
                                String.format(
                                                getString(R.string.pref_monthly_day_score),
                                                playedDate[Calendar.YEAR],
                                                playedDate[Calendar.MONTH],
                                                playedDate[Calendar.DATE]
                                        )
                        )) {
                    binding.retryMsg.visibility = View.GONE
                    val daySpecificHighScore = getFormattedInt(
                            arrayOf(
                                    playedDate[Calendar.YEAR],
                                    playedDate[Calendar.MONTH],
                                    playedDate[Calendar.DATE]),
                            R.string.pref_monthly_day_score,
                            monthlyPrefs
                    )
                    if (totalPoints > daySpecificHighScore) {
                        updateMonthlyScore(playedDate, totalPoints)
                    } else {
                        binding.hsText.visibility = View.GONE
                    }
                } else {
                    // First result for this day: it is recorded only with 7 or more right answers;
                    // otherwise the high-score text is hidden and the retry hint shown.
                    if (rightAns > 6) {
                        updateMonthlyScore(playedDate, totalPoints)
                        binding.retryMsg.visibility = View.GONE
                    } else {
                        binding.hsText.visibility = View.GONE
                        binding.retryMsg.visibility = View.VISIBLE
                    }
                }
                // Right-answer counts follow a separate rule from scores: a first count needs more
                // than 1 right answer, and later counts must beat the stored one.
                if (monthlyPrefs.contains(
                                String.format(
                                        getString(R.string.pref_monthly_day_question_count),
                                        playedDate[Calendar.YEAR],
                                        playedDate[Calendar.MONTH],
                                        playedDate[Calendar.DATE]
                                )
                        )) {
                    val daySpecificQuestionCount = getFormattedInt(
                            arrayOf(
                                    playedDate[Calendar.YEAR],
                                    playedDate[Calendar.MONTH],
                                    playedDate[Calendar.DATE]
                            ),
                            R.string.pref_monthly_day_question_count,
                            monthlyPrefs
                    )
                    if (rightAns > daySpecificQuestionCount) {
                        updateMonthlyQuestionCount(playedDate, rightAns)
                    }
                } else {
                    if (rightAns > 1) updateMonthlyQuestionCount(playedDate, rightAns)
                }
            } else {
                // Level branch: same rules as the daily branch, but keyed by game id and level id
                // in prefs.
                binding.retryMsg.text = getString(R.string.retry_msg)

                if (prefs.contains(
                                String.format(
                                                getString(R.string.pref_level_score),
                                                gameId,
                                                levelId
                                        )
                        )) {
                    binding.retryMsg.visibility = View.GONE
                    val levelSpecificHighScore = getFormattedInt(arrayOf(gameId, levelId),
                            R.string.pref_level_score,
                            prefs)
                    if (totalPoints > levelSpecificHighScore) {
                        updateGameScore(levelId, totalPoints)
                    } else {
                        binding.hsText.visibility = View.GONE
                    }
                } else {
                    if (rightAns > 6) {
                        updateGameScore(levelId, totalPoints)
                        binding.retryMsg.visibility = View.GONE
                    } else {
                        binding.hsText.visibility = View.GONE
                        binding.retryMsg.visibility = View.VISIBLE
                    }
                }
                if (prefs.contains(
                                String.format(
                                        getString(R.string.pref_question_count),
                                        gameId, levelId
                                )
                        )) {
                    val levelSpecificQuestionCount = getFormattedInt(arrayOf(gameId, levelId),
                            R.string.pref_question_count, prefs)
                    if (rightAns > levelSpecificQuestionCount) {
                        updateQuestionCount(levelId, rightAns)
                    }
                } else {
                    if (rightAns > 1) {
                        updateQuestionCount(levelId, rightAns)
                    }
                }
            }
            // Integer arithmetic before the float conversion, scaled to the 85 maximum; 6000
            // points gives 6000 * 85 / 12000 = 42 (42.5 truncated), and 7 right answers give 7 *
            // 85 / 10 = 59.
            binding.slimChart.setStats(floatArrayOf(((totalPoints * 85) / MAX_POINTS).toFloat()))
            binding.slimChart2.setStats(floatArrayOf(((rightAns * 85) / MAX_QUESTION_COUNT).toFloat()))

            var animationDelay = 2000L
            val particleSpawnRate: Int
            // Stars, word, hidden buttons and confetti strength follow the right-answer count; 7
            // and 8 keep the 2000 ms default delay, and any count outside 0 to 10 keeps the
            // layout's image and word.
            when (rightAns) {
                in 0..3 -> {
                    binding.starsImage.setImageResource(R.drawable.star0)
                    binding.resWord.text = getText(R.string.result_word0)
                    // Up to 6 right answers the next button is hidden, matching the 7-answer
                    // threshold for recording a first score.
                    binding.resNextBtn.visibility = View.GONE
                    animationDelay = 0
                    // A rate of 0 with a duration of 0 gives no confetti for the weakest results.
                    particleSpawnRate = 0
                }
                in 4..6 -> {
                    binding.starsImage.setImageResource(R.drawable.star0)
                    binding.resWord.text = getText(R.string.result_word1)
                    binding.resNextBtn.visibility = View.GONE
                    animationDelay = 1500
                    particleSpawnRate = 100
                }
                7, 8 -> {
                    binding.starsImage.setImageResource(R.drawable.star1)
                    binding.resWord.text = getText(R.string.result_word2)
                    particleSpawnRate = 200
                }
                9 -> {
                    binding.starsImage.setImageResource(R.drawable.star2)
                    binding.resWord.text = getText(R.string.result_word2)
                    animationDelay = 2500
                    particleSpawnRate = 300
                }
                10 -> {
                    binding.starsImage.setImageResource(R.drawable.star3)
                    binding.resWord.text = getText(R.string.result_word3)
                    // A full score hides retry, leaving only the next button.
                    binding.resRetryBtn.visibility = View.GONE
                    animationDelay = 3000
                    particleSpawnRate = 400
                }
                else -> {
                    animationDelay = 2000
                    particleSpawnRate = 100
                }
            }
            // The next button reads as finish on the daily game or on the last level of the set.
            if (gameId == 0 || levelId == maxLevel) {
                binding.resNextText.text = getString(R.string.finish_btn)
            }
            // Counts from 0 up to the earned points over 2 seconds; each frame is passed to
            // ScoreCountListener, which receives this activity.
            ValueAnimator.ofInt(0, totalPoints).apply {
                duration = 2000
                addUpdateListener(ScoreCountListener(this@ResultActivity))
            }.start()

            // Reads the same extra again; 7 right answers show as "7/10".
            binding.resultValue.text = String.format("%d/%d", extras.getInt("rightAns"),
                    MAX_QUESTION_COUNT)

            // Confetti stream whose length and rate follow the result
            binding.viewKonfetti.build()
                    .addColors(Color.RED, Color.GREEN, Color.BLUE, Color.MAGENTA, Color.YELLOW)
                    .setDirection(0.0, 359.0)
                    .setSpeed(5f, 10f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(1500L)
                    .addShapes(Shape.Square)
                    .addSizes(Size(12), Size(16))
                    .setPosition(-50f, rankOffset + 50f, -50f, -50f)
                    .streamFor(particleSpawnRate, animationDelay)

            // The retry listener receives the date together with the level data, so the same
            // listener type serves both daily and level results.
            binding.resRetryBtn.setOnClickListener(
                    DailyNextListener(
                            this,
                            day,
                            month,
                            year,
                            fileName,
                            levelId,
                            maxLevel
                    )
            )
            binding.resNextBtn.setOnClickListener(
                    NextLevelListener(
                            this,
                            levelId,
                            maxLevel,
                            fileName
                    )
            )
            // resultDetails comes from getString and may be null when the extra is missing.
            binding.srdText.setOnClickListener(
                    ShareResultListener(
                            resultDetails,
                            this
                    )
            )
            // Started last, after both foreground values are set; the durations set earlier give
            // 3000 ms and 2500 ms.
            binding.slimChart.playStartAnimation()
            binding.slimChart2.playStartAnimation()
        } else {
            // Without extras, no records, charts or listeners are set, and the screen keeps its
            // layout defaults.
            Log.d(getString(R.string.log_tag), "Failed to Load Intent Extras")
        }
    }

    // Reads the int stored under the formatted preference key, 0 when absent
    private fun getFormattedInt(args: Array<Int>, resId: Int, preferences: SharedPreferences): Int {
        // The format string from resources takes the ids or date parts in the order given, so
        // callers must pass them in the order that string expects.
        return preferences.getInt(String.format(getString(resId), *args), 0)
    }

    /**
     * Keeps the game score as the sum of level bests by adding only the improvement; with a level
     * best of 500, a game total of 2000 and a new 800, the level becomes 800 and the game 2000 +
     * 300 = 2300.
     */
    fun updateGameScore(level: Int, levelPoints: Int) {
        val existingGameScore = getFormattedInt(arrayOf(gameId), R.string.pref_game_score, prefs)
        val existingLevelScore = getFormattedInt(arrayOf(gameId, level), R.string.pref_level_score,
                prefs)
        // The high-score text is shown on every call, even when the points do not beat the stored
        // level score and nothing is written.
        binding.hsText.visibility = View.VISIBLE
        // A zero score is never stored, so a level never gets a record of 0 points.
        if (levelPoints != 0 && levelPoints > existingLevelScore) {
            editor.putInt(
                    String.format(
                            getString(R.string.pref_level_score),
                            gameId,
                            level
                    ),
                    levelPoints
            )
            editor.putInt(
                    String.format(
                            getString(R.string.pref_game_score),
                            gameId
                    ),
                    (levelPoints - existingLevelScore) + existingGameScore
            )
            editor.apply()
            // Only game ids 1 to 4 send the new game total to a leaderboard; other ids are saved
            // locally only.
            if (gameId in 1..4) {
                val gameLeaderboardKey = "leaderboard_gid_$gameId"
                submitLeaderboardScore((levelPoints - existingLevelScore) + existingGameScore,
                        LeaderboardHelper.getLeaderboardId(
                                this, gameLeaderboardKey
                        )
                )
            }
        }
    }

    /**
     * Same running-sum rule as updateGameScore, applied to right-answer counts: a level count
     * rising from 6 to 9 adds 3 to the game count.
     */
    fun updateQuestionCount(level: Int, questionCount: Int) {
        val existingGameQuestionCount = getFormattedInt(arrayOf(gameId),
                R.string.pref_game_question_count, prefs)
        val existingLevelQuestionCount = getFormattedInt(arrayOf(gameId, level),
                R.string.pref_question_count, prefs)
        if (existingLevelQuestionCount < questionCount) {
            editor.putInt(
                    String.format(getString(R.string.pref_question_count), gameId, level),
                    questionCount
            )
            editor.putInt(
                    String.format(
                            getString(R.string.pref_game_question_count),
                            gameId
                    ),
                    (questionCount - existingLevelQuestionCount) + existingGameQuestionCount
            )
        }
        // Applied and widgets refreshed even when nothing new was put, so the widgets are updated
        // after every call.
        editor.apply()
        LeaderboardHelper.updateWidgets(this, gameId)
    }

    /**
     * Daily counterpart of updateGameScore: the month total is the sum of day bests, with keys
     * built from year and zero-based month.
     */
    fun updateMonthlyScore(date: Calendar, score: Int) {
        // A local editor on monthlyPrefs; the editor field belongs to prefs and would write to the
        // wrong file.
        val editor = monthlyPrefs.edit()
        val existingMonthlyScore = getFormattedInt(arrayOf(date[Calendar.YEAR],
                date[Calendar.MONTH]),
            R.string.pref_monthly_score,
            monthlyPrefs)
        val existingMonthlyDayScore = getFormattedInt(
            arrayOf(
                date[Calendar.YEAR],
                date[Calendar.MONTH],
                date[Calendar.DAY_OF_MONTH]
            ),
        R.string.pref_monthly_day_score,
        monthlyPrefs)
        binding.hsText.visibility = View.VISIBLE
        // As with levels, a zero score is never recorded, and only an improvement on the day's
        // best changes the month total.
        if (score != 0 && score > existingMonthlyDayScore) {
            editor.putInt(
                    String.format(getString(R.string.pref_monthly_day_score),
                    date[Calendar.YEAR],
                    date[Calendar.MONTH],
                    date[Calendar.DAY_OF_MONTH]),
            score
            )
            editor.putInt(
                    String.format(getString(R.string.pref_monthly_score), date[Calendar.YEAR], date[Calendar.MONTH]),
                    (score - existingMonthlyDayScore) + existingMonthlyScore
            )
            editor.apply()
            // Built from gameId, which is 0 on this path, and sent without the 1 to 4 check used
            // for level games.
            val leaderboardKey = "leaderboard_gid_$gameId"
            submitLeaderboardScore((score - existingMonthlyDayScore) + existingMonthlyScore,
                    LeaderboardHelper.getLeaderboardId(this, leaderboardKey)
            )
        }
    }

    /**
     * Running-sum rule for daily right-answer counts: a new day best of 8 over a stored 5 adds 3
     * to the month count.
     */
    fun updateMonthlyQuestionCount(date: Calendar, questionCount: Int) {
        val editor = monthlyPrefs.edit()
        val existingGameQuestionCount = getFormattedInt(arrayOf(date[Calendar.YEAR],
                date[Calendar.MONTH]),
            R.string.pref_monthly_game_question_count,
            monthlyPrefs)
        val existingLevelQuestionCount = getFormattedInt(
            arrayOf(
                date[Calendar.YEAR],
                date[Calendar.MONTH],
                date[Calendar.DATE]
            ),
        R.string.pref_monthly_day_question_count,
        monthlyPrefs)
        // DATE and DAY_OF_MONTH are the same Calendar field, so the key read above and the key
        // written here match.
        if (questionCount > existingLevelQuestionCount) {
            editor.putInt(
                    String.format(
                            getString(R.string.pref_monthly_day_question_count),
                            date[Calendar.YEAR],
                            date[Calendar.MONTH],
                            date[Calendar.DAY_OF_MONTH]
                    ),
                    questionCount
            )
            editor.putInt(
                    String.format(
                            getString(R.string.pref_monthly_game_question_count),
                            date[Calendar.YEAR],
                            date[Calendar.MONTH]),
                    (questionCount - existingLevelQuestionCount) + existingGameQuestionCount
            )
        }
        // Like updateQuestionCount, this applies and refreshes widgets on every call, not only
        // when a count was raised.
        editor.apply()
        LeaderboardHelper.updateWidgets(this, gameId)
    }

    /**
     * Sends nothing when no Google account is signed in, so scores then stay only in local
     * preferences.
     */
    fun submitLeaderboardScore(score: Int, lbId: String) {
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account != null)
        {
            Games.getLeaderboardsClient(this, account).submitScore(lbId, score.toLong())
        }
    }

    companion object {
        /**
         * Matches the 85 multiplier in the chart math, so a full result fills the chart to the
         * same height as the background track.
         */
        private const val MAX_PERCENTAGE = 85.0f
        /**
         * Denominator for the right-answer chart and the "n/10" text, and the top of the star
         * ranges.
         */
        private const val MAX_QUESTION_COUNT = 10
        private const val MAX_POINTS = 12000
        /**
         * Default for a missing play count and the value it resets to after a review prompt.
         */
        private const val DEFAULT_VALUE = 0
    }
}
