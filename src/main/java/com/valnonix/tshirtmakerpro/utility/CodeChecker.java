package com.valnonix.tshirtmakerpro.utility;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * Compares the server's clear code with the one stored in the given preferences. When they differ
 * (a fresh install has none stored), the new code is stored and the listener gets it with the
 * server's catalogue text; when they are the same nothing happens.
 */
public class CodeChecker {
    static final String CLEAR_CODE_KEY = "CLEAR_CODE";

    public interface CodeUpdateListener {
        void onCodeUpdated(int clearCode, String catJson);
    }

    public CodeChecker(CodeUpdateListener listener, SharedPreferences codePrefs, String regularCode, String secondCode) {
        int clearCode;
        try {
            clearCode = Integer.parseInt(regularCode);
        } catch (NumberFormatException e) {
            Log.e("info_test", "bad clear code : " + regularCode);
            return;
        }
        if (!codePrefs.contains(CLEAR_CODE_KEY) || codePrefs.getInt(CLEAR_CODE_KEY, 0) != clearCode) {
            listener.onCodeUpdated(clearCode, secondCode);
            codePrefs.edit().putInt(CLEAR_CODE_KEY, clearCode).apply();
        }
    }
}
