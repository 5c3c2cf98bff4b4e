/*
 * Classifies the current launch from two stored preferences: the version code saved by the
 * previous call and a leftover sentTokenToServer flag. getUserType reads both, then overwrites the
 * version and deletes the flag, so a second call in the same run returns NormalUser.
 */
package com.quavoto.apps;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class DataManager {
    private static final String PREF_VERSION_CODE = "VersionCode";
    private static final String PREF_SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    enum UserType{
        NewUser,
        OldUser,
        NormalUser
    }

    public static UserType getUserType(Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        final int lastVersionCode = sharedPreferences.getInt(PREF_VERSION_CODE, -1);
        // The old value was read first, so the checks below compare the previous run's version,
        // not the one just stored.
        sharedPreferences.edit().putInt(PREF_VERSION_CODE, BuildConfig.VERSION_CODE).apply();

        final boolean isOldUser = sharedPreferences.contains(PREF_SENT_TOKEN_TO_SERVER);
        sharedPreferences.edit().remove(PREF_SENT_TOKEN_TO_SERVER).apply();

        // -1, the default when nothing is stored, means no earlier run recorded a version.
        if (isOldUser == true && lastVersionCode != BuildConfig.VERSION_CODE) {
            return UserType.OldUser;
        } else if (lastVersionCode == -1) {
            return UserType.NewUser;
        } else {
            return UserType.NormalUser;
        }
    }
}
