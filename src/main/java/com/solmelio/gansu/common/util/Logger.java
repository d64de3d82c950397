/*
 * Writes error messages to the Android log under a single fixed tag.
 */
package com.solmelio.gansu.common.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "gansu";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
