/*
 * Runs one level of the timed quiz and hands the outcome to ResultActivity. onCreate reads the
 * level from the launching Intent and loads its questions from QuizDatabase. It picks each
 * question through the shuffled index list in AppState.questionOrder, which must already hold one
 * index per question. Two Handler loops run side by side: a per-question countdown in whole
 * seconds, and a bonus counter that drops while the player thinks and is banked on a correct tap.
 * Each tap goes through checkAnswer, which scores, colours the buttons and after a short pause
 * calls nextQuestion; that either builds the next question or saves level progress and starts
 * ResultActivity.
 */
package com.welvilia.science;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilia.quiz.science.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuizActivity extends Activity {

	TextView titleView, questionNumberView;
	TextView timerView, pointsView;
	LinearLayout answersLayout;

	/**
	 * Position in AppState.questionOrder, not in questions: the current question is
	 * questions.get(questionOrder.get(currentIndex)).
	 */
	Integer currentIndex;
	Integer categoryId;
	Integer levelId;
	Integer levelIndex;
	/**
	 * Allows one answer per question. loadQuestion sets it, and both checkAnswer and the time-out
	 * branch clear it, so whichever comes first wins and the other does nothing.
	 */
	Boolean answerable = true;
	Integer questionCount;
	Question currentQuestion;
	Button selectedButton;
	/**
	 * Both are reset by nextQuestion. With one decrement every 25 ms, 1000 bonus points reach zero
	 * after about 25 seconds, before the 30-second question clock runs out.
	 */
	int secondsLeft = 30;
	int bonusPoints = 1000;
	SharedPreferences prefs;
	FrameLayout progressHolder;


	QuizDatabase quizData = new QuizDatabase(this);
	List<Question> questions;
	List<String> answerTexts = new ArrayList<>();
	List<Button> answerButtons = new ArrayList<>();
	MediaPlayer player;
	AdView adView;


	private Handler questionHandler = new Handler();
	private Handler bonusHandler = new Handler();

	/**
	 * Shows the current bonus and then lowers it, so the stored value is one below the shown one.
	 * The first tick shows 1000 and leaves 999, which is what a tap right then would earn. At zero
	 * it stops reposting, so nextQuestion must post it again.
	 */
	private Runnable bonusTimer = new Runnable() {
		@Override
		public void run() {

			if(bonusPoints > 0) {
				pointsView.setText(String.valueOf(bonusPoints));
				bonusHandler.postDelayed(bonusTimer, 25);
				bonusPoints--;
			}
		}
	};


	/**
	 * Reposts itself every second while the activity is in front, even after an answer.
	 * nextQuestion only resets secondsLeft to 30, and this loop picks up the new value on its next
	 * tick.
	 */
	private Runnable questionTimer = new Runnable() {
		@Override
		public void run() {


			if(secondsLeft > 0) {
				timerView.setText(String.valueOf(secondsLeft));
				questionHandler.postDelayed(questionTimer, 1000);

			// Fires on the tick that shows 11, which happens only once between resets of
			// secondsLeft.
			if(secondsLeft == 11) {

					playSound("timer.wav");
				}


				secondsLeft--;
			} else {

				// Time is up: late taps are blocked and the quiz moves on as if the question had
				// been answered. After an answer, its delayed step in checkAnswer moves on instead.
				questionHandler.postDelayed(questionTimer, 1000);
				timerView.setText(String.valueOf(secondsLeft));
				if (answerable) {
					answerable = false;
					nextQuestion();
				}


			}
		}
	};



	/**
	 * Builds the views for currentQuestion: the question text at index 0 of answersLayout,
	 * followed by four answer buttons in random order. answersLayout must hold no old answer
	 * views; nextQuestion clears it first, and onCreate calls this once on the freshly inflated
	 * layout.
	 */
	private void loadQuestion(){

		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Copse.ttf");

		TextView questionView;
		Button answerButton;

		float scale = getResources().getDisplayMetrics().density;
		// Screen width in dp selects the text sizes below. For example, 1080 px at density 2.625
		// is about 411 dp, which gives 32 sp for the question and 24 sp for the answers; 600 dp or
		// more gives 50 and 40.
		float dpWidth = getResources().getDisplayMetrics().widthPixels / scale;



		answerTexts.clear();
		answerable = true;
		answerButtons.clear();

		// This order fixes the tags: answer1 gets tag 1, which checkAnswer treats as correct, so
		// the database field order decides correctness.
		answerTexts.add(currentQuestion.getAnswer1());
		answerTexts.add(currentQuestion.getAnswer2());
		answerTexts.add(currentQuestion.getAnswer3());
		answerTexts.add(currentQuestion.getAnswer4());



		// Add question number to header
		questionNumberView.setText(String.valueOf(currentIndex + 1));

		questionView = new TextView(this);
		LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		questionParams.setMargins(dpToPixel(5), dpToPixel(5), dpToPixel(5), dpToPixel(5));
		questionView.setLayoutParams(questionParams);
		questionView.setTextSize( TypedValue.COMPLEX_UNIT_SP, dpWidth >= 600 ? 50 :32);

		questionView.setTextColor(Color.WHITE);

		questionView.setTypeface(tf);


		questionView.setText(currentQuestion.getQuestionText());


		answersLayout.addView(questionView, 0);

		for (int i = 0; i<4 ;i++){

			answerButton = new Button(this);

			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonParams.setMargins(0, dpToPixel(4),0,dpToPixel(4));

			answerButton.setGravity(Gravity.START);
			answerButton.setTypeface(tf);
			answerButton.setTextColor(Color.WHITE);
			// The tag, 1 to 4, records which answer field the button shows, and it stays with the
			// button through the shuffle below.
			answerButton.setTag(i+1);
			int generatedId;
			// View.generateViewId exists only from API 17; older devices use AppState's generator.
			// Ids must be unique because checkAnswer finds the tapped button again by its id.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				generatedId=AppState.generateId();
			}
			else {
				generatedId=View.generateViewId();
			}
			answerButton.setId(generatedId);
			answerButton.setGravity(Gravity.CENTER_VERTICAL);
			answerButton.setLayoutParams(buttonParams);
			answerButton.setOnClickListener(
					new Button.OnClickListener() {
						public void onClick(View v) {
							checkAnswer(v);

						}
					});

			answerButton.setBackgroundResource(R.color.dodger);

			answerButton.setPadding(dpToPixel(5), dpToPixel(10),dpToPixel(5), dpToPixel(10));
			answerButton.setText(answerTexts.get(i));

			 answerButton.setTextSize( TypedValue.COMPLEX_UNIT_SP, dpWidth >= 600 ? 40 :24);


			answerButtons.add(answerButton);


		}




		// Shuffles the buttons rather than answerTexts, so each button keeps its tag and text
		// together while the on-screen order changes.
		Collections.shuffle(answerButtons);

		for (int j = 0; j<4; j++){
			answersLayout.addView(answerButtons.get(j));

		}


	}


	/**
	 * Called from the delayed step after an answer and from the time-out branch. While questions
	 * remain it advances and reloads; after the last one it grades the level instead.
	 */
	public void nextQuestion(){
		// With questionCount 10, indices 0 to 8 advance; at index 9 the level ends.
		if (currentIndex < questionCount - 1) {

			answersLayout.removeAllViews();
			currentIndex++;
			currentQuestion = questions.get(AppState.getInstance().questionOrder.get(currentIndex));

			secondsLeft = 30;
			bonusPoints = 1000;
			// The bonus loop stopped at the tap or at zero, so it has to be posted again. The
			// question loop is still running and only needs the reset secondsLeft.
			bonusHandler.post(bonusTimer);


			loadQuestion();
		} else {

            progressHolder.setVisibility(View.VISIBLE);


			SharedPreferences.Editor editor = prefs.edit();
			Intent i = new Intent(QuizActivity.this, ResultActivity.class);
			i.putExtra("LID", levelId);
			i.putExtra("LINDEX", levelIndex);
			i.putExtra("CatId", categoryId);

			// A level counts as passed only when every question was answered correctly. Its flag
			// L<levelId> is stored, and when levelIndex equals the category's level count, as with
			// index 5 of 5, the category flag C<categoryId> is stored too.
			if (AppState.getInstance().correctAnswers == quizData.getQuestionCountForLevel(levelId)) {
				editor.putBoolean("L" + levelId, true);

				if(levelIndex == quizData.getLevelCountForCategory(categoryId)) {
					editor.putBoolean("C" + categoryId, true);
				}

				i.putExtra("result", true);


			} else {
				i.putExtra("result", false);

			}

			editor.apply();
			i.putExtra("total", questionCount);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Plays an asset sound once unless AppState says muted. Each call creates a new MediaPlayer
	 * held in player, which releases itself on completion. The descriptor is closed once
	 * setDataSource has it, and prepare runs synchronously before start. An IOException is only
	 * logged, so the quiz goes on without sound.
	 */
	public void playSound(String fileName){

        if (AppState.getInstance().muted) return;

        player = new MediaPlayer();

		try {
			AssetFileDescriptor descriptor = getAssets().openFd(fileName);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();

				}
			});


			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),descriptor.getLength());
			descriptor.close();
			player.prepare();
			player.setVolume(1f,1f);
			player.start();

		} catch (IOException e) {
			e.printStackTrace();

		}
	}


	/**
	 * Handles a tap on an answer button; after the first tap, or after a time-out, taps fall
	 * through. A correct pick adds the bonus left at that moment, for example 640 if the counter
	 * stood at 640, and increments correctAnswers. A wrong pick vibrates for 100 ms unless muted
	 * and highlights the button tagged 1.
	 */
	public void checkAnswer(View v){



        // Stops a sound that may still be playing, such as the timer warning, before the answer
        // sound starts.
        if (player != null) {
            player.release();
        }

		String answerFile;

		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		final Handler handler = new Handler();


		if(answerable){

			// Freezes the bonus so the value added below matches the one on screen at the tap.
			bonusHandler.removeCallbacks(bonusTimer);
			int answerCheck = Integer.parseInt(v.getTag().toString());
			selectedButton = findViewById(v.getId());

			if (answerCheck == 1){

				selectedButton.setBackgroundColor(Color.parseColor("#990dc71a"));
				answerFile = "right.wav";

				AppState.getInstance().correctAnswers++;
				AppState.getInstance().points = AppState.getInstance().points +  bonusPoints;
			} else {

				selectedButton.setBackgroundColor(Color.parseColor("#99ff0000"));
				answerFile = "wrong.mp3";

                if (!AppState.getInstance().muted) {
                    vibrator.vibrate(100);
                }

				for (int i = 0; i<4; i++){

					if (Integer.parseInt(answerButtons.get(i).getTag().toString()) == 1){

						answerButtons.get(i).setBackgroundColor(Color.parseColor("#990dc71a"));
					}
				}
			}


			playSound(answerFile);
			// The 800 ms pause keeps the coloured buttons visible before nextQuestion replaces the
			// views.
			handler.postDelayed(new Runnable() {
				public void run() {
					// A back press in the meantime has left the quiz.
					if (!isFinishing()) {
						nextQuestion();
					}
				}
			}, 800);
			// Cleared in the same call as the post, so a second tap during the pause and the
			// time-out branch both find it false.
			answerable = false;
		}
	}


	/**
	 * Returns to the level list of the same category, releasing the current sound first.
	 */
	@Override
	public void onBackPressed() {
        if (player != null) {
            player.release();
        }
		Intent i = new Intent(QuizActivity.this, LevelActivity.class);
		i.putExtra("CatId", categoryId);
		startActivity(i);
		finish();
	}


	/**
	 * Reads LID, LINDEX and CatId, plus an optional Qno start index that defaults to 0. It then
	 * loads the level's data, styles the header and shows the first question.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.older_quiz);

		prefs = getSharedPreferences("Data", MODE_PRIVATE);

        progressHolder = findViewById(R.id.progressBarHolder);


		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Copse.ttf");


		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			levelId = extras.getInt("LID");
			levelIndex = extras.getInt("LINDEX");
			categoryId = extras.getInt("CatId");
            currentIndex = extras.containsKey("Qno")?extras.getInt("Qno"):0;
		}

		titleView = findViewById(R.id.tit);
		answersLayout = findViewById(R.id.qc);

		adView = this.findViewById(R.id.adView);
		questionHandler.post(questionTimer);
		bonusHandler.post(bonusTimer);

		// The banner ad is requested only when the premium flag is off.
		if (!AppState.getInstance().premium) {
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("8DA68D860C71A5D184C2466FDD55FC2E")
					.addTestDevice("10A3584848A7DAA769F7F08C9DDAC7CD")
					.build();
			adView.loadAd(adRequest);
		}

		titleView.setText(quizData.getLevelTitle(levelId));


		questions = quizData.getQuestionsForLevel(levelId);
		// Whoever starts this activity must fill questionOrder with valid indices into questions,
		// at least currentIndex + 1 of them, as ResultActivity.next and retry do.
		currentQuestion = questions.get(AppState.getInstance().questionOrder.get(currentIndex));
		questionCount = quizData.getQuestionCountForLevel(levelId);

		timerView = findViewById(R.id.tc);
		pointsView = findViewById(R.id.pt);
		questionNumberView = findViewById(R.id.qno);


		timerView.setTypeface(tf);
		pointsView.setTypeface(tf);
		questionNumberView.setTypeface(tf);
		titleView.setTypeface(tf);

		loadQuestion();

	}


	@Override
	protected void onDestroy() {
		questionHandler.removeCallbacks(questionTimer);
		bonusHandler.removeCallbacks(bonusTimer);
		super.onDestroy();
	}



	/**
	 * Stops both loops while the screen is not in front, so the clock and bonus freeze instead of
	 * running out in the background.
	 */
	@Override
	protected void onPause() {

		questionHandler.removeCallbacks(questionTimer);
		bonusHandler.removeCallbacks(bonusTimer);




		super.onPause();
	}

	/**
	 * onResume follows onRestart, so the loops get posted twice in a row, each time after removing
	 * the pending copy.
	 */
	@Override
	protected void onRestart() {

		questionHandler.removeCallbacks(questionTimer);
		questionHandler.post(questionTimer);
		bonusHandler.removeCallbacks(bonusTimer);
		bonusHandler.post(bonusTimer);

		super.onRestart();
	}

	@Override
	protected void onResume() {

		// Removing before posting keeps a single copy of each runnable queued; two copies would
		// make the clock tick twice a second.
		questionHandler.removeCallbacks(questionTimer);
		questionHandler.post(questionTimer);
		bonusHandler.removeCallbacks(bonusTimer);
		bonusHandler.post(bonusTimer);


		super.onResume();


	}

	@Override
	protected void onStop() {



		questionHandler.removeCallbacks(questionTimer);
		bonusHandler.removeCallbacks(bonusTimer);


		super.onStop();
	}

	/**
	 * Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5, truncated to 8, and at
	 * density 2.0 gives 10.
	 */
	private int dpToPixel(int dp) {

		return (int)(dp*getResources().getDisplayMetrics().density+0.5f);
	}

}
