/*
 * Stand-in for the outside statistics SDK, which is not available: it records each event in the
 * log instead of sending it.
 */
package com.xckj.stat.sdk.b;

import android.content.Context;
import android.util.Log;

public class h {

    public static void a(Context context, String eventId, String label) {
        Log.i("StatSdk", eventId + " " + label);
    }
}
