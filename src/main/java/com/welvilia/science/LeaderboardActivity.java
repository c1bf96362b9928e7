/*
 * Lists the same category rows as CategoryActivity, with the same colours and sizing, but each tap
 * opens a Google Play Games leaderboard instead of a level list. onCreate tags each row with its
 * 1-based category index. The click listener maps indexes 1 to 5 onto leaderboard ids held in
 * string resources and passes the id to showLeaderboard. Nothing is locked here, and because there
 * is no back override, back returns to the MainActivity that started this screen without
 * finishing.
 */
package com.welvilia.science;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvilia.quiz.science.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardActivity extends  androidx.appcompat.app.AppCompatActivity {

    LinearLayout rowLayout;
    LinearLayout mainLayout;

    AutoResizeTextView titleView;

    QuizDatabase dataSource = new QuizDatabase(this);

    List<String> colors = new ArrayList<>();

    /**
     * Asks the Games leaderboards client, bound to the last signed-in Google account, for the
     * leaderboard's display intent and starts that intent once the task succeeds. Only a success
     * listener is attached, so a failed request starts nothing.
     */
    private void showLeaderboard(String leaderboardId) {

        Games.getLeaderboardsClient(this,
                GoogleSignIn.getLastSignedInAccount(this))
                .getLeaderboardIntent(leaderboardId)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, 9004);
                    }
                });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.older_category);

        getSharedPreferences("Data", MODE_PRIVATE);

        final Typeface type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Copse.ttf");

        float scale = getResources().getDisplayMetrics().density;
        float dpWidth  = getResources().getDisplayMetrics().widthPixels / scale;

        mainLayout = findViewById(R.id.mainlayout) ;
        titleView = findViewById(R.id.tit);
        // Replaces the title from older_category, which this screen shares.
        titleView.setText("Leaderboards");
        titleView.setTypeface(type);

        colors.add("#ccf46c68");
        colors.add("#ccffc798");
        colors.add("#cc6ca1e9");
        colors.add("#cca961ff");
        colors.add("#ccff8cca");
        colors.add("#ccff9347");
        colors.add("#ccff3c13");
        colors.add("#ccb93d1b");

        int x = 0;

        // Rows cycle through the eight colours by x, as in CategoryActivity, but no bonus header
        // row is added.
        for (int i = 1; i <= dataSource.getCategoryCount(); i++) {

            if(x>=8){
                x=0;
            }

            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Before API 17 View.generateViewId is unavailable, so AppState supplies the id that
            // findViewById uses below.
            ll.setId(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? AppState.generateId() : View.generateViewId());

            // Check if we're running on a tablet
            int h = 70; // dp
            int s = 36; // sp
            if (dpWidth >= 600) {
                h = 100; // dp
                s = 42; // sp
            }

            ll.setTag(i);

            final int id = ll.getId();
            ll.setBackgroundColor(Color.parseColor(colors.get(x)));

            AutoResizeTextView scoreText = new AutoResizeTextView(this);

            // At density 2.0 a phone row is 70 * 2 + 0.5, truncated to 140 px; a tablet row is 200
            // px.
            int ht = (int) (h * scale + 0.5f);
            scoreText.setHeight(ht);

            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, s);

            scoreText.setTypeface(type);
            scoreText.setGravity(Gravity.CENTER);
            scoreText.setTextColor(Color.WHITE);

            scoreText.setText(dataSource.getCategoryTitle(i));

            int pad = (int)(5 * scale + 0.5f);

            scoreText.setPadding(pad, pad, pad, pad);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

            scoreText.setLayoutParams(layoutParams);

            ll.addView(scoreText);

            mainLayout.addView(ll, lp);

            // Works only because the row was attached to mainLayout just before this lookup.
            rowLayout = findViewById(id);

            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int cid = Integer.parseInt(view.getTag().toString());

                    // Only tags 1 to 5 have a leaderboard; any later category has no case, so its
                    // tap does nothing.
                    switch (cid) {
                        case 1:
                            showLeaderboard(getString(R.string.leaderboard_id1));
                            break;
                        case 2:
                            showLeaderboard(getString(R.string.leaderboard_id2));
                            break;
                        case 3:
                            showLeaderboard(getString(R.string.leaderboard_id3));
                            break;
                        case 4:
                            showLeaderboard(getString(R.string.leaderboard_id4));
                            break;
                        case 5:
                            showLeaderboard(getString(R.string.leaderboard_id5));
                            break;

                    }
                }
            });

            x++;

        }

    }


    /**
     * Called when the activity has become visible.
     */
    @Override
    protected void onResume() {

        super.onResume();

        // Emptying questionOrder here and in onRestart keeps a previous shuffled order from
        // lasting until LevelActivity.startQuiz next appends to it.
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
