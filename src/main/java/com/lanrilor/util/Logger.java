/*
 * Each method forwards to the android.util.Log call of the same level under the one tag
 * "LanriLor", so all library output can be filtered by that tag; the two-argument e also logs the
 * throwable's stack trace.
 */
package com.lanrilor.util;

import android.util.Log;

/**
 * The library's log, over android.util.Log with one tag.
 */
public final class Logger {
    private static final String TAG = "LanriLor";

    private Logger() {
    }

    public static void d(final String message) {
        Log.d(TAG, message);
    }

    public static void i(final String message) {
        Log.i(TAG, message);
    }

    public static void w(final String message) {
        Log.w(TAG, message);
    }

    public static void e(final String message) {
        Log.e(TAG, message);
    }

    public static void e(final String message, final Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
