/*
 * Robolectric tests for the screens in the com.welvilia.science package, which keep progress in
 * the "Data" preferences file and in the AppState singleton (premium, muted, question order,
 * points, correct answers). reset clears those fields before each test and installs a media
 * provider that counts every sound source, so tests can count played sounds. follow starts
 * whichever screen the previous one launched, using its intent, so a test moves from levels to
 * quiz to result the way the app does; play chains this for a three-question level. Level and
 * category progress is seeded and checked through the preference keys the screens use, such as L1,
 * L1P and C2.
 */
package legacy;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.welvilia.quiz.science.AboutActivity;
import com.welvilia.quiz.science.R;
import com.welvilia.science.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The older screens, each following the chain that starts at their MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened in private mode, this is the file the screens store unlock flags, level points, mute
     * and premium in.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("Data", 0);
    /**
     * Counts the data sources handed to MediaPlayer, that is one per sound prepared.
     */
    private int sounds;

    @Before
    public void reset() {
        AppState s = AppState.getInstance();
        // The tests read and write the singleton's fields directly, so each test starts with
        // premium and muted off, no question order, and zero points and correct answers.
        s.premium = s.muted = false;
        s.questionOrder.clear();
        s.points = s.correctAnswers = 0;
        // The provider runs for each sound source and reports a 10 ms clip with no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds++;
            return new ShadowMediaPlayer.MediaInfo(10, 0);
        });
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen the activity started last. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from) throws Exception {
        // Consumes the most recent start and builds the activity class it names, passing the same
        // intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
    }

    private static Intent started(Activity a) {
        // Idles first so that starts posted to the looper are recorded; null means nothing was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static LevelActivity levels(int cat) {
        return start(LevelActivity.class, new Intent().putExtra("CatId", cat));
    }

    private static String screen(Activity a) {
        return started(a).getComponent().getClassName();
    }

    private static ViewGroup rows(Activity a) {
        // The container for the list rows, one child per row.
        return a.findViewById(R.id.mainlayout);
    }

    private static String text(View v) {
        // Reads a TextView directly, or the first child of a group.
        return ((TextView) (v instanceof TextView ? v : ((ViewGroup) v).getChildAt(0))).getText().toString();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static ResultActivity result(boolean passed) {
        // A result for category 1, level 1 with three questions; passed sets the "result" extra.
        Intent i = new Intent().putExtra("CatId", 1).putExtra("LID", 1).putExtra("LINDEX", 1).putExtra("total", 3);
        return start(ResultActivity.class, i.putExtra("result", passed));
    }

    private static View answer(QuizActivity quiz, boolean right) {
        ViewGroup qc = quiz.findViewById(R.id.qc);
        // Child 0 is skipped; the loop moves to the first option whose tag equals 1 when right is
        // true, or differs from 1 when it is false.
        int i = 1;
        while (qc.getChildAt(i).getTag().equals(1) != right) i++;
        qc.getChildAt(i).performClick();
        return qc.getChildAt(i);
    }

    private static int color(View v) {
        // The answer background must be a ColorDrawable here; the marks are compared as ARGB ints.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private long vibrated() {
        // Total vibration time in milliseconds as recorded by the shadow vibrator.
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /** Plays level index of category cat from its list, answering question wrong (0: none) wrongly. */
    private ResultActivity play(int cat, int index, int wrong) throws Exception {
        // Taps row index - 1, answers questions 1 to 3 with only question wrong answered wrongly,
        // idles 800 ms after each so the next question appears, and follows to the result.
        LevelActivity levels = levels(cat);
        rows(levels).getChildAt(index - 1).performClick();
        QuizActivity quiz = follow(levels);
        for (int n = 1; n <= 3; n++) {
            answer(quiz, n != wrong);
            idle(800);
        }
        return follow(quiz);
    }

    @Test
    public void homeButtons() {
        MainActivity home = start(MainActivity.class, null);
        int[] buttons = {R.id.about, R.id.leader, R.id.setting, R.id.play};
        Class<?>[] screens = {AboutActivity.class, LeaderboardActivity.class, SettingsActivity.class, CategoryActivity.class};
        // Each button opens its screen; screen consumes that start before the next click.
        for (int i = 0; i < 4; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), screen(home));
        }
        assertTrue(home.isFinishing());
        // Rating opens the store page and stores dontshowagain.
        home.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.welvilia.quiz.science", started(home).getDataString());
        assertTrue(prefs.getBoolean("dontshowagain", false));
        MainActivity again = start(MainActivity.class, null);
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // With activity checks on, a start that nothing resolves throws, so this last click passes
        // only if the screen handles that failure itself.
        shadowOf(app).checkActivities(true); // no store app
        home.findViewById(R.id.rate).performClick();
    }

    @Test
    public void categoriesAndRateUnlock() {
        CategoryActivity cats = start(CategoryActivity.class, null);
        ViewGroup rows = rows(cats);
        // Six rows: row 0 is "Physics" and row 2 is "Bonus".
        assertEquals(6, rows.getChildCount());
        assertEquals("Physics", text(rows.getChildAt(0)));
        assertEquals("Bonus", text(rows.getChildAt(2)));
        rows.getChildAt(1).performClick();
        assertEquals(2, started(cats).getIntExtra("CatId", 0));
        // Row 3 starts nothing at first and shows a dialog; its positive button opens a view
        // intent.
        rows.getChildAt(3).performClick();
        assertNull(started(cats));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_VIEW, started(cats).getAction());
        prefs.edit().clear().commit();
        // With the preferences cleared and no store app, the dialog's positive button starts
        // nothing, yet the next tap on row 3 opens category 3.
        shadowOf(app).checkActivities(true); // no store app: rating still unlocks
        rows.getChildAt(3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(started(cats));
        rows.getChildAt(3).performClick();
        assertEquals(3, started(cats).getIntExtra("CatId", 0));
        // Back from the categories returns to MainActivity.
        cats.onBackPressed();
        assertEquals(MainActivity.class.getName(), screen(cats));
    }

    @Test
    public void levelStarsScoresAndLock() {
        // Level 1 is unlocked with 2500 points and level 2 has 700 points stored.
        prefs.edit().putBoolean("L1", true).putInt("L1P", 2500).putInt("L2P", 700).commit();
        LevelActivity levels = levels(1);
        int[] stars = {R.drawable.starfull, R.drawable.starhalf, R.drawable.starempty};
        for (int i = 0; i < 3; i++) {
            // Each row's second child holds the star image and, for row 0, the score.
            ViewGroup box = (ViewGroup) ((ViewGroup) rows(levels).getChildAt(i)).getChildAt(1);
            assertEquals(stars[i], shadowOf(((ImageView) box.getChildAt(0)).getDrawable()).getCreatedFromResId());
            if (i == 0) assertEquals("2500", text(box.getChildAt(1)));
        }
        // The header adds the stored level points: 2500 + 700 = 3200.
        assertEquals("Level Score : 3200", text(levels.findViewById(R.id.points)));
        // Row 2 (level 3) is locked: nothing starts and a "Level Locked" dialog opens.
        rows(levels).getChildAt(2).performClick();
        assertNull(started(levels));
        assertEquals("Level Locked", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void quizTimerBonusMarkingAndTimeout() throws Exception {
        LevelActivity levels = levels(1);
        rows(levels).getChildAt(0).performClick();
        QuizActivity quiz = follow(levels);
        ViewGroup qc = quiz.findViewById(R.id.qc);
        // The question container has five children, and answer skips child 0.
        assertEquals(5, qc.getChildCount());
        TextView timer = quiz.findViewById(R.id.tc), bonus = quiz.findViewById(R.id.pt);
        // After 1000 ms the timer is one lower and the bonus shown has dropped.
        int t = Integer.parseInt(text(timer)), p = Integer.parseInt(text(bonus));
        idle(1000);
        assertEquals(t - 1, Integer.parseInt(text(timer)));
        int left = Integer.parseInt(text(bonus));
        assertTrue(left < p);
        // A right answer turns 0x990dc71a and counts one; the points credited are one less than
        // the bonus last read.
        assertEquals(0x990dc71a, color(answer(quiz, true)));
        assertEquals(1, AppState.getInstance().correctAnswers);
        assertEquals(left - 1, AppState.getInstance().points);
        // 800 ms after an answer the second question is shown.
        idle(800);
        assertEquals("2", text(quiz.findViewById(R.id.qno)));
        // A wrong answer turns 0x99ff0000 and vibrates for 100 ms; a right tap after it turns
        // green but the count stays 1.
        assertEquals(0x99ff0000, color(answer(quiz, false)));
        assertEquals(0x990dc71a, color(answer(quiz, true)));
        assertEquals(1, AppState.getInstance().correctAnswers);
        assertEquals(100, vibrated());
        // Two sounds are counted over the three taps.
        assertEquals(2, sounds);
        // 800 ms bring the third question and 31000 ms let its timer run out, which starts a
        // failed result with total 3.
        idle(800 + 31000);
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertFalse(result.getBooleanExtra("result", true));
        assertEquals(3, result.getIntExtra("total", 0));
    }

    @Test
    public void answerInTheLastSecondMovesOnOnce() throws Exception {
        LevelActivity levels = levels(1);
        rows(levels).getChildAt(0).performClick();
        QuizActivity quiz = follow(levels);
        // Answers two questions, then steps the timer in 100 ms idles until it reads "1".
        for (int n = 1; n <= 2; n++) {
            answer(quiz, true);
            idle(800);
        }
        TextView timer = quiz.findViewById(R.id.tc);
        while (!text(timer).equals("1")) idle(100);
        // Half a second later the third answer lands inside the last second.
        idle(500);
        answer(quiz, true);
        idle(3000);
        // Exactly one result start follows the answer; no second start is recorded after it.
        assertEquals(ResultActivity.class.getName(), screen(quiz));
        assertNull(shadowOf(quiz).getNextStartedActivity());
    }

    @Test
    public void resultStoresBestAndRoutes() {
        GoogleSignIn.setSignedInForTests(app, true);
        // Stored level points: 5000 for level 1 and 400 for level 2.
        prefs.edit().putInt("L1P", 5000).putInt("L2P", 400).commit();
        AppState.getInstance().points = 3000;
        AppState.getInstance().correctAnswers = 2;
        // A failed result with 3000 points hides the pass view, shows "2/3" and "Your Score", and
        // keeps the better stored 5000.
        ResultActivity low = result(false);
        assertEquals(View.GONE, low.findViewById(R.id.pass).getVisibility());
        assertNull(low.findViewById(R.id.resretryBtn));
        assertEquals("2/3", text(low.findViewById(R.id.b2)));
        assertEquals("Your Score", text(low.findViewById(R.id.bhigh)));
        assertEquals(5000, prefs.getInt("L1P", 0));
        // Retry starts level 1 again and sets the points back to 0.
        low.findViewById(R.id.rt).performClick();
        assertEquals(1, started(low).getIntExtra("LID", 0));
        assertEquals(0, AppState.getInstance().points);

        // A passed result with 6000 beats 5000, shows "New High Score!" and stores 6000.
        AppState.getInstance().points = 6000;
        ResultActivity high = result(true);
        assertEquals(View.VISIBLE, high.findViewById(R.id.pass).getVisibility());
        assertEquals("New High Score!", text(high.findViewById(R.id.ahigh)));
        assertEquals(6000, prefs.getInt("L1P", 0));
        // The category leaderboard gets the sum of the level bests, 6000 + 400 = 6400.
        assertEquals(6400, Games.getLeaderboardsClient(app, GoogleSignIn.getLastSignedInAccount(app)).getBestScore("leaderboard_category_1"));
        Object[] extra = {2, "Q", "A", "B", "C", "D"}; // level 2 gets a fourth question
        // Adds one row to the question table for level 2, so the next level has four questions.
        new QuizDatabase(app).getWritableDatabase().execSQL("INSERT INTO question VALUES(?,?,?,?,?,?)", extra);
        // Next starts level 2 and fills the question order with its four questions.
        high.findViewById(R.id.nxt).performClick();
        assertEquals(2, started(high).getIntExtra("LID", 0));
        assertEquals(4, AppState.getInstance().questionOrder.size());
        // The menu action opens the categories; back opens the levels of category 1.
        high.menu(null);
        assertEquals(CategoryActivity.class.getName(), screen(high));
        high.onBackPressed();
        assertEquals(1, started(high).getIntExtra("CatId", 0));
    }

    @Test
    public void leaderboardsAskWhenSignedIn() {
        LeaderboardActivity boards = start(LeaderboardActivity.class, null);
        ViewGroup rows = rows(boards);
        // Five rows; with no account signed in, a tap starts nothing.
        assertEquals(5, rows.getChildCount());
        rows.getChildAt(0).performClick();
        assertNull(started(boards));
        GoogleSignIn.setSignedInForTests(app, true);
        // Once signed in, row i opens leaderboard_category_(i + 1).
        for (int i = 0; i < 5; i++) {
            rows.getChildAt(i).performClick();
            assertEquals("leaderboard_category_" + (i + 1), started(boards).getStringExtra("leaderboardId"));
        }
    }

    @Test
    public void settingsSoundAndRefusedPurchase() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        TextView sound = settings.findViewById(R.id.sound);
        assertEquals("Sound On", text(sound));
        // Tapping sound stores mute in the preferences and AppState, and a new settings screen
        // reads "Sound Off".
        sound.performClick();
        assertTrue(prefs.getBoolean("mute", false));
        assertTrue(AppState.getInstance().muted);
        assertEquals("Sound Off", text(start(SettingsActivity.class, null).findViewById(R.id.sound)));
        // Removing ads starts nothing here, and premium stays off in both AppState and the
        // preferences.
        settings.findViewById(R.id.removead).performClick();
        assertNull(started(settings));
        assertFalse(AppState.getInstance().premium);
        assertFalse(prefs.getBoolean("premium", false));
    }

    @Test
    public void allRightPassesAndUnlocksNextLevel() throws Exception {
        // Three right answers store L1 but not C1, show "3/3" and the next button.
        ResultActivity result = play(1, 1, 0);
        assertTrue(prefs.getBoolean("L1", false));
        assertFalse(prefs.getBoolean("C1", false));
        assertEquals("3/3", text(result.findViewById(R.id.a2)));
        assertEquals(View.VISIBLE, result.findViewById(R.id.nxt).getVisibility());
        LevelActivity levels = levels(1);
        // Level 2's row now starts its quiz.
        rows(levels).getChildAt(1).performClick();
        assertEquals(2, started(levels).getIntExtra("LID", 0));
    }

    @Test
    public void replayStartsFromZeroSoOneWrongFailsMuted() throws Exception {
        prefs.edit().putBoolean("mute", true).commit();
        // The mute value stored in the preferences is loaded into the app state before play.
        AppSetup.setup(app);
        // The seeded count and points are not carried in: one wrong answer gives "2/3" and a fail.
        AppState.getInstance().correctAnswers = 1;
        AppState.getInstance().points = 900;
        ResultActivity result = play(1, 1, 2);
        assertFalse(prefs.getBoolean("L1", false));
        assertEquals(View.VISIBLE, result.findViewById(R.id.fail).getVisibility());
        assertEquals("2/3", text(result.findViewById(R.id.b2)));
        // Muted, a wrong answer neither vibrates nor plays any sound.
        assertEquals(0, vibrated());
        assertEquals(0, sounds);
    }

    @Test
    public void lastLevelSetsCategory() throws Exception {
        // With L4 stored, the second row of category 2 is playable; passing it stores L5 and C2.
        prefs.edit().putBoolean("L4", true).commit();
        ResultActivity result = play(2, 2, 0);
        assertTrue(prefs.getBoolean("L5", false));
        assertTrue(prefs.getBoolean("C2", false));
        // The next button is hidden and the all-levels message is shown.
        assertEquals(View.GONE, result.findViewById(R.id.nxt).getVisibility());
        assertEquals("Great! You have Passed all the Levels!", text(result.findViewById(R.id.a3)));
        // Back leads to the categories.
        result.onBackPressed();
        assertEquals(CategoryActivity.class.getName(), screen(result));
    }

    @Test
    public void storeItemWithoutKeyIsRefused() {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Makes the billing bind intent resolve, so the settings screen can bind to the store.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, new ResolveInfo());
        // Answers every transaction with no exception, then an int and a bundle listing one owned
        // removead purchase with its signature string.
        Binder store = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                Bundle owned = new Bundle();
                owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of("{\"productId\":\"com.welvilia.quiz.science.removead\"}")));
                owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of("c2lnbmVk")));
                reply.writeNoException();
                reply.writeInt(1);
                owned.writeToParcel(reply, 0);
                return true;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Store"), store);
        // Premium starts on, so the test shows that the store reply turns it off.
        AppState.getInstance().premium = true;
        start(SettingsActivity.class, null);
        // Runs the work pending after the bind.
        idle(0);
        assertFalse(AppState.getInstance().premium);
        // The premium key is stored explicitly as false, so get returns false rather than null.
        assertEquals(false, prefs.getAll().get("premium"));
    }
}
