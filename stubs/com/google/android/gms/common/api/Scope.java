// Stand-in for Google Sign-In (Play services auth, not served here): nobody is signed in unless a test signs in.
package com.google.android.gms.common.api;

/** An OAuth scope, equal to any other of the same uri. */
public final class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    public String getScopeUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scope && uri.equals(((Scope) o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
