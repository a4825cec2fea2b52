/*
 * Writes debug and error messages to the Android log under one fixed tag. The Exception overload
 * also logs the stack trace.
 */
package com.utility;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "Weather";

    public static void logd(String message) {
        Log.d(TAG, message);
    }

    public static void loge(String message) {
        Log.e(TAG, message);
    }

    public static void loge(Exception err) {
        Log.e(TAG, err.toString(), err);
    }
}
