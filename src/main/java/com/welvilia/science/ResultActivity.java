/*
 * Shows the outcome of a finished level and offers the next step. onCreate counts the visit in
 * AppState and requests an interstitial ad for non-premium users, showing it once loaded. It then
 * compares AppState.points with the stored best for the level; a first or higher score is saved,
 * and the category total is sent to a leaderboard. Depending on the result extra and whether this
 * was the category's last level, it shows the pass panel with Next, the pass panel without
 * buttons, or the fail panel with Retry. next and retry reset AppState's score counters and start
 * QuizActivity again.
 */
package com.welvilia.science;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvilia.quiz.science.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import java.util.Collections;

public class ResultActivity extends Activity  {

	QuizDatabase quizData = new QuizDatabase(this);

	AutoResizeTextView passTitleView;
	AutoResizeTextView passScoreView;
	AutoResizeTextView passMessageView;

	AutoResizeTextView failTitleView;
	AutoResizeTextView failScoreView;
	AutoResizeTextView failMessageView;

	AutoResizeTextView highScoreView;
	AutoResizeTextView highScoreTitleView;
	AutoResizeTextView bestTitleView;
	AutoResizeTextView bestScoreView;


	LinearLayout passPanel;
	LinearLayout failPanel;

	Button nextButton;
	Button retryButton;

	Integer categoryId;
	Integer levelId;
	Integer levelIndex;
	Integer totalScore;


	InterstitialAd interstitialAd;

	Boolean passed;
	SharedPreferences prefs;


	private void loadAd() {
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("8DA68D860C71A5D184C2466FDD55FC2E")
					.addTestDevice("10A3584848A7DAA769F7F08C9DDAC7CD")
					.build();


		interstitialAd.loadAd(adRequest);
	}



	/**
	 * Each of the categories 1 to 5 has its own leaderboard id resource. The score is submitted
	 * for the account GoogleSignIn last signed in.
	 */
	private void submitLeaderboardScore(){
		String leaderboardId = "";
		switch (categoryId){
			case 1:
				leaderboardId = getString(R.string.leaderboard_id1);
				break;
			case 2:
				leaderboardId = getString(R.string.leaderboard_id2);
				break;
			case 3:
				leaderboardId = getString(R.string.leaderboard_id3);
				break;
			case 4:
				leaderboardId = getString(R.string.leaderboard_id4);
				break;
			case 5:
				leaderboardId = getString(R.string.leaderboard_id5);
				break;
			default:
				break;

		}


		Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(leaderboardId, totalScore);


	}
	/**
	 * Stores the level's points under L<levelId>P, then sums the stored best of every level in the
	 * category by position, from 1 to the level count. apply updates the in-memory preferences at
	 * once, so the loop already reads the new value. With stored bests of 800 and 950 and none for
	 * a third level, the total is 1750.
	 */
	public void saveAndSubmitScore(){

		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("L" + levelId + "P", AppState.getInstance().points);
		editor.apply();

		totalScore = 0;
		for (int i = 1; i <= quizData.getLevelCountForCategory(categoryId); i++) {

			totalScore = totalScore + prefs.getInt("L" + quizData.getLevelId(categoryId, i) +"P", 0);
		}


		submitLeaderboardScore();

	}


	public void menu(View view){

		Intent i = new Intent(ResultActivity.this, CategoryActivity.class);
		startActivity(i);
		finish();
	}
	/**
	 * Rebuilds questionOrder as 0 to n-1 for the next level's question count and shuffles it, so
	 * QuizActivity can index into it; with 8 questions it holds 0 to 7 in random order.
	 */
	public void next(View view){


				int next = quizData.getLevelId(categoryId, levelIndex + 1);

				AppState.getInstance().questionOrder.clear();

				for (int j = 0; j < quizData.getQuestionCountForLevel(next); j++) {
					AppState.getInstance().questionOrder.add(j);
				}

				Collections.shuffle(AppState.getInstance().questionOrder);

				// Points and correctAnswers build up in AppState during a quiz, so each run starts
				// them at zero.
				AppState.getInstance().points = 0;
				AppState.getInstance().correctAnswers = 0;

				Intent i = new Intent(ResultActivity.this, QuizActivity.class);
				i.putExtra("CatId", categoryId);
				i.putExtra("LINDEX", levelIndex + 1);
				i.putExtra("LID", levelId + 1);
				startActivity(i);
				finish();
			}


