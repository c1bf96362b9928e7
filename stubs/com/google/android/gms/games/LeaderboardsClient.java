// Stand-in for Play Games Services (not served here): a small local leaderboard kept in the app's data.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/** Keeps the best score per leaderboard id for the signed-in account; without one it does nothing. */
public class LeaderboardsClient {
    /** The action of the intent that shows a leaderboard (extra "leaderboardId"). */
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    private final SharedPreferences scores;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        this.scores = context.getSharedPreferences("gms_leaderboards", Context.MODE_PRIVATE);
        this.account = account;
    }

    public void submitScore(String leaderboardId, long score) {
        if (account != null && score > getBestScore(leaderboardId)) {
            scores.edit().putLong(leaderboardId, score).commit();
        }
    }

    /** The best score submitted to the leaderboard, -1 if none (stand-in only, for tests). */
    public long getBestScore(String leaderboardId) {
        return scores.getLong(leaderboardId, -1);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (account == null) {
            return new Task<>(null, new IllegalStateException("Sign in required"));
        }
        return new Task<>(new Intent(ACTION_SHOW_LEADERBOARD).putExtra("leaderboardId", leaderboardId), null);
    }
}
