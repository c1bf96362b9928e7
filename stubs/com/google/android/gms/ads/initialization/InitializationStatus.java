// Stand-in for the Google Mobile Ads SDK (not served here): ads never fill.
package com.google.android.gms.ads.initialization;

/** The state the ads SDK reports once initialised. */
public class InitializationStatus {
}
