/*
 * Main menu that loads the "premium" preference into AppState, applies the Copse typeface to the
 * menu labels and wires five buttons. The buttons open About, the store rating page,
 * CategoryActivity, LeaderboardActivity and SettingsActivity. Play finishes this activity, so
 * CategoryActivity's back handling starts a new one; the other screens open on top and return here
 * on back. The rate button saves the same "dontshowagain" flag that CategoryActivity checks to
 * unlock categories past the second.
 */
package com.welvilia.science;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvilia.quiz.science.AboutActivity;
import com.welvilia.quiz.science.R;

public class MainActivity extends Activity {

    TextView titleText, aboutText, playText, leaderboardText, settingsText, rateText;
    FrameLayout aboutButton, rateButton, playButton, leaderboardButton, settingsButton;

    SharedPreferences prefs;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("Data", MODE_PRIVATE);

        // Copied into the shared AppState each time this menu is created.
        AppState.getInstance().premium = prefs.getBoolean("premium", false);

        setContentView(R.layout.older_main);

        final Typeface type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Copse.ttf");

        AppSetup.setup(this);

        float scale = getResources().getDisplayMetrics().density;
        int dpWidth = getResources().getDisplayMetrics().widthPixels;

        aboutButton = findViewById(R.id.about);
        rateButton = findViewById(R.id.rate);

        playButton = findViewById(R.id.play);
        settingsButton = findViewById(R.id.setting);
        leaderboardButton = findViewById(R.id.leader);

        playText = findViewById(R.id.playtxt);
        leaderboardText = findViewById(R.id.leaderboard);
        settingsText = findViewById(R.id.settingtxt);
        rateText = findViewById(R.id.ratetxt);


        titleText = findViewById(R.id.tit);
        aboutText = findViewById(R.id.abt);

        playText.setTypeface(type);
        leaderboardText.setTypeface(type);
        settingsText.setTypeface(type);

        titleText.setTypeface(type);
        aboutText.setTypeface(type);
        rateText.setTypeface(type);

        // Cleared so no earlier shuffled order is left when LevelActivity.startQuiz next appends
        // to the list.
        AppState.getInstance().questionOrder.clear();

        aboutButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The unlock flag is saved before the store opens, so one tap unlocks the
                // categories even if no store app handles the intent and the catch below absorbs
                // the failure.
                String url = "market://details?id=" + getString(R.string.app_pkg);
                SharedPreferences.Editor editor= prefs.edit();
                editor.putBoolean("dontshowagain", true);
                editor.apply();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No store app: the flag above stays saved.
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
                startActivity(intent);
                // Finishing leaves CategoryActivity at the root, and its onBackPressed starts
                // MainActivity again.
                finish();
            }
        });

        leaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Not finished here, so the default back in LeaderboardActivity returns to this
                // menu.
                Intent intent = new Intent(MainActivity.this, LeaderboardActivity.class);
                startActivity(intent);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Called when the activity has become visible.
     */
    @Override
    protected void onResume() {

        super.onResume();

        AppState.getInstance().questionOrder.clear();
    }
    /**
     * Called when another activity is taking focus.
     */
    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onRestart() {
        AppState.getInstance().questionOrder.clear();

        super.onRestart();
    }

}
