/*
 * Keeps one shared deadline on the uptime clock: after startTimer(2000), canExit is true for the
 * next two seconds only.
 */
package com.ixvivio.util;

import android.os.SystemClock;

/**
 * Double back to exit: startTimer opens a window in which canExit reports true.
 */
public class BackPressHelper {
    private static long exitDeadline;

    public static boolean canExit() {
        return SystemClock.uptimeMillis() < exitDeadline;
    }

    public static void startTimer(long millis) {
        exitDeadline = SystemClock.uptimeMillis() + millis;
    }
}
