// Stand-in for Crashlytics, the crash-reporting service (not rebuilt): it only logs what it
// would report.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "would report", throwable);
    }
}
