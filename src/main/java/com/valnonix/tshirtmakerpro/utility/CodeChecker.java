package com.valnonix.tshirtmakerpro.utility;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * Compares the server's clear code with the one stored in the given preferences. When they differ
 * (a fresh install has none stored), the new code is stored and the listener gets it with the
 * server's catalogue text; when they are the same nothing happens.
 */
public class CodeChecker {
    public interface CodeUpdateListener {
        void onCodeUpdated(int clearCode, String catJson);
    }

    public CodeChecker(CodeUpdateListener listener, SharedPreferences codePrefs, String regularCode, String catJson) {
        int clearCode;
        try {
            clearCode = Integer.parseInt(regularCode);
        } catch (NumberFormatException e) {
            Log.e("info_test", "bad clear code : " + regularCode);
            return;
        }
        if (!codePrefs.contains(AccountItems.CODE_PREF_KEY) || codePrefs.getInt(AccountItems.CODE_PREF_KEY, 0) != clearCode) {
            listener.onCodeUpdated(clearCode, catJson);
            codePrefs.edit().putInt(AccountItems.CODE_PREF_KEY, clearCode).apply();
        }
    }
}
