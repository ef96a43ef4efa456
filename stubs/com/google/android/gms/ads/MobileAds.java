// Stand-in for Google Mobile Ads' MobileAds (not served by any registry here): only the member the
// app calls, writing what it gets to the Android log.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialize " + applicationCode);
    }
}
