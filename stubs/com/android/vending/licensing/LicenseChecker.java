/*
 * Stand-in for the market licensing library's LicenseChecker, which no package registry serves.
 * It holds only the member the app calls and grants nothing: the app never creates one, and its
 * beta-expiry check in SplashScreen stays in force.
 */
package com.android.vending.licensing;

public class LicenseChecker {

    /** Releases the checker's connection; this stand-in holds none. */
    public synchronized void onDestroy() {
    }
}
