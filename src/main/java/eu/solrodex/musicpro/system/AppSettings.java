/*
 * Wraps the app's default SharedPreferences with typed getters and an int setter, and maps the
 * current theme index from ThemeHelper to one of nineteen style resources, which an activity must
 * apply before it builds its views.
 */
package eu.solrodex.musicpro.system;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import eu.solrodex.musicpro.R;
import eu.solrodex.musicpro.data.ThemeHelper;

/**
 * The app's settings, kept in the default SharedPreferences.
 */
public class AppSettings {
    /**
     * One theme per row of ThemeHelper.getThemeColors(), in the same order.
     */
    private static final int[] THEMES = {R.style.AppTheme_Red, R.style.AppTheme_Pink, R.style.AppTheme_Purple,
            R.style.AppTheme_DeepPurple, R.style.AppTheme_Indigo, R.style.AppTheme_Blue, R.style.AppTheme_LightBlue,
            R.style.AppTheme_Cyan, R.style.AppTheme_Teal, R.style.AppTheme_Green, R.style.AppTheme_LightGreen,
            R.style.AppTheme_Lime, R.style.AppTheme_Yellow, R.style.AppTheme_Amber, R.style.AppTheme_Orange,
            R.style.AppTheme_DeepOrange, R.style.AppTheme_Brown, R.style.AppTheme_Gray, R.style.AppTheme_BlueGray};

    /**
     * This is the one default file for the whole app, so values written here are also seen by code
     * that opens PreferenceManager.getDefaultSharedPreferences directly, and the reverse holds
     * too.
     */
    private final SharedPreferences prefs;

    public AppSettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns 0 when the key is absent.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * defaultValue is returned only when the key is absent; a key that holds a value of another
     * type makes SharedPreferences throw ClassCastException.
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() updates the in-memory map at once and writes to disk later, so a getInt right
        // after this call already sees the new value.
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Sets the theme of the "themes" setting. Call it before the activity's setContentView.
     */
    public void applyTheme(Activity activity) {
        // The index must lie in 0..18, or the array access throws ArrayIndexOutOfBoundsException;
        // index 8, for example, gives AppTheme_Teal, which matches row 8 of getThemeColors().
        activity.setTheme(THEMES[ThemeHelper.getThemeIndex()]);
    }
}
