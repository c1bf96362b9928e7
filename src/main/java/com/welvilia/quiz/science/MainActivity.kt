/*
 * Builds the app's home screen: on the first creation while AppState.launched is false it
 * schedules two daily broadcasts, then sets up analytics, ads, fonts and buttons, and starts a
 * Play Games sign-in. onResume fills the word and fact of the day from yearly JSON assets and
 * keeps retrying on each resume until an entry for today is found. A notification launch is
 * recorded through the intent extras. Pressing back twice within two seconds sends the user to the
 * home screen, with a weakly held runnable clearing the count.
 */
package com.welvilia.quiz.science

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.welvilia.quiz.science.databinding.ActivityMainBinding
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import helpers.FactOfDayClick
import helpers.InitListener
import helpers.LeaderboardHelper
import helpers.WordOfDayClick
import state.AppState
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.HashSet

class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Shared by both broadcast PendingIntents; they still stay separate because each targets a
         * different receiver class.
         */
        private const val REQUEST_CODE = 0
    }

    private lateinit var binding: ActivityMainBinding
    private lateinit var analytics: FirebaseAnalytics
    /**
     * Counts back presses inside the current two-second window; ResetBackPressRunnable sets it
     * back to 0.
     */
    private var backPressCount = 0
    /**
     * Both flags stay false until today's entry is found, so a missing asset entry is retried on
     * every onResume.
     */
    private var wordLoaded = false
    private var factLoaded = false
    /**
     * Receives the interactive sign-in started by signInToGames when silent sign-in fails; the
     * account is read only on RESULT_OK with a non-null intent.
     */
    private val requestLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            if (intent != null) {
                GoogleSignIn.getSignedInAccountFromIntent(intent)
            }
        }
    }
    private val secondRequestLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The result of this launcher is not used.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        binding = ActivityMainBinding.bind(view)
        setContentView(binding.root)
        // The alarms are set only while AppState.launched is false, and it is set true after both
        // are scheduled.
        if (!AppState.launched) {
            val calendar = Calendar.getInstance()
            val calendar2 = Calendar.getInstance()
            // Now minus five minutes is always earlier than the current time, so the check below
            // always adds a day: the first trigger comes about 23 hours 55 minutes from now.
            calendar.add(Calendar.MINUTE, -5)
            calendar2.set(Calendar.HOUR_OF_DAY, 8)
            calendar2.set(Calendar.MINUTE, 15)
            if (calendar.timeInMillis < System.currentTimeMillis()) {
                calendar.add(Calendar.DATE, 1)
            }
            // If 8:15 has already passed today, the second alarm starts at 8:15 tomorrow.
            if (calendar2.timeInMillis < System.currentTimeMillis()) {
                calendar2.add(Calendar.DATE, 1)
            }
            val intent = Intent(this, AlarmReceiver::class.java)
            // FLAG_UPDATE_CURRENT makes repeated launches reuse one PendingIntent per receiver
            // rather than add more; FLAG_IMMUTABLE is added only from API 23, where the flag
            // exists.
            val pendingIntent = PendingIntent.getBroadcast(
                this,
                REQUEST_CODE,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
            val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
            // The first alarm is inexact and may drift inside the daily window, unlike the
            // exact-interval alarm set below.
            alarmManager.setInexactRepeating(
                AlarmManager.RTC,
                calendar.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                pendingIntent
            )
            val intent2 = Intent(this, AlarmReceiver2::class.java)
            val pendingIntent2 = PendingIntent.getBroadcast(
                this,
                REQUEST_CODE,
                intent2,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
            val alarmManager2 = getSystemService(ALARM_SERVICE) as AlarmManager
            alarmManager2.setRepeating(
                AlarmManager.RTC,
                calendar2.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                pendingIntent2
            )
            AppState.launched = true
        }
        analytics = FirebaseAnalytics.getInstance(this)
        analytics.logEvent("app_open", null)
        // The listener gets the app's private preferences, and the ads SDK calls it once
        // initialization completes.
        val sharedPreferences = getSharedPreferences(getString(R.string.pref_file), MODE_PRIVATE)
        val initListener = InitListener(sharedPreferences, this)
        MobileAds.initialize(this, initListener)

        // Fonts are loaded from assets on every creation; the bold one goes to the two daily texts
        // and the regular one to the titles.
        val boldTypeface = Typeface.createFromAsset(applicationContext.assets, "font/rubikb.otf")
        val regularTypeface = Typeface.createFromAsset(applicationContext.assets, "font/rubik.otf")
        binding.wotdtitle.typeface = regularTypeface
        binding.fotdtitle.typeface = regularTypeface
        binding.wotdtext.typeface = boldTypeface
        binding.fotdtext.typeface = boldTypeface
        binding.titletext.typeface = regularTypeface
        binding.playtext.typeface = regularTypeface

        binding.play.setOnClickListener {
            startActivity(Intent(this, CategoryActivity::class.java))
        }
        binding.about.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
        binding.settings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        // The leaderboard and achievements buttons only start sign-in here; they open no screen.
        binding.leader.setOnClickListener {
            signInToGames()
        }
        binding.achieve.setOnClickListener {
            signInToGames()
        }

        // Extras are null on a plain launcher start, and then no open_from_noti event is logged.
        // A recreated activity has handled its start already.
        val bundle = intent.extras
        if (bundle != null && savedInstanceState == null) {
            // getBoolean returns false for a missing key, so extras without either flag are logged
            // with type "none".
            val fromDailyNoti = bundle.getBoolean("fromDailyNoti")
            val fromNoti = bundle.getBoolean("fromNoti")
            val params = Bundle()
            if (fromDailyNoti) {
                // A daily-quiz notification opens DailyQuizActivity on top of this screen at once.
                startActivity(Intent(this, DailyQuizActivity::class.java))
                params.putString("type", "daily")
            } else {
                if (fromNoti) {
                    params.putString("type", "simple")
                } else {
                    params.putString("type", "none")
                }
            }
            analytics.logEvent("open_from_noti", params)
        }
        // Runs on every creation; if sign-in is already complete it only logs.
        signInToGames()
    }

    override fun onResume() {
        super.onResume()
        if (!wordLoaded) {
            val calendar = Calendar.getInstance()
            val year = calendar[Calendar.YEAR]
            val day = calendar[Calendar.DAY_OF_YEAR]
            // Any year after 2023 reads the 2020 word file; the entry is chosen by day of year, so
            // day 45 picks the first item whose day is 45.
            val fileYear = if (year > 2023) 2020 else year

            // A missing asset file throws here; there is no fallback.
            val json = application.assets.open("jsondata/dailyWords/wotd$fileYear.json")
                .bufferedReader().use { it.readText() }
            val wordList = Gson().fromJson(json, Array<WordOfTheDay>::class.java)

            // Gson returns null for empty JSON, which is treated the same as an empty list.
            if (wordList != null && wordList.isNotEmpty()) {
                val todaysWord = wordList.firstOrNull { it.day == day }
                if (todaysWord != null) {
                    wordLoaded = true
                    binding.wotdtext.text = todaysWord.word
                    // The click handler gets the entry found for today and is set only once it is
                    // found.
                    binding.wordofday.setOnClickListener(WordOfDayClick(this, todaysWord))
                } else {
                    Log.d(getString(R.string.log_tag), "Failed to Load Word of the Day!")
                }
            } else {
                Log.d(getString(R.string.log_tag), "Failed to Load Word of the Day List!")
            }
        }
        if (!factLoaded) {
            val calendar = Calendar.getInstance()
            val year = calendar[Calendar.YEAR]
            val day = calendar[Calendar.DAY_OF_YEAR]
            // The fact files use a separate cutoff: years after 2024 fall back to the 2020 file.
            val fileYear = if (year > 2024) 2020 else year

            val json = application.assets.open("jsondata/dailyFacts/fotd$fileYear.json")
                .bufferedReader().use { it.readText() }
            val factList = Gson().fromJson(json, Array<FactOfTheDay>::class.java)

            if (factList != null && factList.isNotEmpty()) {
                val todaysFact = factList.firstOrNull { it.day == day }
                if (todaysFact != null) {
                    factLoaded = true
                    // The fact text itself is not shown; the card displays a read-now label and
                    // the click handler holds the entry.
                    binding.fotdtext.text = getString(R.string.readnow)
                    binding.factofday.setOnClickListener(FactOfDayClick(this, todaysFact))
                } else {
                    Log.d(getString(R.string.log_tag), "Failed to Load Word of the Day!")
                }
            } else {
                Log.d(getString(R.string.log_tag), "Failed to Load Word of the Day List!")
            }
        }
    }

    override fun onBackPressed() {
        // First press: count 1, toast, reset posted for 2000 ms. A second press before the reset
        // makes 2 and opens home. The count is not cleared there, so a press after returning makes
        // 3, which shows the toast again and posts another reset.
        if (++backPressCount == 2) {
            val home = Intent(Intent.ACTION_MAIN)
            home.addCategory(Intent.CATEGORY_HOME)
            // NEW_TASK is needed because the home intent starts another app's task.
            home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(home)
        } else {
            LeaderboardHelper.showToast(this, "Press One More time to Exit!", Toast.LENGTH_SHORT)
            Handler(Looper.getMainLooper()).postDelayed(ResetBackPressRunnable(this), 2000)
        }
    }

    /**
     * Checks whether the last signed-in account already holds every scope of the default games
     * options. Otherwise it tries silent sign-in, and only if that fails does it launch the
     * interactive sign-in through requestLauncher.
     */
    fun signInToGames() {
        val signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN
        val lastSignInAccount = GoogleSignIn.getLastSignedInAccount(this)
        var hasAllScopes = false
        if (lastSignInAccount != null) {
            val requiredScopes = HashSet<Scope>(signInOptions.scopes)
            // Both sides are copied into sets, so the order and duplicates in the scope lists do
            // not matter.
            if (HashSet(lastSignInAccount.grantedScopes).containsAll(requiredScopes)) {
                hasAllScopes = true
            }
        }
        if (hasAllScopes) {
            Log.d(getString(R.string.log_tag), "Already Signed In")
        } else {
            val signInClient = GoogleSignIn.getClient(this, signInOptions)
            // Registering with this activity drops the callback if the activity stops before the
            // task finishes.
            signInClient.silentSignIn().addOnCompleteListener(this) { task ->
                if (!task.isSuccessful) {
                    requestLauncher.launch(
                        GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signInIntent
                    )
                }
            }
        }
    }

    /**
     * Holds the activity weakly, so a reset pending on the main looper does not keep a finished
     * activity alive; if it has been collected, run does nothing.
     */
    private class ResetBackPressRunnable(activity: MainActivity) : Runnable {
        private val activity: WeakReference<MainActivity> = WeakReference(activity)

        override fun run() {
            activity.get()?.let { it.backPressCount = 0 }
        }
    }
}
