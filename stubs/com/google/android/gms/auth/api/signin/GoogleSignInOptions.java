// Stand-in for Google Sign-In (Play services auth, not served here): nobody is signed in unless a test signs in.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;
import java.util.ArrayList;
import java.util.Arrays;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(new Scope("https://www.googleapis.com/auth/games_lite"));
    private final ArrayList<Scope> scopes;

    private GoogleSignInOptions(Scope... scopes) {
        this.scopes = new ArrayList<>(Arrays.asList(scopes));
    }

    public ArrayList<Scope> getScopes() {
        return new ArrayList<>(scopes);
    }
}
