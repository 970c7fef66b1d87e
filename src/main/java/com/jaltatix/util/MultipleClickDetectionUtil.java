/*
 * Runs a Runnable when the same action arrives count times within timeMillis, keeping a static
 * sliding window of arrival times.
 */
package com.jaltatix.util;

import android.os.SystemClock;

public class MultipleClickDetectionUtil {
    private final static String TAG = MultipleClickDetectionUtil.class.getSimpleName();
    private static long hits[];
    private static String lastAction;

    public static void onReceive(String action, int count, int timeMillis, Runnable runnable) {
        Log.e(TAG, "onReceive:action:" + action);
        // The window is sized only on first use, on an action change, or after a trigger.
        if (hits == null) {
            hits = new long[count];
        }
        Log.e(TAG, "onReceive:lastAction:" + lastAction);
        if (lastAction != null) {
            if (!lastAction.equals(action)) {
                hits = new long[count];
            }
        }
        lastAction = action;
        // Shift out the oldest time and append now. For count 3 and hits at 100, 500 and 900 ms,
        // the span is 800, so it fires for timeMillis 1000.
        System.arraycopy(hits, 1, hits, 0, hits.length - 1);
        hits[hits.length - 1] = SystemClock.elapsedRealtime();
        long time = hits[hits.length - 1] - hits[0];
        Log.e(TAG, "onReceive:time:" + time);
        if (time <= timeMillis) {
            hits = new long[count];
            runnable.run();
        }
    }
}