	@Override
	public void onBackPressed() {
		Intent i;
		// A levelIndex below the category's level count means more levels follow, so the level
		// list is shown; after the last level the category list is shown instead.
		if(levelIndex < quizData.getLevelCountForCategory(categoryId)) {
			 i = new Intent(ResultActivity.this, LevelActivity.class);
			 i.putExtra("CatId", categoryId);
		} else {
			 i = new Intent(ResultActivity.this, CategoryActivity.class);

		}
		startActivity(i);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("Data", MODE_PRIVATE);

		AppState.getInstance().resultCount++;

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id));

        // Only requested without premium; the listener attached at the end of onCreate shows the
        // ad when it arrives.
        if (!AppState.getInstance().premium) {
            loadAd();
        }


		setContentView(R.layout.older_result);
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Copse.ttf");

		passPanel = findViewById(R.id.pass);
		failPanel = findViewById(R.id.fail);

		passTitleView = findViewById(R.id.a1);
		passScoreView = findViewById(R.id.a2);
		passMessageView = findViewById(R.id.a3);

		failTitleView = findViewById(R.id.b1);
		failScoreView = findViewById(R.id.b2);
		failMessageView = findViewById(R.id.b3);

		highScoreTitleView = findViewById(R.id.ahigh);
		highScoreView = findViewById(R.id.ahighscore);

		bestTitleView = findViewById(R.id.bhigh);
		bestScoreView = findViewById(R.id.bhighscore);

		passTitleView.setTypeface(tf);
		passScoreView.setTypeface(tf);
		passMessageView.setTypeface(tf);

		failTitleView.setTypeface(tf);
		failScoreView.setTypeface(tf);
		failMessageView.setTypeface(tf);

		highScoreView.setTypeface(tf);
		highScoreTitleView.setTypeface(tf);

		bestScoreView.setTypeface(tf);
		bestTitleView.setTypeface(tf);


		Bundle extras = getIntent().getExtras();

		nextButton = findViewById(R.id.nxt);
		retryButton = findViewById(R.id.rt);


		if (extras !=null) {
			passed = extras.getBoolean("result");
			categoryId = extras.getInt("CatId");
			levelId = extras.getInt("LID");
			levelIndex = extras.getInt("LINDEX");

		}


		highScoreView.setText(""+AppState.getInstance().points);

		bestScoreView.setText(""+AppState.getInstance().points);

		String titleText;

		// A stored best is replaced only by a strictly higher score, so a tie shows Your Score and
		// saves nothing. With no stored value, any score, even 0, counts as a new high score.
		if (prefs.contains("L" + levelId + "P")) {

			if(AppState.getInstance().points > prefs.getInt("L" + levelId + "P", 0)) {
				titleText = "New High Score!";

                saveAndSubmitScore();

				highScoreTitleView.setText(titleText);
				bestTitleView.setText(titleText);
				} else {

				titleText = "Your Score";


				highScoreTitleView.setText(titleText);
				bestTitleView.setText(titleText);
			}
		} else {

			titleText = "New High Score!";

            saveAndSubmitScore();

			highScoreTitleView.setText(titleText);
			bestTitleView.setText(titleText);
		}

		String message;

		if(passed) {
			// A levelIndex at or past the level count marks the category's last level, so neither
			// Next nor Retry is offered.
			if(levelIndex >= quizData.getLevelCountForCategory(categoryId)) {
				retryButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);

				failPanel.setVisibility(View.GONE);
				passPanel.setVisibility(View.VISIBLE);


				passScoreView.setText(AppState.getInstance().correctAnswers + "/" + extras.getInt("total"));
				passMessageView.setText("Great! You have Passed all the Levels!");
			} else {

				retryButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.VISIBLE);

				failPanel.setVisibility(View.GONE);
				passPanel.setVisibility(View.VISIBLE);


				passScoreView.setText(AppState.getInstance().correctAnswers + "/" + extras.getInt("total"));
			}
		} else {
			retryButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);

			failPanel.setVisibility(View.VISIBLE);
			passPanel.setVisibility(View.GONE);

			failScoreView.setText(AppState.getInstance().correctAnswers + "/" + extras.getInt("total"));

			// With 10 questions the message reads Get 10/10, since only a full score passes the
			// level.
			message  = "Get " + extras.getInt("total") + "/" + extras.getInt("total") + "  to Unlock New Level.";

			failMessageView.setText(message);
		}

		// Attached after loadAd was called; the isLoaded check guards show() when the callback
		// fires.
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {

				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});



	}




	@Override
	protected void onPause() {

		super.onPause();
	}



	@Override
	protected void onResume() {

		super.onResume();


	}




	/**
	 * Replays the same level with a fresh shuffle of the existing questionOrder, which already
	 * matches this level's question count.
	 */
	public void retry(View view){


		Collections.shuffle(AppState.getInstance().questionOrder);

		AppState.getInstance().points = 0;
		AppState.getInstance().correctAnswers = 0;

		Intent i = new Intent(ResultActivity.this, QuizActivity.class);
		i.putExtra("CatId", categoryId);
		i.putExtra("LINDEX",levelIndex);
		i.putExtra("LID",levelId);
		startActivity(i);
		finish();
	}


}
