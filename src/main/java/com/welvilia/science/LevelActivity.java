/*
 * Lists the levels of the category passed in as "CatId". Each row shows the level title and a
 * square badge holding a star and any saved score, and a tapped row starts a quiz. Progress is
 * kept in the "Data" preferences as a boolean "L<levelId>" and an int "L<levelId>P", keyed by
 * database level id rather than row index. A row opens only if it is the first row or the previous
 * id's flag is set. startQuiz then resets the shared AppState counters, shuffles a new question
 * order and passes the ids to QuizActivity.
 */
package com.welvilia.science;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvilia.quiz.science.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LevelActivity extends androidx.appcompat.app.AppCompatActivity {
    LinearLayout rowLayout;
    LinearLayout mainLayout;

    /**
     * Read from the intent extras in onCreate and kept for the click listeners, which resolve
     * level ids from it.
     */
    Integer categoryId;

    /**
     * Overwritten with each row's database id while the rows are built; startQuiz declares its own
     * local with the same name.
     */
    Integer levelId;

    AutoResizeTextView categoryTitleView;

    AutoResizeTextView pointsView;

    QuizDatabase dataSource = new QuizDatabase(this);

    List<String> colors = new ArrayList<>();

    SharedPreferences prefs;

    /**
     * Added to only during onCreate, from saved level scores, and shown in pointsView after the
     * loop.
     */
    Integer totalScore = 0;

    /**
     * id is the 1-based row index, so it is first resolved to a database id. Indexes are appended
     * to questionOrder, not replaced, so the list must be empty on entry. With four questions it
     * becomes 0 to 3 and is then shuffled, for example to 2, 0, 3, 1. QuizActivity receives the
     * row index as "LINDEX" and the database id as "LID".
     */
    public void startQuiz(int id) {
        int levelId = dataSource.getLevelId(categoryId, id);

        AppState.getInstance().questionIndex = 0;
        AppState.getInstance().points = 0;
        AppState.getInstance().correctAnswers = 0;
        for(int i = 0; i<dataSource.getQuestionCountForLevel(levelId); i++){
            AppState.getInstance().questionOrder.add(i);
        }

        Collections.shuffle(AppState.getInstance().questionOrder);
        AppState.getInstance().quizIndex=0;
        Intent intent = new Intent(LevelActivity.this, QuizActivity.class);
        intent.putExtra("CatId", categoryId);
        intent.putExtra("LINDEX", id);
        intent.putExtra("LID", levelId);
        startActivity(intent);
        finish();
    }

    /**
     * Shown when the tapped level's previous id has no flag set; its one button only closes it.
     */
    public void showLockedDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.dialog_message).setTitle(R.string.dialog_title);
        dialogBuilder.setNeutralButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog levelDialog = dialogBuilder.create();
        levelDialog.show();
    }

    @Override
    public void onBackPressed() {
        // CategoryActivity finished itself in openLevel, so back starts a new one.
        Intent intent = new Intent(LevelActivity.this, CategoryActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.older_level);

        prefs = getSharedPreferences("Data", MODE_PRIVATE);

        final Typeface type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Copse.ttf");

        float scale = getResources().getDisplayMetrics().density;
        float dpWidth  = getResources().getDisplayMetrics().widthPixels / scale;

        mainLayout = findViewById(R.id.mainlayout) ;
        categoryTitleView = findViewById(R.id.title);
        pointsView = findViewById(R.id.points);

        categoryTitleView.setTypeface(type);
        pointsView.setTypeface(type);

        colors.add("#aaf46c68");
        colors.add("#aaffc798");
        colors.add("#aa6ca1e9");
        colors.add("#aaa961ff");
        colors.add("#aaff8cca");
        colors.add("#aaff9347");
        colors.add("#aaff3c13");
        colors.add("#aab93d1b");
        colors.add("#aa3E2723");
        colors.add("#aa212121");

        int x = 0;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            categoryId = extras.getInt("CatId");
        }

        categoryTitleView.setText(dataSource.getCategoryTitle(categoryId));

        // One row per level, from 1 to the category's level count; x cycles through the ten
        // colours.
        for (int i = 1; i <= dataSource.getLevelCountForCategory(categoryId); i++) {

            if(x>=10){
                x=0;
            }

            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ll.setId(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? AppState.generateId() : View.generateViewId());

            // Check if we're running on a tablet
            int p = 25; // pts height (dp)
            int h = 70; // level row height (dp)
            int s = 36; // level title size (sp)
            if (dpWidth >= 600) {
                p = 30; // pts height (dp)
                h = 100; // level row height (dp)
                s = 42; // level title size (sp)
            }

            // Database id for this row; every preference key below uses it, not i.
            levelId = dataSource.getLevelId(categoryId, i);

            ll.setTag(i);
            final int id = ll.getId();
            ll.setBackgroundColor(Color.parseColor(colors.get(x)));

            AutoResizeTextView titleView = new AutoResizeTextView(this);

            int ht = (int) (h * scale + 0.5f);
            titleView.setHeight(ht);

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, s);

            titleView.setTypeface(type);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(Color.WHITE);

            titleView.setText(dataSource.getLevelTitle(levelId));

            int pad = (int)(5 * scale + 0.5f);

            titleView.setPadding(pad, pad, pad, pad);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

            titleView.setLayoutParams(layoutParams);

            LinearLayout svLayout = new LinearLayout(this);
            svLayout.setOrientation(LinearLayout.VERTICAL);
            svLayout.setGravity(Gravity.CENTER);
            // The badge is a square as tall as the row, ht by ht pixels.
            LinearLayout.LayoutParams lpSv = new LinearLayout.LayoutParams(ht, ht);
            svLayout.setBackgroundResource(R.color.wt);


            // The star gets the row height minus the score line. On a phone at density 2.0, (70 -
            // 25) * 2 + 0.5 gives 90 px, which leaves 50 px for the score inside the 140 px
            // square.
            int size = (int) ((h - p) * scale + 0.5f);
            LinearLayout.LayoutParams layStar = new LinearLayout.LayoutParams(size, size);

            ImageView star = new ImageView(this);
            star.setLayoutParams(layStar);

            int pd = (int)(3 * scale + 0.5f);
            star.setPadding(pd, pd, pd, pd);
            // A level with its own flag set gets a full star. Otherwise the first row, or a row
            // whose previous id is flagged, gets a half star, and the rest get an empty star. The
            // previous level is taken as levelId - 1, the same key the click listener checks,
            // which assumes consecutive level ids within a category.
            if(prefs.getBoolean("L"+levelId, false)) {
                star.setImageResource(R.drawable.starfull);
            }else{
                if(i==1){
                    star.setImageResource(R.drawable.starhalf);
                }else{
                    star.setImageResource(prefs.getBoolean("L"+(levelId-1), false) ? R.drawable.starhalf : R.drawable.starempty);

                }
            }

            star.setScaleType(ImageView.ScaleType.FIT_CENTER);

            svLayout.addView(star);

            // A score line is added only when a score was saved for this level, and only those
            // scores count toward totalScore. For example, saved scores of 30 and 20 show "Level
            // Score : 50".
            if(prefs.contains("L"+levelId+"P")){

                totalScore += prefs.getInt("L"+levelId+"P", 0);

                AutoResizeTextView scoreText = new AutoResizeTextView(this);

                int pts = (int) (p * scale + 0.5f);
                scoreText.setHeight(pts);

                scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

                scoreText.setTypeface(type);
                scoreText.setGravity(Gravity.CENTER);
                scoreText.setTextColor(Color.WHITE);

                scoreText.setText(prefs.getInt("L"+levelId+"P", 0) + "");
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, pts);
                scoreText.setLayoutParams(layoutParams2);
                svLayout.addView(scoreText);
            }

            ll.addView(titleView);
            ll.addView(svLayout, lpSv);
            mainLayout.addView(ll, lp);

            // Resolves only because the row was added to mainLayout on the line above.
            rowLayout = findViewById(id);

            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first row always starts. Any other row starts only when the level id
                    // just before its own is flagged; for example, row 2 with id 12 checks "L11".
                    int id = Integer.parseInt(view.getTag().toString());

                    if (id == 1){
                        startQuiz(id);
                    }else{
                        if(prefs.getBoolean("L"+(dataSource.getLevelId(categoryId, id)-1), false)){
                            startQuiz(id);
                        }else{
                            showLockedDialog();
                        }
                    }
                }
            });
            x++;

        }
        // startQuiz appends to questionOrder, so the list is emptied before any row can be tapped;
        // onResume and onRestart clear it again.
        AppState.getInstance().questionOrder.clear();

        pointsView.setText("Level Score : " + totalScore);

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
