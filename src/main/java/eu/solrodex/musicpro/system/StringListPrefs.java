/*
 * Stores lists of strings in the app's default SharedPreferences by joining them into one string
 * on write and splitting it on read.
 */
package eu.solrodex.musicpro.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class StringListPrefs {
    private SharedPreferences prefs;

    public StringListPrefs(Context ctx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Rejects a null key with NullPointerException before anything is written.
     */
    public void checkKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }

    // The list is stored as a single string joined with an unusual separator
    public void putStringList(String key, ArrayList<String> value) {
        checkKey(key);
        String[] myStringList = value.toArray(new String[value.size()]);
        // An element that itself contains the separator comes back split into extra elements on
        // read.
        prefs.edit()
                .putString(key, TextUtils.join("‚‗‚", myStringList)).apply();
    }

    public ArrayList<String> getStringList(String key) {
        // TextUtils.split treats the separator as a regular expression, and copying into a new
        // ArrayList makes the result modifiable, unlike the fixed-size list from Arrays.asList.
        return new ArrayList<>(Arrays.asList(TextUtils.split(prefs.getString(key, ""), "‚‗‚")));
    }
}
