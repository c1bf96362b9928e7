// Stand-in for the Google Mobile Ads SDK (not served here): ads never fill.
package com.google.android.gms.ads;

public class LoadAdError {
    /** The code of a request that got no ad. */
    public static final int NO_FILL = 3;
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
