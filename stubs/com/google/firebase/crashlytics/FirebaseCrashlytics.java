// Stand-in for the Firebase Crashlytics service, which no registry here serves: breadcrumbs go to
// the device log (logcat) instead of a crash-report server.
package com.google.firebase.crashlytics;

import android.util.Log;

/** Keeps crash-report breadcrumbs in the device log. */
public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    /** The one instance of the process. */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Keeps a breadcrumb; it is written to the log with tag "FirebaseCrashlytics". */
    public void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
