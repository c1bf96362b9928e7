/*
 * Shows one coloured, tappable row per quiz category from QuizDatabase and decides which rows may
 * open. onCreate adds the rows to mainLayout and tags each with its 1-based category index. A
 * click reads the tag back and either passes the index to LevelActivity through openLevel or, for
 * a locked category, calls showRateDialog. The "dontshowagain" flag in the "Data" preferences
 * unlocks categories past the second, and both this dialog and MainActivity's rate button set it.
 */
package com.welvilia.science;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvilia.quiz.science.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends androidx.appcompat.app.AppCompatActivity {

    LinearLayout rowLayout;

    LinearLayout mainLayout;

    AutoResizeTextView titleView;

    QuizDatabase dataSource = new QuizDatabase(this);

    List<String> colors = new ArrayList<>();
    /**
     * Both context and prefs are assigned in onCreate and read later by the click and dialog
     * listeners, so those listeners rely on onCreate having run.
     */
    Context context;
    SharedPreferences prefs;

    /**
     * Sends the 1-based category index as the "CatId" extra, which LevelActivity reads to choose
     * its levels. It then finishes this screen, and LevelActivity's back handling starts a new
     * CategoryActivity.
     */
    public void openLevel(int id) {
        Intent intent = new Intent(CategoryActivity.this, LevelActivity.class);
        intent.putExtra("CatId", id);
        startActivity(intent);
        finish();
    }

    /**
     * The positive button tries to open the store page for the package named by app_pkg. It then
     * saves "dontshowagain" as true whether or not a store app was found, so every category opens
     * on the next tap. The negative button only closes the dialog.
     */
    public void showRateDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.unlock_message).setTitle(R.string.unlock_title);
        dialogBuilder.setPositiveButton("Rate Now!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor editor= prefs.edit();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getString(R.string.app_pkg))));
                } catch (ActivityNotFoundException e) {
                    // No store app: the categories unlock all the same.
                }

                editor.putBoolean("dontshowagain", true);
                editor.apply();
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog levelDialog = dialogBuilder.create();
        levelDialog.show();
    }

    @Override
    public void onBackPressed() {
        // MainActivity finished itself when Play opened this screen, so back has to start a new
        // one.
        Intent intent = new Intent(CategoryActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.older_category);

        prefs = getSharedPreferences("Data", MODE_PRIVATE);

        final Typeface type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Copse.ttf");

        // dpWidth is the screen width in dp; at 600 or more the rows below use larger sizes. For
        // example, 1200 px at density 2.0 gives 600 dp.
        float scale = getResources().getDisplayMetrics().density;
        float dpWidth  = getResources().getDisplayMetrics().widthPixels / scale;

        mainLayout = findViewById(R.id.mainlayout) ;
        titleView = findViewById(R.id.tit);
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

        // Indexes run from 1 to the category count inclusive, so zero categories build no rows. x
        // wraps after eight, so category 9 reuses the first colour.
        for (int i = 1; i <= dataSource.getCategoryCount(); i++) {

            if(x>=8){
                x=0;
            }

            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // View.generateViewId exists only from API 17 (JELLY_BEAN_MR1), so older devices get
            // their id from AppState. The id is needed to find the row again below.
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

            // Rounds dp to pixels: 70 dp at density 2.0 gives 140.5, which truncates to 140 px.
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

            // Finds the row just added, because the line above attached it to mainLayout inside
            // the content view. Doing this lookup before addView would leave rowLayout null.
            rowLayout = findViewById(id);

            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preference is read at click time, so an unlock saved through the dialog
                    // takes effect without rebuilding the rows.
                    int cid = Integer.parseInt(view.getTag().toString());

                    // Only the first 2 categories are unlocked until the app has been rated

                    if(cid <=2 || prefs.getBoolean("dontshowagain", false)) {
                        openLevel(cid);
                    }else{
                        showRateDialog();
                    }
                }
            });
            x++;

            // After the second category a "bonus" header row is inserted. It has no id, tag,
            // background or listener, and it reuses ht, s and pad from this pass.
            if(i==2) {

                LinearLayout ll1 = new LinearLayout(this);
                ll1.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                AutoResizeTextView title = new AutoResizeTextView(this);

                title.setHeight(ht);

                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, s);

                title.setTypeface(type);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(Color.BLACK);

                title.setText(R.string.bonus);

                title.setPadding(pad, pad, pad, pad);
                LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

                title.setLayoutParams(lpt);
                ll1.addView(title);

                mainLayout.addView(ll1, lp1);
            }

        }

        // LevelActivity.startQuiz appends to questionOrder without emptying it, so it is cleared
        // here and again in onResume and onRestart. This stops an earlier quiz's order from
        // carrying over.
        AppState.getInstance().questionOrder.clear();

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
