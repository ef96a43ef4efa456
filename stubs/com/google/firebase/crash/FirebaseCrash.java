// Stand-in for Firebase Crash (not served by any registry here): only the member the app calls,
// writing each report to the Android log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static void report(Throwable error) {
        Log.e("FirebaseCrash", "report", error);
    }
}
