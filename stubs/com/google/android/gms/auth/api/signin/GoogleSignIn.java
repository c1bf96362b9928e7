// Stand-in for Google Sign-In (Play services auth, not served here): nobody is signed in unless a test signs in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.tasks.Task;
import java.util.HashSet;

public final class GoogleSignIn {
    private static final String PREFS = "gms_signin";

    private GoogleSignIn() {
    }

    /** The account signed in on this device (kept in the app's data), or null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        if (!context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("signedIn", false)) {
            return null;
        }
        return new GoogleSignInAccount(new HashSet<>(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN.getScopes()));
    }

    /** For tests only: signs an account with the games scopes in (true) or out (false). */
    public static void setSignedInForTests(Context context, boolean signedIn) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("signedIn", signedIn).commit();
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** The sign-in screen is absent here, so its result never carries an account. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return new Task<>(null, new IllegalStateException("Sign-in is not available"));
    }
}
